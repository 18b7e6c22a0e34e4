/*
 * Collects the server action ids that ajax requests name, as string constants, plus two lookups
 * whose id depends on the running application. Most values take a Bean_method shape, but a few do
 * not, and two constants share one value, so the string value, not the constant name, decides
 * which action is requested. setWizardIndexActionID and wizAddEmployeeActionId read
 * FNApplicationHelper.application().eoAppMainPk() on a cache miss, store the matching id in a
 * static field, and return that stored id on later calls. Nothing here checks a value against the
 * server.
 */
package com.calvolia.foundation.util;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.util.FNObjectUtil;

/**
 * 
 * Server action ids used for ajax requests
 * 
 */
public class HWAjaxActionIID {

    /**
     * Renaming a constant leaves requests unchanged, while editing a value changes the action id
     * that callers send, since they use the string itself.
     */
    public static final String  PAGE_DATA                        = "FNPageLoadBean_getData";
    public static final String  ENTITY_DATA                      = "FNPageLoadBean_entityData";
    /**
     * This value has more underscore-separated segments than the usual Bean_method form, so not
     * every id splits into exactly two parts.
     */
    public static final String  EMP_DATA_ID                      = "EOEmpMain_Search_MBL_001";
    public static final String  EMP_LOOK_UP_DATA                 = "FNPageLoadBean_lookUpDataForIDs";
    /**
     * The value is the constant's own name and has no bean prefix, like EMP_TOOLS further down.
     */
    public static final String  LOAD_LANG_ITEMS                  = "LOAD_LANG_ITEMS";
    public static final String  CONTACTS                         = "EOCustUser_contacts";
    public static final String  ALL_CONTACTS                     = "EOCustUser_contactArray";
    public static final String  SITE_NOTES                       = "EOSiteMain_notesForDate";
    public static final String  NOTES_FOR_CREW                   = "EOCustUser_notesForDate";
    public static final String  INBOX_MSG                        = "EOCustUser_messages";
    public static final String  DELETE_MSG                       = "EOCustUser_deleteMessages";
    public static final String  SEND_SUPPORT_REQ                 = "AjaxBean_sendMobSupportReq";
    public static final String  DELETE_ALL_MSG                   = "EOCustUser_deleteAllMessage";
    public static final String  RESEND_PASSCODE                  = "AjaxBean_resendPasscode";
    public static final String  CHECK_EXITS_EMAIL                = "RIBLoginBean_checkCustExist";
    /**
     * AUTH_DEVICE and AUTHENTICATE_DEVICE further down hold different values on different beans;
     * they are not aliases.
     */
    public static final String  AUTH_DEVICE                      = "DeviceBean_authDevice2";
    public static final String  AUTH_USER                        = "RIBLoginBean_authenticateUserMob";
    public static final String  MARK_ALL_READ                    = "EOCustUser_markAllAsRead";
    /**
     * Distinct from MARK_AS_READ, which uses the EOCustUser prefix instead of EOMessage.
     */
    public static final String  MARK_AS_READ_OnClick             = "EOMessage_markAsRead";
    public static final String  UPDATE_LANGUAGE                  = "EOAltaUser_updateLangMob";
    public static final String  CHANGE_PASSWORD                  = "RIBLoginBean_changePassword";
    public static final String  LOGOUT                           = "RIBLoginBean_logoutUserMob";
    public static final String  RESET_EMP_PWD                    = "HWSupportBean_resetPwdViaMgr";
    /**
     * UNREGISTER_DEVICE_SAFE two lines down is a separate action id, not a variant of this one.
     */
    public static final String  UNREGISTER_DEVICE                = "RIBLoginBean_deRegisterDevice";
    public static final String  LOGIN_WITH_EMP_PIN               = "EOCustomer_loginViaEmpPin";
    public static final String  UNREGISTER_DEVICE_SAFE           = "RIBLoginBean_deRegisterDeviceSafe";
    public static final String  CANCEL_PENDING_EMPLOYEES         = "EOTempEmp_deleteObject";
    public static final String  PENDING_EMPLOYEES                = "EOSiteMain_prtEmpForSiteMob";
    public static final String  USER_DEVICES                     = "RIBAdminBean_devicesForUser";
    public static final String  REMOVE_DEVICE                    = "RIBAdminBean_removeDevice";
    public static final String  GET_SITE_LIST                    = "RIBAdminBean_siteList";
    public static final String  IGNORE_PENDING_EMP               = "EOPrtEmpSite_updateObject";
    /**
     * Same value as EMPLOYEE_CREATE, so both constants request one action; editing one leaves the
     * other on the old id.
     */
    public static final String  APPROVE_PENDING_EMPLOYEE         = "RIBAdminBean_createEmployee";
    public static final String  LINK_PARTNER_EMP                 = "RIBAdminBean_linkPartnerEmployee";
    public static final String  GET_CLOVER_EMPLOYEE              = "HWSignUpBean_addCloverEmployees";
    public static final String  ADD_CLOVER_EMPLOYEE              = "HWSignUpBean_addEmployees";
    public static final String  ADD_CLOVER_EMPLOYEE_MOB          = "HWSignUpBean_addEmployeesMob";
    /**
     * Differs from LOGOUT above; each names its own action.
     */
    public static final String  SSO_LOGOUT                       = "AjaxBean_logout";
    public static final String  APP_URL                          = "AjaxBean_customerData";
    public static final String  SEND_MESSAGE                     = "EOMessage_sendAltaMsg";
    public static final String  GENERATE_OTP                     = "AjaxBean_generateOTP";
    public static final String  VARIFIED_PROFILE_OTP             = "RIBLoginBean_getVrifying";
    public static final String  PROFILE_GENERATE_OTP             = "RIBLoginBean_gnrateOTP";
    public static final String  RESET_PASSWORD                   = "AjaxBean_resetPassword";
    public static final String  UPDATE_WEEKINFO                  = "RIBWizardBean_updateCustomerAndAddSite";
    public static final String  FORGOT_PASSWORD                  = "AjaxBean_forgotPassword";
    public static final String  LOGIN_VIA_MOBILE_NUM             = "AjaxBean_login";
    public static final String  FORGET_PASS_VERIFICATION         = "AjaxBean_getVerification";
    public static final String  CUSTOMER_DATA                    = "RIBLoginBean_getDataForCustomer";
    public static final String  AUTHENTICATE_DEVICE              = "AjaxBean_validateSecurityKey";
    public static final String  SIGNUP                           = "HWLoginBean_signup";
    public static final String  DELETE_NOTE                      = "EOSiteDayNoteDetail_deleteObject";
    public static final String  ADD_NOTE                         = "EOSiteDay_addNotes";
    public static final String  UPDATE_NOTE                      = "EOSiteDay_updateObject";
    public static final String  IMAGE_CREATE                     = "EOImgDetail_createEO";
    public static final String  IMAGE_UPDATE                     = "EOImgDetail_updateImage";
    public static final String  LOGIN_WITH_EMPID                 = "EOCustomer_loginViaEmpID";
    public static final String  EXPORT_TO_LOGGER                 = "AjaxBean_addLogs";
    public static final String  CUSTOMER_DATA_TIME_CLOCK         = "RIBLoginBean_custDataForStandAloneNew";
    public static final String  SITE_LASTACCESSEDAT              = "EOSiteMain_setLastAccessedAtTime";
    public static final String  APP_VALIDITY                     = "EOSiteMain_checkValidityForApp";
    public static final String  SIGNUP_EMP                       = "HWLoginBean_requestToAddEmployee";
    public static final String  LOGIN_SUPPORT                    = "AjaxBean_loginAsSupport";
    public static final String  APP_INSTANCE                     = "AjaxBean_getAppInstance";
    public static final String  LOGIN_SSO                        = "AjaxBean_loginViaMob";
    public static final String  SUPPORT_SAML                     = "AjaxBean_idpLoginViaMob";
    public static final String  SERVER_TIME                      = "RIBClockBean_serverTime";
    public static final String  CUSTUSER_UPDATE                  = "EOCustUser_updateCustUser";
    public static final String  CUSTUSER_UPDATEIMG               = "EOCustUser_updateImage";
    public static final String  EOEMPMAIN_UPDATEIMAGE            = "EOEmpMain_updateImg";
    /**
     * Like LOAD_LANG_ITEMS, the value is the constant name itself.
     */
    public static final String  EMP_TOOLS                        = "EMP_TOOLS";
    public static final String  CREATE_TICKET                    = "VtigerAjaxBean_createTicketForSelectedUserAndEoAppMainID";
    public static final String  ADD_POSITIONS                    = "RIBZipSchWizBean_addPositions";
    public static final String  APPLY_COUPON                     = "RIBDiscBean_validateCpn";
    /**
     * Unlike the other constants this one is camelCase, so references must use exactly updateSite.
     */
    public static final String  updateSite                       = "EOSiteMain_updateObject";

