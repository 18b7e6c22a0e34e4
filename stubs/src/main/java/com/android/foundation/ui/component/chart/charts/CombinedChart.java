// Plain stand-in for the chart library (relocated into the framework, served by no registry):
// only what the app's trend report screens call.
package com.android.foundation.ui.component.chart.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.android.foundation.ui.component.chart.animation.Easing;
import com.android.foundation.ui.component.chart.components.Legend;
import com.android.foundation.ui.component.chart.components.XAxis;
import com.android.foundation.ui.component.chart.components.YAxis;
import com.android.foundation.ui.component.chart.data.BarData;
import com.android.foundation.ui.component.chart.data.BarDataSet;
import com.android.foundation.ui.component.chart.data.BarEntry;
import com.android.foundation.ui.component.chart.data.CombinedData;
import com.android.foundation.ui.component.chart.data.DataSet;
import com.android.foundation.ui.component.chart.data.Entry;
import com.android.foundation.ui.component.chart.data.LineData;
import com.android.foundation.ui.component.chart.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Bars and lines in one plot: the axes with their labels and grid lines, the layers in the draw
 * order, and a legend of coloured squares with the set (or stack) labels. With no entries it
 * draws nothing. It does not scale, highlight or animate.
 */
public class CombinedChart extends View {

    /** A layer of the chart; layers are drawn in the order given, later ones on top. */
    public enum DrawOrder {
        BAR, LINE
    }

