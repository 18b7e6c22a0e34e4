/*
 * Checks which hook FNAlertDialog's buttons reach for each dialog type, and how FNTextSwitch
 * reports to its listener. Anonymous subclasses make each hook append a tag to the shared calls
 * list, and each test then compares that list with the exact sequence of hooks it expects.
 */
package com.android.foundation.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.foundation.FNApplicationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The button routing of the message dialogs, and the switch that reports its state to a listener
 * set after it.
 */
@RunWith(RobolectricTestRunner.class)
public class FNComponentTest {

    /**
     * Holds the hook tags in call order. JUnit makes a new instance for each test, so every test
     * starts with an empty list, and any extra or missing hook changes the compared list.
     */
    private final List<String> calls = new ArrayList<>();

    private FNAlertDialog dialog(FNAlertDialog.FNAlertDialogType type) {
        return new FNAlertDialog(type) {
            @Override
            public void onConfirmation() {
                calls.add("confirmation");
            }

            @Override
            public void onDefault() {
                calls.add("default");
            }

            @Override
            public void onWarningDismiss() {
                calls.add("warning");
            }
        };
    }

    @Test
    public void confirmationYesClosesAndConfirmsNoOnlyCloses() {
        FNAlertDialog yes = dialog(FNAlertDialog.FNAlertDialogType.confirmation);
        yes.show("Delete the file?");
        yes.okButton.performClick();
        assertFalse(yes.isShowing());

        FNAlertDialog no = dialog(FNAlertDialog.FNAlertDialogType.confirmation);
        no.show("Delete the file?");
        assertEquals(View.VISIBLE, no.cancelButton.getVisibility());
        // Cancel closes the dialog without calling any hook, so only the yes dialog's confirmation
        // ends up in the list.
        no.cancelButton.performClick();
        assertFalse(no.isShowing());
        assertEquals(List.of("confirmation"), calls);
    }

    @Test
    public void okOfPlainAndWarningDialogsCallsTheirOwnHook() {
        FNAlertDialog plain = dialog(FNAlertDialog.FNAlertDialogType.none);
        plain.show("Task updated");
        // A dialog of type none hides cancel. Its OK reaches onDefault, while the warning dialog's
        // OK reaches onWarningDismiss, and the two tags must appear in that order.
        assertEquals(View.GONE, plain.cancelButton.getVisibility());
        plain.okButton.performClick();

        FNAlertDialog warning = dialog(FNAlertDialog.FNAlertDialogType.warning);
        warning.show("Device not shared");
        warning.okButton.performClick();
        assertFalse(warning.isShowing());
        assertEquals(List.of("default", "warning"), calls);
    }

    @Test
    public void textSwitchReportsCheckedStateToListenerSetAfterIt() {
        FNTextSwitch textSwitch = new FNTextSwitch(FNApplicationHelper.application(), null);
        textSwitch.setChecked(true);
        // The test expects setting the listener to report the current checked state at once,
        // giving "checked true". The click then toggles the switch and reports "checked false".
        textSwitch.setOnSwitchChangeListener(isChecked -> calls.add("checked " + isChecked));
        textSwitch.performClick();
        // changeSelection only shows a side
        textSwitch.changeSelection(true);
        assertEquals(List.of("checked true", "checked false"), calls);
    }
}
