/*
 * Runs a login screen that offers three ways in: email and password, a phone number that leads to
 * OTP verification, and employee ID with PIN on a shared device. The isEmpIdLoginView flag and the
 * cached sharedDevice record decide which layout shows; setAccessibility and onResume set them,
 * through an asynchronous shared-device query when device sharing is on. Taps on the widgets bound
 * in loadView all go to execute. A non-empty phone number goes to generateOtp. Any other login
 * passes isValidLogin, then an optional Touch ID or biometric prompt, and then
 * FNLoginServiceFactory.
 */
package com.calvolia.foundation.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.factory.FNLoginServiceFactory;
import com.android.foundation.helper.FNLocaleHelper;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNEnum;
import com.android.foundation.util.FNFontUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;
import com.calvolia.foundation.HWApplication;
import com.calvolia.foundation.HWConstants;
import com.calvolia.foundation.R;
import com.calvolia.foundation.bean.BNELoginCredentials;
import com.calvolia.foundation.entity.EOSharedDevice;
import com.calvolia.foundation.provider.HWAsynQueryTask;
import com.calvolia.foundation.provider.HWQueryEnum;
import com.calvolia.foundation.provider.HWQueryRequest;
import com.calvolia.foundation.ui.component.HWCellNumberField;

/**
 * The view fields below are null until loadView runs, so setClickListeners, setAccessibility and
 * every other method here depend on it having run first.
 */
public class HWLoginFragment extends HWAuthFragment {
	
