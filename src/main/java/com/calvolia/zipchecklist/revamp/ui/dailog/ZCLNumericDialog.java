/*
 * Collects a number from the user through an on-screen keypad and hands it to the setValue(String)
 * hook on submit. Every key goes through one shared click listener. Before it appends a digit,
 * point or minus sign, it checks the current text against the integer-digit limit (maxLength) and
 * the fraction-digit limit, and afterwards it refreshes the backspace icon. isShowMinusBtn must be
 * set before the dialog is shown, because onCreate reads it once. setValue is empty here, so the
 * typed value is received only by an override.
 */
package com.calvolia.zipchecklist.revamp.ui.dailog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.android.foundation.ui.base.FNActivity;
import com.android.foundation.ui.base.FNDialog;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;
import com.calvolia.zipchecklist.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A dialog which will be fired on requesting the numeric value input from the user.
 * <p>
 * Some numeric values would be required comma separated values;
 */
public class ZCLNumericDialog extends FNDialog {

    /**
     * Holds the text being typed; the key handlers edit it, and submit reads it with commas
     * stripped.
     */
    FNTextView quantityValue;
    FNImageView backSpace;
    float buttonRadius;
    FNButton button1, button2, button3, button4, button5, button6, button7, button8, button9, button0, buttonDecimalPoint, minusButton;
    FNButton clearButton, okButton;
    /**
     * The minus and clear buttons share one slot: exactly one of them is visible, chosen by
     * isShowMinusBtn. showPopUpOnRemoveItem sends submit down the remove path.
     */
    boolean isShowMinusBtn = false, showPopUpOnRemoveItem = false;

    /**
     * With the default of 2, a display of "12.34" blocks any further digit or point.
     */
    private Integer allowedDigitAfterDecimal = 2;

    /**
     * Stays false until the end of onCreate, then lets replaceZero clear a "0.00" display on the
     * first key press only.
     */
    private boolean isReplaceZero = false;

    FNOnClickListener fnOnClickListener = v -> {
        switch (v.getId()) {
            case R.id.button0:
            case R.id.button1:
            case R.id.button2:
            case R.id.button3:
            case R.id.button4:
            case R.id.button5:
            case R.id.button6:
            case R.id.button7:
            case R.id.button8:
            case R.id.button9:
                // The digit is dropped when the integer or fraction limit is already reached.
                if (isInvalidInput()) return;
                // The button's label text is its digit.
                handleNumber(Integer.parseInt(getText(v)));
                break;
            case R.id.buttonClear:
                quantityValue.setText("");
                break;
            case R.id.buttonDecimalPoint:
                 // Returns true when the fraction part is already full, so the point tap is
                 // ignored.
                 if (isValidDecimalInput()) return;
                handleDecimalValue();
                break;
            case com.calvolia.zipchecklist.activities.R.id.submitButton:
                // Commas are removed, so "1,250.5" is submitted as "1250.5".
                String value = containComma(getText(quantityValue));
                // In remove mode the dialog closes first. A zero value ("0.00", or an empty field
                // or lone minus, read as 0) then asks for confirmation, and setValue runs only if
                // the user confirms.
                if (showPopUpOnRemoveItem) {
                    dismiss();
                    if (FNObjectUtil.floatValue(value) == 0) {
                        new FNAlertDialog(FNAlertDialog.FNAlertDialogType.confirmation) {

                            @Override
                            public void onConfirmation() {
                                ZCLNumericDialog.this.setValue(value);
                            }

                        }.show(getMessageOnDelete());
                    } else {
                        setValue(value);
                    }
                } else {
                    // Outside remove mode, the value is passed on before the dialog closes.
                    setValue(value);
                    dismiss();
                }
                break;
            case com.calvolia.zipchecklist.activities.R.id.cancelButton:
                dismiss();
                break;
            case com.calvolia.zipchecklist.activities.R.id.buttonMinus:
                // A minus is only accepted on an empty field or one holding just "-".
                if (isValidMinus()) return;
                handleMinusValue();
                break;
            case R.id.backFromSearch:
                backspace();
                break;
        }
        // Runs after every handled tap except those ended by an early return above.
        backSpace.setVisibility(getText(quantityValue).length() > 0 ? View.VISIBLE : View.INVISIBLE);
    };

    /**
     * When true, the decimal point button is shown; otherwise the keypad can only type whole
     * numbers.
     */
    private final boolean isRoundOFFField;
    String defaultQuantity;

    public ZCLNumericDialog(FNActivity spawningActivity) {
        this(spawningActivity, false, null);
    }

    public ZCLNumericDialog(FNActivity spawningActivity, boolean isRoundOFFField) {
        this(spawningActivity, isRoundOFFField, null);
    }