    public static final String  EMPLOYEE_INVITE                  = "EOCustUser_empInviteLink";
    public static final String  EMPLOYEE_CREATE                  = "RIBAdminBean_createEmployee";
    public static final String  EMPLOYEE_UPDATE                  = "EOEmpMain_updateEmployee";
    /**
     * This value is not in Bean_method form.
     */
    public static final String  PROFILE_PAGE_ID                  = "PROFILE_SETT_Mobile_SecGrp";
    public static final String  FAQ_DATA                         = "AdminAjaxBean_loadMobFAQJson";
    public static final String  GET_GLB_COUNTRIES                = "RIBWizardBean_getGlbCountries";
    public static final String  IMPORT_EMPLOYEES                 = "RIBWizardBean_importEmployees";
    public static final String  FIND_MANAGER_URL                 = "AjaxBean_findHWManagerUrl";
    public static final String  VARIFIED_SINGUP_OTP              = "RIBLoginBean_signupOTPverfy";
    public static final String  ON_BOARDING_SAVE_ACCOUNT         = "HWLoginBean_saveAccount";
    public static final String  SEARCH_SITES                     = "EOCustUser_searchSite";
    public static final String  GENERATE_SINGUP_OTP              = "RIBLoginBean_signupOTP";
    public static final String  MARK_AS_READ                     = "EOCustUser_markAsRead";
    public static final String  UPLOAD_FILE                      = "HWCloudFileActionBean_uploadFile";
    public static final String  DOWNLOAD_FILE                    = "HWCloudFileActionBean_downloadFile";
    public static final String  GET_SUGGESTED_EMP                = "EOSiteMain_suggestedEmps";

