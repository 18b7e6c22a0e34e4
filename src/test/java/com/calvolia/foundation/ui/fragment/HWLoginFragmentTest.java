/*
 * Drives sign-in end to end against the ZCLStubServer that ZCLAppTest starts. Each test begins at
 * the splash screen, types into the login page's views and presses its buttons. It then reads the
 * resulting dialog, the next activity, the current user or the server's store. Typing and clicks
 * run on the main thread, while server answers come back from worker threads. So every click that
 * sends a request is followed by settle, waitFor or next before anything is read. Server settings
 * such as device sharing are changed through server.store() before the app starts, so the login
 * page sees them when it first loads.
 */
package com.calvolia.foundation.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.ui.activities.FNMainActivity;
import com.calvolia.foundation.HWApplication;
import com.calvolia.foundation.HWConstants;
import com.calvolia.foundation.R;
import com.calvolia.foundation.provider.HWContentProvider;
import com.calvolia.foundation.ui.activities.HWLoginActivity;
import com.calvolia.zipchecklist.ZCLAppTest;
import com.calvolia.zipchecklist.revamp.ui.fragments.DashboardFragment;

import org.junit.Test;

/**
 * Starting the app and signing in, through the login page as a user sees it.
 */
public class HWLoginFragmentTest extends ZCLAppTest {

    /**
     * Resolves the string resource through the running application, so expected dialog messages
     * follow the app's own resources.
     */
    private static String string(int id) {
        return FNApplicationHelper.application().getString(id);
    }

    private static void login(HWLoginActivity login, String email, String password) {
        type(login, R.id.emailIdView, email);
        type(login, R.id.passwordView, password);
        login.findViewById(R.id.loginButton).performClick();
        // Gives the request, or the validation dialog, time to reach the screen before the caller
        // reads dialogMessage.
        settle();
    }

    @Test
    public void seedUserSignsInToTheMenuAndTheDefaultScreen() {
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        assertTrue(main.getPageFragment() instanceof DashboardFragment);
        assertEquals("Maria Lopez", FNApplicationHelper.application(HWApplication.class).currentUser().getTitle());
        assertTrue(((android.widget.ListView) main.findViewById(com.android.foundation.R.id.fnMenuList)).getCount() > 3);
        assertEquals("2", ((TextView) main.findViewById(com.android.foundation.R.id.fnNotificationCount)).getText().toString());
    }