    public ZCLNumericDialog(FNActivity spawningActivity, boolean isRoundOFFField, String defaultQuantity) {
        super(spawningActivity);
        // The default is trimmed, and a null or non-numeric default leaves the display empty.
        this.defaultQuantity = defaultQuantity == null ? "" : setDefaultValue(defaultQuantity.trim());
        this.isRoundOFFField = isRoundOFFField;
    }

    private String setDefaultValue(String value) {
        return !isNumeric(value) ? "" : value;
    }

    /**
     * Strips commas, then requires a non-empty string of an optional leading "." or "-", digits
     * and an optional fraction: "1,250.5" passes, "abc" fails.
     */
    private boolean isNumeric(String input) {
        input = containComma(input);
        Pattern		pattern  = Pattern.compile("^?[.-]?\\d*?(\\.?\\d*)$");
        Matcher		matcher  = pattern.matcher(input);
        return FNObjectUtil.isNonEmptyStr(input) && matcher.matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.calvolia.zipchecklist.activities.R.layout.zcl_numeric_dialog);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        if (window != null)
            window.setBackgroundDrawableResource(android.R.color.transparent);

        int screenWidthDP = getContext().getApplicationContext().getResources().getConfiguration().screenWidthDp;
        // Sizes the dialog from the converted screen width: 700 or less gives that width minus 50,
        // and more gives three quarters (800 gives 600).
        if (FNUtil.getDipFromPixel(getContext(), screenWidthDP) <= 700) {
            getWindow().setLayout(FNUtil.getDipFromPixel(getContext(), screenWidthDP) - 50, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout(FNUtil.getDipFromPixel(getContext(), screenWidthDP) * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        initView();
        okButton.setText(FNStringUtil.getStringForID(R.string.text_done));

        backSpace.setImageResource(R.drawable.back_button_white);
        buttonRadius = FNUIUtil.getDimension(com.calvolia.zipchecklist.activities.R.dimen._50dp);
        // The default is shown before isReplaceZero is enabled below.
        quantityValue.setText(defaultQuantity);
        quantityValue.requestFocus();

        FNUIUtil.setBackgroundRect(okButton, com.calvolia.foundation.R.color.green_color, buttonRadius);
        setVisibility();
        setClickListener();
        // Enabled last so the one-time clearing of "0.00" waits for the user's first key.
        isReplaceZero = true;
    }

    private void initView() {
        quantityValue = findViewById(R.id.quantityValue);
        backSpace = findViewById(R.id.backFromSearch);

        button0 = findViewById(R.id.button0);
        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button2);
        button3 = findViewById(R.id.button3);
        button4 = findViewById(R.id.button4);
        button5 = findViewById(R.id.button5);
        button6 = findViewById(R.id.button6);
        button7 = findViewById(R.id.button7);
        button8 = findViewById(R.id.button8);
        button9 = findViewById(R.id.button9);
        buttonDecimalPoint = findViewById(R.id.buttonDecimalPoint);
        clearButton = findViewById(R.id.buttonClear);
        minusButton = findViewById(com.calvolia.zipchecklist.activities.R.id.buttonMinus);
        okButton = findViewById(com.calvolia.zipchecklist.activities.R.id.submitButton);
    }

    private void setVisibility() {
        backSpace.setVisibility(getText(quantityValue).length() > 0 ? View.VISIBLE : View.INVISIBLE);
        buttonDecimalPoint.setVisibility(isRoundOFFField ? View.VISIBLE : View.GONE);
        minusButton.setVisibility(isShowMinusBtn ? View.VISIBLE : View.GONE);
        clearButton.setVisibility(isShowMinusBtn ? View.GONE : View.VISIBLE);

        findViewById(R.id.btn_cancel_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.footerDivider).setVisibility(View.GONE);
    }

    private void setClickListener() {
        button0.setOnClickListener(fnOnClickListener);
        button1.setOnClickListener(fnOnClickListener);
        button2.setOnClickListener(fnOnClickListener);
        button3.setOnClickListener(fnOnClickListener);
        button4.setOnClickListener(fnOnClickListener);
        button5.setOnClickListener(fnOnClickListener);
        button6.setOnClickListener(fnOnClickListener);
        button7.setOnClickListener(fnOnClickListener);
        button8.setOnClickListener(fnOnClickListener);
        button9.setOnClickListener(fnOnClickListener);
        minusButton.setOnClickListener(fnOnClickListener);
        buttonDecimalPoint.setOnClickListener(fnOnClickListener);
        findViewById(com.calvolia.zipchecklist.activities.R.id.submitButton).setOnClickListener(fnOnClickListener);
        findViewById(com.calvolia.zipchecklist.activities.R.id.cancelButton).setOnClickListener(fnOnClickListener);

        backSpace.setOnClickListener(fnOnClickListener);
        // Long press empties the field. Returning false leaves the event unconsumed, so Android
        // also delivers the click on release, which refreshes the backspace icon.
        backSpace.setOnLongClickListener(v -> {
            quantityValue.setText("");
            return false;
        });
        clearButton.setOnClickListener(fnOnClickListener);
    }

    /**
     * Returns true to block a digit. With maxLength 3, "123" (no point) is blocked. With 2
     * fraction digits, "12.5" is allowed and "12.55" is blocked. "12." splits to one part, so
     * neither check blocks.
     */
    private boolean isInvalidInput() {
        replaceZero();
        String text = getText(quantityValue);
        return maxLength != null &&
                text.split("\\.").length > 0 &&
                text.split("\\.")[0].length() >= maxLength && !text.contains(".") ||
                allowedDigitAfterDecimal != null && text.split("\\.").length > 1 && text.split("\\.")[1].length() >= allowedDigitAfterDecimal;
    }

    /**
     * Returns true once the fraction already has allowedDigitAfterDecimal digits.
     */
    private boolean isValidDecimalInput() {
        replaceZero();
        String text = getText(quantityValue);
        return   allowedDigitAfterDecimal != null && text.split("\\.").length >1 &&
                text.split("\\.")[1].length() >= allowedDigitAfterDecimal;
    }

    /**
     * "^-?" matches only "" or "-", so any other text blocks the minus.
     */
    private boolean isValidMinus() {
        replaceZero();
        String text = getText(quantityValue);
        return !text.matches("^-?");

    }

    /**
     * Clears "0.00" at most once, because the flag is switched off after use.
     */
    private void replaceZero() {
        if (isReplaceZero && getText(quantityValue).equals("0.00")) {
            quantityValue.setText("");
            isReplaceZero = false;
        }
    }

    /**
     * Empty or non-numeric text is first set to "0". A lone "0" is then cleared, so pressing 5 on
     * "" or "0" gives "5" rather than "05".
     */
    private void handleNumber(int number) {
        if (isNonDecimalValue()) {
            quantityValue.setText("0");
        }
        if (quantityValue.length() == 1 && getText(quantityValue).contains("0")) {
            quantityValue.setText(null);
        }
        quantityValue.append(String.valueOf(number));
    }

    /**
     * Also true for empty text, since "[0-9.-]+" needs at least one character.
     */
    private boolean isNonDecimalValue() {

        String[] strings = getText(quantityValue).split(",");

        StringBuilder valueString = new StringBuilder();
        for (String s : strings) {
            valueString.append(s);
        }
        return !valueString.toString().matches("[0-9.-]+");
    }

    private static String getText(View view) {
        return FNObjectUtil.getTextFromView(view);
    }

    /**
     * Limits the digits before the point; it is read on each digit press.
     */
    public void setMaxLength(int length) {
        maxLength = length;
    }

    public void allowedDigitAfterDecimal(int length) {
        allowedDigitAfterDecimal = length;
    }

    private Integer maxLength;

    /**
     * A deleteMsgID of 0 falls back to the default delete confirmation text.
     */
    private int getMessageOnDelete() {
        return deleteMsgID == 0 ? R.string.sureToDelete : deleteMsgID;
    }

    int deleteMsgID;

    /**
     * Appends at most one point; on an empty field the text becomes ".".
     */
    private void handleDecimalValue() {
        if (FNObjectUtil.isEmptyView(quantityValue) || !getText(quantityValue).contains(".")) {
            quantityValue.append(".");
        }
    }

    /**
     * Appends "-" only when none is present; together with isValidMinus, this means only an empty
     * field gains one.
     */
    private void handleMinusValue() {
        if (FNObjectUtil.isEmptyView(quantityValue) || !getText(quantityValue).contains("-")) {
            quantityValue.append("-");
        }
    }

    /**
     * Removes the last character and does nothing on an empty field.
     */
    private void backspace() {
        if (!FNObjectUtil.isEmptyView(quantityValue)) {
            String text = getText(quantityValue);
            text = text.substring(0, text.length() - 1);
            quantityValue.setText(text);
        }
    }

    public void setValue(Number value) {

    }

    /**
     * Receives the submitted text; empty here, so callers override it.
     */
    public void setValue(String value) {

    }

    public void isShowMinusBtn(boolean isShowMinusBtn) {
        this.isShowMinusBtn = isShowMinusBtn;
    }

    /**
     * With maxLength 3 this is 999; without a limit it is Long.MAX_VALUE as a double.
     */
    public double getMaxValue() {
        return maxLength == null ? Long.MAX_VALUE : Math.pow(10, maxLength) - 1;
    }

    /**
     * Joins the comma-split pieces, so "1,234,567" becomes "1234567"; text without commas is
     * returned as is.
     */
    private String containComma(String commaSeparated) {

        if (!commaSeparated.contains(",")) {
            return commaSeparated;
        }
        String[] strings = commaSeparated.split(",");

        StringBuilder formattedValue = new StringBuilder();
        for (String s : strings) {
            formattedValue.append(s);
        }
        return formattedValue.toString();
    }
}