    //Static
    static String               setWizardIndexActionId;
    /**
     * Cache for wizAddEmployeeActionId(), paired with setWizardIndexActionId above; both are plain
     * static fields, so a stored id lasts as long as the loaded class.
     */
    static String               wizAddEmployeeActionId;

    /**
     * Returns the cached id while FNObjectUtil.isEmptyStr does not report it empty; otherwise
     * picks the wizard bean from the application's eoAppMainPk and stores it. For example pk 26
     * falls in the checklist branch and yields RIBCheckListWizBean_setWizardIndex; pk 4 matches no
     * branch, nothing is stored and the unchanged field (initially null) is returned, so the next
     * call reads the pk and tries again.
     */
    public static String setWizardIndexActionID() {
        if (FNObjectUtil.isEmptyStr(setWizardIndexActionId)) {
            // Read only on a cache miss, so once an id is stored a different eoAppMainPk is not
            // seen.
            long appMainPk = FNApplicationHelper.application().eoAppMainPk();
            if (appMainPk == 1) {
                setWizardIndexActionId = "RIBZipSchWizBean_setWizardIndex";
            } else if (appMainPk == 2 || appMainPk == 22) {
                setWizardIndexActionId = "RIBZipClkWizBean_setWizardIndex";
            } else if (appMainPk == 3 || appMainPk == 11 || appMainPk == 26 || appMainPk == 27) {
                setWizardIndexActionId = "RIBCheckListWizBean_setWizardIndex";
            } else if (appMainPk == 14 || appMainPk == 8) {
                setWizardIndexActionId = "RIBZipSupWizBean_setWizardIndex";
            } else if (appMainPk == 5) {
                setWizardIndexActionId = "RIBShiftBookWizBean_setWizardIndex";
            }
        }
        // Still null when the pk matched no branch.
        return setWizardIndexActionId;
    }

    /**
     * Same caching scheme as setWizardIndexActionID, but only pks 1, 2, 22 and 5 yield an id. Pks
     * that do get a wizard index id, such as 3 or 14, get nothing here, e.g. pk 3 returns null.
     */
    public static String wizAddEmployeeActionId() {
        if (FNObjectUtil.isEmptyStr(wizAddEmployeeActionId)) {
            long appMainPk = FNApplicationHelper.application().eoAppMainPk();
            if (appMainPk == 1) {
                wizAddEmployeeActionId = "RIBZipSchWizBean_addEmployees";
            } else if (appMainPk == 2 || appMainPk == 22) {
                wizAddEmployeeActionId = "RIBZipClkWizBean_addEmployees";
            } else if (appMainPk == 5) {
                wizAddEmployeeActionId = "RIBShiftBookWizBean_addEmployees";
            }
        }
        return wizAddEmployeeActionId;
    }
}