    @Test
    public void invalidInputShowsItsMessageAndSendsNothing() {
        HWLoginActivity login = startApp();
        login(login, "", "");
        // Each invalid pair must be rejected with its own message. The dialog is confirmed before
        // the next attempt because confirmDialog and dialogMessage always act on the latest
        // dialog.
        assertEquals(string(R.string.email_id_password_cannot_be_blank), dialogMessage());
        confirmDialog();
        login(login, "maria@", "Checklist#1");
        assertEquals(string(R.string.enterValidMail), dialogMessage());
        confirmDialog();
        login(login, "maria@maincafe.test", "");
        assertEquals(string(R.string.password_cannot_be_blank), dialogMessage());
        // An empty session store shows that none of the three attempts reached the server.
        assertTrue(server.store().sessions.isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        HWLoginActivity login = startApp();
        login(login, "maria@maincafe.test", "wrong");
        assertEquals("Invalid email id or password", dialogMessage());
        // No started activity and a login activity that is not finishing show that a failed
        // sign-in keeps the user on the login page.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void sharedDeviceSignsInWithEmployeeIdAndPinOrWithThePinAlone() {
        // Device sharing is switched on in the server's settings before the app starts, so the
        // login page takes the shared-device path on its first load.
        server.store().settings.isDeviceSharingEnable = true;
        HWLoginActivity login = startSharedDevice("{\"siteName\":\"Main Street Cafe\",\"allowEmpIDLogin\":true}");
        assertEquals(View.VISIBLE, login.findViewById(R.id.employeeIdLoginLayout).getVisibility());
        assertEquals("Main Street Cafe", ((TextView) login.findViewById(R.id.siteNameView)).getText().toString());
        type(login, R.id.employeeIdView, "E1003");
        type(login, R.id.empPinView, "3333");
        login.findViewById(R.id.loginButton).performClick();
        // next waits for the main activity to start, which covers the time the sign-in request
        // needs.
        assertNotNull(next(login, FNMainActivity.class));
        assertEquals("Aisha Khan", FNApplicationHelper.application(HWApplication.class).currentUser().getTitle());

        // A device that signs in by PIN alone has no employee id field; the PIN names the employee.
        login = startSharedDevice("{\"siteName\":\"Main Street Cafe\",\"pinBasedLogin\":true}");
        assertEquals(View.GONE, login.findViewById(R.id.empIdLayout).getVisibility());
        type(login, R.id.empPinView, "9999");
        login.findViewById(R.id.loginButton).performClick();
        // A rejection starts no activity that next could wait on, so settle gives the error dialog
        // time to appear.
        settle();
        assertEquals("Invalid employee id or PIN", dialogMessage());
        confirmDialog();
        type(login, R.id.empPinView, "2222");
        login.findViewById(R.id.loginButton).performClick();
        assertNotNull(next(login, FNMainActivity.class));
        assertEquals("James Carter", FNApplicationHelper.application(HWApplication.class).currentUser().getTitle());
    }

    /** Records the device as shared with the given settings and starts the app at its login page. */
    private HWLoginActivity startSharedDevice(String device) {
        ContentValues record = new ContentValues();
        // The record is keyed by the first shared-device selection argument and carries the device
        // settings as its JSON value. It is inserted through the app's content resolver at the
        // shared-device URI.
        record.put(HWContentProvider.KEY, HWConstants.SELECTION_ARG_SHAREDDEVICE[0]);
        record.put(HWContentProvider.VALUE, device);
        HWApplication app = FNApplicationHelper.application(HWApplication.class);
        app.getContentResolver().insert(app.sharedDeviceContentUris(), record);
        HWLoginActivity login = startApp();
        // Lets the login page finish loading the shared-device settings before the caller reads
        // its views.
        settle();
        return login;
    }

    @Test
    public void unsharedDeviceShowsDeviceNotShared() {
        server.store().settings.isDeviceSharingEnable = true;
        // Sharing is on at the server but no shared-device record was inserted. So after
        // loginChoiceView and login, the page must report that the device is not shared.
        HWLoginActivity login = startApp();
        settle();
        login.findViewById(R.id.loginChoiceView).performClick();
        login.findViewById(R.id.loginButton).performClick();
        settle();
        assertEquals(string(R.string.device_not_shared), dialogMessage());
    }

    @Test
    public void phoneNumberGetsACodeThatSignsIn() {
        HWLoginActivity login = startApp();
        // After the mobile tab, the login button asks for a one-time code for the number, and
        // waitFor holds until the OTP verification page is showing.
        login.findViewById(R.id.mobileTab).performClick();
        com.calvolia.foundation.ui.component.HWCellNumberField phone = login.findViewById(R.id.phone_section);
        phone.setValue("5550102");
        login.findViewById(R.id.loginButton).performClick();
        waitFor(() -> login.getPageFragment() instanceof HWOtpVarifyFragment);
        // The typed code is the one the server issued for that number, read back through otpFor.
        type(login, R.id.hwOtpView, server.otpFor("5550102"));
        login.findViewById(R.id.hwVerifyButton).performClick();
        next(login, FNMainActivity.class);
        assertEquals("James Carter", FNApplicationHelper.application(HWApplication.class).currentUser().getTitle());
    }

    @Test
    public void forgotPasswordAndNewEmployeeGetTheServersAnswer() {
        HWLoginActivity login = startApp();
        login.findViewById(R.id.forgotPwdView).performClick();
        type(login, R.id.hwForgotEmailView, "tom@maincafe.test");
        login.findViewById(R.id.hwSendButton).performClick();
        waitFor(() -> dialogMessage() != null);
        assertTrue(dialogMessage().contains("tom@maincafe.test"));
        confirmDialog();
        // Back returns from the forgot-password page to the login page, where the new-employee
        // link can be reached.
        login.onBackPressed();
        login.findViewById(R.id.newEmployeeView).performClick();
        type(login, R.id.hwFirstNameView, "Sam");
        type(login, R.id.hwLastNameView, "Lee");
        type(login, R.id.hwSignUpEmailView, "sam@maincafe.test");
        login.findViewById(R.id.hwSignUpButton).performClick();
        waitFor(() -> dialogMessage() != null);
        // The sign-up must leave a pending employee with that email in the server's store.
        assertTrue(server.store().employees.stream().anyMatch(e -> "sam@maincafe.test".equals(e.email) && e.pending));
    }

    @Test
    public void menuEntryOpensItsScreen() {
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        Object trend = openMenu(main, "MENU_TREND_REPORT");
        // Either of the two TrendReportFragment classes is accepted for the trend report entry.
        assertTrue(trend instanceof com.calvolia.zipchecklist.revamp.ui.fragments.TrendReportFragment
                || trend instanceof com.calvolia.zipchecklist.ui.fragments.TrendReportFragment);
        assertEquals("MENU_TREND_REPORT", FNApplicationHelper.application().lastClickedMenu.menuId);
    }
}