	private FNTextView emailTabText, phoneTabText;
	private FNButton loginButton;
	private FNEditText emailIdView;
	private FNEditText passwordView;
	private FNFontViewField emailIdValidIndicator;
	private FNTextView forgotPwdView;
	private View emailLoginLayout, supportLoginLayout, emailTabView, mobileTabView;
	private HWCellNumberField phoneNumberView;
	private FNTextView newEmployeeView;
	/**
	 * Stays null until checkSharedDevice(null) gets a result, and while it is null both
	 * enablePinBasedLogin and enableEmpIDBasedLogin return false.
	 */
	private EOSharedDevice sharedDevice;
	private View empIdLoginLayout;
	private FNEditText employeeIdView;
	private FNEditText empPinView;
	/**
	 * True shows the employee ID and PIN layout, false the email and phone layout;
	 * checkSharedDevice overwrites it with the query's success value.
	 */
	private boolean isEmpIdLoginView;
	private FNTextView loginChoiceView;
	private View empIdLayout;
	private FNEditText customerEmailView;
	private FNTextView siteNameView;
	LinearLayout emailIDTab;
	LinearLayout phoneNumTab, phoneNumberLayout;

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Clears the application's stored login response each time this fragment becomes visible.
		if (menuVisible)
			FNApplicationHelper.application(HWApplication.class).setLoginResponse(null);
	}

	@Override
	protected int fragmentLayout() {
		return R.layout.fragment_login;
	}

	@Override
	protected void loadView() {
		emailTabText = (FNTextView) findViewById(R.id.emailTabText);
		phoneTabText = (FNTextView) findViewById(R.id.phoneTabText);
		phoneNumberLayout = (LinearLayout) findViewById(R.id.phoneNumberLayout);

		phoneNumTab = (LinearLayout) findViewById(R.id.mobileTab);
		emailIDTab = (LinearLayout) findViewById(R.id.emailTab);
		emailTabView = findViewById(R.id.emailTabView);
		mobileTabView = findViewById(R.id.mobileTabView);
		empIdLoginLayout = findViewById(R.id.employeeIdLoginLayout);
		emailLoginLayout = findViewById(R.id.emailLoginLayout);
		emailIdView = (FNEditText) findViewById(R.id.emailIdView);
		employeeIdView = (FNEditText) findViewById(R.id.employeeIdView);
		empPinView = (FNEditText) findViewById(R.id.empPinView);
		emailIdValidIndicator = (FNFontViewField) findViewById(R.id.validEmailIndicator);
		passwordView = (FNEditText) findViewById(R.id.passwordView);
		customerEmailView = (FNEditText) findViewById(R.id.customerEmailView);
		forgotPwdView = (FNTextView) findViewById(R.id.forgotPwdView);
		loginChoiceView = (FNTextView) findViewById(R.id.loginChoiceView);
		siteNameView = (FNTextView) findViewById(R.id.siteNameView);
		loginButton = (FNButton) findViewById(R.id.loginButton);
		supportLoginLayout = findViewById(R.id.customerEmailLayout);
		newEmployeeView = (FNTextView) findViewById(R.id.newEmployeeView);
		empIdLayout = findViewById(R.id.empIdLayout);
		phoneNumberView = (HWCellNumberField) findViewById(R.id.phone_section);

	}

	/**
	 * Fields are cleared before the layout is redrawn, so text typed in one mode does not carry
	 * over into the other.
	 */
	public void changeLoginView(boolean isEmpIdLoginView) {
		this.isEmpIdLoginView = isEmpIdLoginView;
		resetViews();
		setLoginView();
	}

	/**
	 * The forgot-password link and the tab strip are hidden both in employee mode and during
	 * support login.
	 */
	protected void setLoginView() {
		empIdLoginLayout.setVisibility(isEmpIdLoginView ? View.VISIBLE : View.GONE);
		emailLoginLayout.setVisibility(isEmpIdLoginView ? View.GONE : View.VISIBLE);
		forgotPwdView.setVisibility(isEmpIdLoginView || isEnableSupportLogin() ? View.GONE : View.VISIBLE);
		findViewById(R.id.tabContainer).setVisibility(isEmpIdLoginView || isEnableSupportLogin() ? View.GONE : View.VISIBLE);

		loginChoiceView.setText(isEmpIdLoginView ? R.string.login_with_emailid : R.string.login_with_empid);

		if (isEmpIdLoginView) {
			// Site name and per-device options are applied only after the shared-device record has
			// loaded; until then these views keep their previous state.
			if (sharedDevice != null) {
				siteNameView.setText(sharedDevice.siteName);
				empIdLayout.setVisibility(enableEmpIDBasedLogin() ? View.VISIBLE : View.GONE);
				// With PIN-based login the switch back to email and the signup link are both
				// hidden.
				loginChoiceView.setVisibility(enablePinBasedLogin() ? View.GONE : View.VISIBLE);
				newEmployeeView.setVisibility(hwApplication().allowEmployeeSignup() && !enablePinBasedLogin() ? View.VISIBLE : View.GONE);
			}
		}

		if (isNonEmptyStr(getLoginActivity().getLoginID()) && FNUtil.isValidEmail(getLoginActivity().getLoginID()) == false) {
			setPhoneNumTabView();
		} else {
			setEmailTabView();
			// setEmailTabView always shows the email layout, so it is hidden again here when in
			// employee mode.
			emailLoginLayout.setVisibility(isEmpIdLoginView ? View.GONE : View.VISIBLE);
		}

	}

	@Override
	protected void setAccessibility() {
		checkSupportLoginViewVisibility();
		newEmployeeView.setVisibility(hwApplication().allowEmployeeSignup() && !isEnableSupportLogin() ? View.VISIBLE : View.GONE);

		if (hwApplication().isDeviceSharingEnable())
			checkSharedDevice(null);
		else {
			loginChoiceView.setVisibility(View.GONE);
			setLoginView();
		}

	}

	@Override
	protected void setClickListeners() {
		emailIDTab.setOnClickListener(this);
		phoneNumTab.setOnClickListener(this);
		forgotPwdView.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		emailIdView.addTextChangedListener(FNUtil.validEmailChecker(emailIdValidIndicator));
		loginChoiceView.setOnClickListener(this);
		newEmployeeView.setOnClickListener(this);

		passwordView.setOnEditorActionListener((textView, actionId, keyEvent) -> {
			if (isDoneOnEnter(keyEvent, actionId))
				authenticateUser(passwordView, isEmpIdLoginView);
			// Returning false leaves the editor action to its default handling after the login
			// attempt.
			return false;
		});

		empPinView.setOnEditorActionListener((textView, actionId, keyEvent) -> {
			if (isDoneOnEnter(keyEvent, actionId))
				authenticateUser(empPinView, isEmpIdLoginView);
			return false;
		});

	}

	@Override
	public void setEnableSupportLogin(boolean enableSupportLogin) {
		super.setEnableSupportLogin(enableSupportLogin);
		checkSupportLoginViewVisibility();
	}

	private void checkSupportLoginViewVisibility() {
		supportLoginLayout.setVisibility(isEnableSupportLogin() ? View.VISIBLE : View.GONE);
		findViewById(R.id.tabContainer).setVisibility(isEnableSupportLogin() ?  View.GONE : View.VISIBLE);
		findViewById(R.id.support_emailPhone).setVisibility(isEnableSupportLogin() ? View.VISIBLE : View.GONE);
		emailIdView.setHint(getString(isEnableSupportLogin() ? R.string.support_email_id : R.string.email_id));
		forgotPwdView.setVisibility(isEnableSupportLogin() ? View.GONE : View.VISIBLE);
		newEmployeeView.setVisibility(isEnableSupportLogin() || !hwApplication().allowEmployeeSignup() ? View.GONE : View.VISIBLE);
	}


	/**
	 * In employee mode with device sharing on, the device is checked first, and checkSharedDevice
	 * calls back here with false to reach validation. The credentials are then chosen by the
	 * field, which that callback has set to true.
	 */
	private void authenticateUser(View view, boolean isEmpIdLoginView) {
		if (isEmpIdLoginView && hwApplication().isDeviceSharingEnable())
			checkSharedDevice(view);
		else if (isValidLogin()) {
			BNELoginCredentials loginCredentials;
			// The credential type follows the current view, not the parameter
			if (!this.isEmpIdLoginView) {
				loginCredentials = new BNELoginCredentials(getTextFromView(emailIdView), getTextFromView(passwordView));
			} else {
				loginCredentials = new BNELoginCredentials(getTextFromView(employeeIdView), getTextFromView(empPinView), true);
			}

			// Copied in every mode, even while the customer email field is hidden.
			loginCredentials.supportId = getTextFromView(customerEmailView);

			if (getLoginActivity().shouldLoadSupportAtLogin)
				loginCredentials.defaultMenuID = "MENU_REPORT";

			// Whichever dialog button is pressed, the choice is stored in secured data and
			// authentication then runs.
			if (application().allowTouchIDAuth() && FNUtil.hasEnrolledTouchID(getHostActivity())) {
				new FNAlertDialog(FNAlertDialog.FNAlertDialogType.confirmation) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						if (v.getId() == R.id.submitButton)
							application().storeSecuredData("enableTouchID", "true");
						else if (v.getId() == R.id.cancelButton)
							application().storeSecuredData("enableTouchID", "false");

						FNLoginServiceFactory.factory().authenticateUser(true,loginCredentials);
					}
				}.show(R.string.do_you_want_to_enable_touch_id);
			}
			else if(hwApplication().enableBiometric() && FNUtil.isBiometricSupport(getHostActivity()))
			{
				new FNAlertDialog(){
					@Override
					public void onDefault() {
						dismiss();
						FNLoginServiceFactory.factory().authenticateUser(true,loginCredentials);
					}
				}.show(R.string.no_fingerprints_registered);
			}
			else
				FNLoginServiceFactory.factory().authenticateUser(true,loginCredentials);
		}
	}


	@Override
	public boolean isOpenAppUrlSelectionDialog() {
		// The app URL selection dialog is offered only in email and phone mode.
		return !isEmpIdLoginView;
	}


	@Override
	public void execute(View view) {
		if (view.getId() == R.id.loginButton) {
			String phoneNumber = phoneNumberView.getValue();
			// If the phone layout is showing but the number is empty, an error dialog is shown and
			// nothing else runs.
			if (phoneNumberLayout.getVisibility() == View.VISIBLE && isEmptyStr(phoneNumber)) {
				FNUIUtil.showDialog(R.string.phone_blank_msg);
				return;
			}
			// A non-empty phone number always takes the OTP route, even when the email and
			// password fields are filled.
			if (isNonEmptyStr(phoneNumber))
				generateOtp(phoneNumber, phoneNumberView.selectedCountry().countryCodeWithoutPlus(), false);
			else
				authenticateUser(view, isEmpIdLoginView);
			// Locale, ISD code and login ID are stored after either route has been started. The
			// login ID is the phone number when one is given, otherwise the email field text.
			FNLocaleHelper.setLocale(getHostActivity(), application().languageCode(), phoneNumberView.selectedCountry().code);
			application().storeAppData(HWOtpVarifyFragment.COUNTRY_ISD_CODE, phoneNumberView.selectedCountry().isdCode);
			getLoginActivity().setLoginID(isNonEmptyStr(phoneNumber) ? phoneNumber : getTextFromView(emailIdView));

		} else if (view.getId() == R.id.forgotPwdView) {
			getLoginActivity().openPageForId("FORGOT_PWD_PAGE");
		} else if (view.getId() == R.id.loginChoiceView) {
			// Toggles between modes and clears all fields.
			changeLoginView(!isEmpIdLoginView);
		} else if (view.getId() == R.id.newEmployeeView) {
			getLoginActivity().setSignUpType(FNEnum.EMP_SIGNUP);
			getLoginActivity().openPageForId("SIGNUP_PAGE");
		} else if (view.getId() == R.id.emailTab) {
			setEmailTabView();

		} else if (view.getId() == R.id.mobileTab) {
			setPhoneNumTabView();

		}

	}

	private void setEmailTabView() {
		// Clearing the number makes execute take the password route instead of OTP.
		phoneNumberView.setValue(null);
		emailTabView.setBackgroundColor(FNUIUtil.getColor(R.color.appTheamColor));
		mobileTabView.setBackgroundColor(FNUIUtil.getColor(R.color.transparentWhite));
		emailTabText.setTextColor(FNUIUtil.getColor(R.color.appTheamColor));
		emailTabText.setTypeFace(FNFontUtil.FontType.FONT_SEMIBOLD);
		phoneTabText.setTypeFace(FNFontUtil.FontType.FONT_REGULAR);
		phoneTabText.setTextColor(FNUIUtil.getColor(R.color.text_color));
		phoneNumberLayout.setVisibility(View.GONE);
		emailLoginLayout.setVisibility(View.VISIBLE);
		loginButton.setText(R.string.login);
	}

	private void setPhoneNumTabView() {
		// Email and password text is kept here; execute still prefers the phone route once a
		// number is entered.
		phoneNumberView.setTextColor(android.R.color.white);
		phoneTabText.setTextColor(FNUIUtil.getColor(R.color.appTheamColor));
		emailTabText.setTextColor(FNUIUtil.getColor(R.color.text_color));
		phoneTabText.setTypeFace(FNFontUtil.FontType.FONT_SEMIBOLD);
		emailTabText.setTypeFace(FNFontUtil.FontType.FONT_REGULAR);
		emailTabView.setBackgroundColor(FNUIUtil.getColor(R.color.transparentWhite));
		mobileTabView.setBackgroundColor(FNUIUtil.getColor(R.color.appTheamColor));
		emailLoginLayout.setVisibility(View.GONE);
		phoneNumberLayout.setVisibility(View.VISIBLE);
		loginButton.setText(R.string.login_via_otp);
	}

	@Override
	protected void resetViews() {
		emailIdView.setText(null);
		passwordView.setText(null);
		customerEmailView.setText(null);

		employeeIdView.setText(null);
		empPinView.setText(null);
	}

	@Override
	public int bottomText() {
		return 0;
	}

	/**
	 * Rules are checked in order and only the first failure is reported. For example, an empty
	 * email with a filled password gives the email-blank message, not the password one.
	 */
	private boolean isValidLogin() {

		String msg = null;
		if (!isEmpIdLoginView) {
			String emailId = getTextFromView(emailIdView);
			String password = getTextFromView(passwordView);
			String customerEmailId = getTextFromView(customerEmailView);

			if (isEmptyStr(emailId) && isEmptyStr(password)) {
				msg = getString(R.string.email_id_password_cannot_be_blank);
			} else if (isEmptyStr(emailId)) {
				msg = getString(R.string.email_id_cannot_be_blank);
			} else if (FNUtil.isValidEmail(emailId) == false) {
				msg = getString(R.string.enterValidMail);
			} else if (isEmptyStr(password)) {
				msg = getString(R.string.password_cannot_be_blank);
			} else if (isEnableSupportLogin() && (isEmptyStr(customerEmailId) || (!FNUtil.isValidEmail(customerEmailId) && !isDigits(customerEmailId)))) {
				msg = getString(R.string.user_email_phone);
			}

		} else {
			// The employee ID is required only when the device allows ID login, while the PIN is
			// always required.
			if (enableEmpIDBasedLogin() && isEmptyView(employeeIdView))
				msg = getString(R.string.invalid_empid);
			else
				if (isEmptyView(empPinView))
					msg = getString(R.string.invalid_emppin);

		}

		if (isNonEmptyStr(msg)) {
			FNUIUtil.showDialog(msg);
			return false;
		}

		return true;
	}

	/**
	 * Queries the shared-device content URIs by key, and a successful response switches the
	 * fragment to employee mode.
	 */
	private void checkSharedDevice(View view) {

		HWAsynQueryTask.start(new HWQueryRequest(HWQueryEnum.DB_QUERY, hwApplication().sharedDeviceContentUris(), "key = ?", HWConstants.SELECTION_ARG_SHAREDDEVICE), EOSharedDevice.class, response -> {
			this.isEmpIdLoginView = response.success;
			// With a null view (the mode check), the returned record is cached and the layout
			// refreshed.
			if (view == null) {
				sharedDevice = (EOSharedDevice) response.dataObject();
				loginChoiceView.setVisibility(!isEmpIdLoginView ? View.GONE : View.VISIBLE);
				setLoginView();
			} else if (!response.success) {
				new FNAlertDialog(FNAlertDialog.FNAlertDialogType.warning) {
					@Override
					public void onWarningDismiss() {
						changeLoginView(false);
						dismiss();
					}
				}.show(R.string.device_not_shared);
			} else
				authenticateUser(view, false);
		});
	}

	@Override
	protected void onGenerateOtp(boolean isEmpIdLoginView) {
		application().storeAppData("PreviousAccessPage", "LOGIN_PAGE");
		getLoginActivity().openPageForId("OTP_VERIFY");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The shared-device query runs again on every resume, so the mode follows the current
		// device record.
		if (hwApplication().isDeviceSharingEnable())
			checkSharedDevice(null);

		
	}

	private boolean enablePinBasedLogin() {
		// False when no record is loaded; otherwise the record decides.
		return sharedDevice != null && sharedDevice.enablePinBasedLogin();
	}

	private boolean enableEmpIDBasedLogin() {
		// False when no record is loaded; otherwise the record's allowEmpIDLogin flag decides.
		return sharedDevice != null && sharedDevice.allowEmpIDLogin;
	}

	@Override
	public String previousPageId() {
		return "SAML_LOGIN_PAGE";
	}
}
