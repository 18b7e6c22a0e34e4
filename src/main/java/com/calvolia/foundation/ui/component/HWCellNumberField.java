/*
 * Builds a horizontal row of a country Spinner and a phone-type FNEditText that fills the rest of
 * the width. The constructor fills the picker from the fixed COUNTRIES list and preselects the
 * entry that matches the default locale's country. getValue, setValue and selectedCountry read and
 * write the two children. The textColor field is shared by setTextColor and the adapter's getView,
 * so the picker's shown item and the number keep one colour.
 */
package com.calvolia.foundation.ui.component;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.foundation.entity.HWCountry;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A mobile number entry: a country picker with its dialling code, followed by the number. The
 * device's country is chosen at first when it is in the list.
 */
public class HWCellNumberField extends LinearLayout {

    /**
     * The order here is the picker's order; when no entry matches the locale, the Spinner stays on
     * index 0, the first entry.
     */
    private static final List<HWCountry> COUNTRIES = Arrays.asList(
            new HWCountry("US", "+1"), new HWCountry("CA", "+1"), new HWCountry("GB", "+44"),
            new HWCountry("IE", "+353"), new HWCountry("AU", "+61"), new HWCountry("NZ", "+64"),
            new HWCountry("IN", "+91"), new HWCountry("DE", "+49"), new HWCountry("FR", "+33"),
            new HWCountry("ES", "+34"), new HWCountry("MX", "+52"), new HWCountry("AE", "+971"));

    private final Spinner countryPicker;
    private final FNEditText numberView;
    /**
     * Starts as the number field's own colour, and getView reads it each time the picker draws its
     * shown item.
     */
    private int textColor;

    public HWCellNumberField(Context context, AttributeSet attrs) {
        super(context, attrs);
        countryPicker = new Spinner(context, Spinner.MODE_DROPDOWN);
        numberView = new FNEditText(context, null);
        numberView.setInputType(InputType.TYPE_CLASS_PHONE);
        textColor = numberView.getCurrentTextColor();
        countryPicker.setAdapter(new ArrayAdapter<HWCountry>(context, android.R.layout.simple_spinner_item, COUNTRIES) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Only getView is overridden, so the colour reaches the closed picker's item; the
                // drop-down rows come from getDropDownView and keep the default colour.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(textColor);
                return view;
            }
        });
        // Example: a device locale of en_GB gives "GB" and selects index 2; a country not in the
        // list leaves the selection at index 0.
        String deviceCountry = Locale.getDefault().getCountry();
        for (int i = 0; i < COUNTRIES.size(); i++)
            if (COUNTRIES.get(i).code.equals(deviceCountry))
                countryPicker.setSelection(i);
        addView(countryPicker);
        addView(numberView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** The number as typed, trimmed. */
    public String getValue() {
        return numberView.getText().toString().trim();
    }

    public void setValue(String value) {
        numberView.setText(value);
    }

    public HWCountry selectedCountry() {
        return (HWCountry) countryPicker.getSelectedItem();
    }

    /** The colour of the number and the country, a colour resource id or a colour value. */
    public void setTextColor(int colorRes) {
        textColor = FNUIUtil.colorOf(colorRes);
        numberView.setTextColor(textColor);
        // The shown row is recoloured at once, since the adapter applies the new textColor only
        // when it next draws that row.
        View shown = countryPicker.getSelectedView();
        if (shown instanceof TextView)
            ((TextView) shown).setTextColor(textColor);
    }
}