    private static final int AXIS_COLOR = 0xFF9E9E9E, GRID_COLOR = 0xFFE0E0E0, TEXT_COLOR = 0xFF424242;

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis leftAxis = new YAxis();
    private final YAxis rightAxis = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF plot = new RectF();
    private final RectF rect = new RectF();
    private DrawOrder[] drawOrder = {DrawOrder.BAR, DrawOrder.LINE};
    private CombinedData data;
    private float density, textSize;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return leftAxis;
    }

    public YAxis getAxisRight() {
        return rightAxis;
    }

    public void setData(CombinedData data) {
        this.data = data;
        invalidate();
    }

    /** The bar data of the chart's data, or null. */
    public BarData getBarData() {
        return data == null ? null : data.getBarData();
    }

    /**
     * The order is only read when the chart draws, so setting it after the data is fine here,
     * unlike MPAndroidChart, where it must be set before setData; this stub also does not redraw
     * on the change.
     */
    public void setDrawOrder(DrawOrder[] order) {
        drawOrder = order;
    }

    // The chart does not scale or highlight on touch, so there is nothing for these to switch.
    public void setScaleEnabled(boolean flag) {
    }

    public void setHighlightFullBarEnabled(boolean flag) {
    }

    public void setHighlightPerTapEnabled(boolean flag) {
    }

    public void setHighlightPerDragEnabled(boolean flag) {
    }

    /** Shows the chart at once, as it is at the end of the animation. */
    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingOption easingX, Easing.EasingOption easingY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0)
            return;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, metrics);
        paint.setTextSize(textSize);
        float pad = 8 * density, lineHeight = textSize * 1.6f;

        // Legend entries and their rows, so that the plot can leave room for them.
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            String[] stackLabels = set instanceof BarDataSet ? ((BarDataSet) set).getStackLabels() : null;
            if (stackLabels != null) {
                for (int i = 0; i < stackLabels.length; i++) {
                    labels.add(stackLabels[i]);
                    colors.add(set.getColor(i));
                }
            } else if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                labels.add(set.getLabel());
                colors.add(set.getColor(0));
            }
        }
        boolean horizontal = legend.getOrientation() == Legend.LegendOrientation.HORIZONTAL;
        float[] itemWidths = new float[labels.size()];
        int[] itemRows = new int[labels.size()];
        List<Float> rowWidths = new ArrayList<>();
        for (int i = 0; i < labels.size(); i++) {
            itemWidths[i] = textSize * 1.5f + paint.measureText(labels.get(i));
            int last = rowWidths.size() - 1;
            float widened = last < 0 ? 0 : rowWidths.get(last) + textSize + itemWidths[i];
            if (last < 0 || !horizontal || legend.isWordWrapEnabled() && widened > getWidth() - 2 * pad)
                rowWidths.add(itemWidths[i]);
            else
                rowWidths.set(last, widened);
            itemRows[i] = rowWidths.size() - 1;
        }
        float legendHeight = rowWidths.size() * lineHeight;
        boolean legendAtBottom = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM;
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabels();
        boolean xAtBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;

        // Axis ranges: bars reach half a bar width beyond their x.
        BarData barData = data.getBarData();
        float barHalf = barData == null ? 0 : barData.getBarWidth() / 2;
        xAxis.setDataRange(data.getXMin() - barHalf, data.getXMax() + barHalf);
        // The y ranges are exactly the data's minimum and maximum, unlike MPAndroidChart, whose y
        // axes by default add ten percent of the range as space above and below.
        leftAxis.setDataRange(data.getYMin(YAxis.AxisDependency.LEFT), data.getYMax(YAxis.AxisDependency.LEFT));
        rightAxis.setDataRange(data.getYMin(YAxis.AxisDependency.RIGHT), data.getYMax(YAxis.AxisDependency.RIGHT));
        // This stub asks for about five y labels, while MPAndroidChart's default label count is
        // six.
        List<Float> leftTicks = leftAxis.getTickValues(5);
        List<Float> rightTicks = rightAxis.getTickValues(5);
        plot.set(pad + labelsWidth(leftAxis, leftTicks),
                pad + (legendAtBottom ? 0 : legendHeight) + (xLabels && !xAtBottom ? lineHeight : 0),
                getWidth() - pad - labelsWidth(rightAxis, rightTicks),
                getHeight() - pad - (legendAtBottom ? legendHeight : 0) - (xLabels && xAtBottom ? lineHeight : 0));
        if (plot.width() <= 0 || plot.height() <= 0)
            return;

        // Grid lines and labels of the y axes, then of the x axis.
        paint.setStrokeWidth(density);
        drawYAxis(canvas, leftAxis, leftTicks, Paint.Align.RIGHT, plot.left - textSize / 2);
        drawYAxis(canvas, rightAxis, rightTicks, Paint.Align.LEFT, plot.right + textSize / 2);
        List<Float> xTicks = xAxis.getTickValues((int) (plot.width() / (textSize * 5)));
        paint.setTextAlign(Paint.Align.CENTER);
        for (float tick : xTicks) {
            if (xAxis.isDrawGridLines()) {
                paint.setColor(GRID_COLOR);
                canvas.drawLine(xPixel(tick), plot.top, xPixel(tick), plot.bottom, paint);
            }
            if (xLabels) {
                paint.setColor(TEXT_COLOR);
                canvas.drawText(xAxis.getFormattedLabel(tick), xPixel(tick),
                        xAtBottom ? plot.bottom + textSize * 1.3f : plot.top - textSize * 0.5f, paint);
            }
        }
        paint.setColor(AXIS_COLOR);
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        if (leftAxis.isEnabled())
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
        if (rightAxis.isEnabled())
            canvas.drawLine(plot.right, plot.top, plot.right, plot.bottom, paint);

        // The layers, kept inside the plot.
        canvas.save();
        canvas.clipRect(plot);
        for (DrawOrder layer : drawOrder) {
            if (layer == DrawOrder.BAR && barData != null)
                drawBars(canvas, barData);
            else if (layer == DrawOrder.LINE && data.getLineData() != null)
                drawLines(canvas, data.getLineData());
        }
        canvas.restore();

        // The legend: a coloured square and the label for each entry, row by row.
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        float legendTop = legendAtBottom ? getHeight() - pad - legendHeight : pad;
        float x = 0;
        for (int i = 0; i < labels.size(); i++) {
            if (i == 0 || itemRows[i] != itemRows[i - 1]) {
                float rowWidth = rowWidths.get(itemRows[i]);
                x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER
                        ? (getWidth() - rowWidth) / 2 : pad;
            }
            float baseline = legendTop + itemRows[i] * lineHeight + (lineHeight + textSize) / 2 - textSize * 0.15f;
            paint.setColor(colors.get(i));
            canvas.drawRect(x, baseline - textSize * 0.8f, x + textSize * 0.8f, baseline, paint);
            paint.setColor(TEXT_COLOR);
            canvas.drawText(labels.get(i), x + textSize * 1.3f, baseline, paint);
            x += itemWidths[i] + textSize;
        }
    }

    /** Width taken by the labels of a y axis beside the plot, 0 when they are not drawn. */
    private float labelsWidth(YAxis axis, List<Float> ticks) {
        if (!axis.isEnabled() || !axis.isDrawLabels())
            return 0;
        float width = 0;
        for (float tick : ticks)
            width = Math.max(width, paint.measureText(axis.getFormattedLabel(tick)));
        return width + textSize;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, List<Float> ticks, Paint.Align align, float labelX) {
        if (!axis.isEnabled())
            return;
        paint.setTextAlign(align);
        for (float tick : ticks) {
            float y = yPixel(axis, tick);
            if (axis.isDrawGridLines()) {
                paint.setColor(GRID_COLOR);
                canvas.drawLine(plot.left, y, plot.right, y, paint);
            }
            if (axis.isDrawLabels()) {
                paint.setColor(TEXT_COLOR);
                canvas.drawText(axis.getFormattedLabel(tick), labelX, y + textSize / 3, paint);
            }
        }
    }

    /** Each entry as a rectangle one bar width wide; a stacked entry as one rectangle per value. */
    private void drawBars(Canvas canvas, BarData barData) {
        float half = barData.getBarWidth() / 2;
        for (BarDataSet set : barData.getDataSets()) {
            YAxis axis = axisOf(set);
            for (int i = 0; i < set.getEntries().size(); i++) {
                BarEntry entry = set.getEntries().get(i);
                float[] stack = entry.getYVals() != null ? entry.getYVals() : new float[]{entry.getY()};
                float base = 0;
                for (int s = 0; s < stack.length; s++) {
                    paint.setColor(set.getColor(entry.getYVals() != null ? s : i));
                    rect.set(xPixel(entry.getX() - half), yPixel(axis, base + stack[s]),
                            xPixel(entry.getX() + half), yPixel(axis, base));
                    rect.sort();
                    canvas.drawRect(rect, paint);
                    base += stack[s];
                }
                drawValue(canvas, set, entry, axis);
            }
        }
    }

    /** Each set as a polyline through its entries, with a dot at each when the circle radius is above 0. */
    private void drawLines(Canvas canvas, LineData lineData) {
        for (LineDataSet set : lineData.getDataSets()) {
            YAxis axis = axisOf(set);
            Path path = new Path();
            for (int i = 0; i < set.getEntries().size(); i++) {
                Entry entry = set.getEntries().get(i);
                if (i == 0)
                    path.moveTo(xPixel(entry.getX()), yPixel(axis, entry.getY()));
                else
                    path.lineTo(xPixel(entry.getX()), yPixel(axis, entry.getY()));
            }
            paint.setColor(set.getColor(0));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(density);
            for (Entry entry : set.getEntries()) {
                // Each dot is filled with the current paint colour and has no hole. In
                // MPAndroidChart, circles take their own circle colours and have a hole by
                // default. The paint colour is the set's first colour unless a value drawn for an
                // earlier entry has changed it to the value text colour.
                if (set.getCircleRadius() > 0)
                    canvas.drawCircle(xPixel(entry.getX()), yPixel(axis, entry.getY()), set.getCircleRadius() * density, paint);
                drawValue(canvas, set, entry, axis);
            }
        }
    }

    /** Writes the entry's value above it, formatted like the labels of its axis, when the set draws values. */
    private void drawValue(Canvas canvas, DataSet<? extends Entry> set, Entry entry, YAxis axis) {
        if (!set.isDrawValues())
            return;
        // This stub reads the value text size as sp, unlike MPAndroidChart, which converts it from
        // dp, so here it also grows with the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, set.getValueTextSize(), getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(set.getValueTextColor());
        // The value text comes from the axis formatter, unlike MPAndroidChart, which formats
        // values with the data set's own value formatter.
        canvas.drawText(axis.getFormattedLabel(entry.getY()), xPixel(entry.getX()), yPixel(axis, entry.getY()) - 4 * density, paint);
        paint.setTextSize(textSize);
    }

    private YAxis axisOf(DataSet<? extends Entry> set) {
        return set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? rightAxis : leftAxis;
    }

    private float xPixel(float x) {
        return plot.left + (x - xAxis.getMin()) / (xAxis.getMax() - xAxis.getMin()) * plot.width();
    }

    private float yPixel(YAxis axis, float y) {
        return plot.bottom - (y - axis.getMin()) / (axis.getMax() - axis.getMin()) * plot.height();
    }
}
