/*
 * register puts one handler per request name into the shared action map; each handler reads
 * request values through Req and rejects bad input by throwing refuse. Sign-in by email and
 * password, employee id and PIN, or phone number and one-time code always ends in signIn, which
 * stores a new token in store.sessions against the user's id. saveTasks copies the chosen
 * sub-industry's checklists and task setups to the user's site with fresh ids, using a Gson round
 * trip, and only when the site has no checklists yet. It then sets the site's wizardIndex to -1.
 */
package com.calvolia.zipchecklist.server;

import com.calvolia.zipchecklist.server.ZCLStore.*;
import com.calvolia.zipchecklist.server.ZCLStubServer.*;
import java.util.*;

import static com.calvolia.zipchecklist.server.ZCLJson.obj;
import static com.calvolia.zipchecklist.server.ZCLStubServer.*;

/**
 * Stand-in for the app's server: sign-in (password, employee id + PIN, phone + one-time code),
 * customer settings, the menu, sign-up, forgotten password, employee invitation and the setup
 * wizard that gives a new site the checklists of its sub-industry.
 */
public class ZCLLoginActions {

    private static final String APP = "com.calvolia.zipchecklist.";

    private final ZCLStore store;
    private final ZCLJson json;

    private ZCLLoginActions(ZCLStore store) {
        this.store = store;
        this.json = new ZCLJson(store);
    }

    public static void register(Map<String, Action> actions, ZCLStore store) {
        ZCLLoginActions a = new ZCLLoginActions(store);
        actions.put("AjaxBean_customerData", r -> a.settings());
        actions.put("RIBLoginBean_authenticateUserMob", a::authenticate);
        actions.put("EOCustomer_loginViaEmpPin", a::loginViaEmpPin);
        actions.put("AjaxBean_generateOTP", a::generateOtp);
        actions.put("AjaxBean_login", a::loginViaOtp);
        actions.put("AjaxBean_forgotPassword", a::forgotPassword);
        actions.put("HWLoginBean_signup", a::signup);
        actions.put("RIBLoginBean_getDataForCustomer", a::dataForCustomer);
        actions.put("EOCustUser_empInviteLink", a::inviteLink);
        actions.put("RIBCheckListWizBean_eoIndustries", r -> a.industries());
        actions.put("RIBCheckListWizBean_saveTasks", a::saveTasks);
        actions.put("RIBCheckListWizBean_setWizardIndex", a::setWizardIndex);
    }

    private Map<String, Object> settings() {
        ZCLStore.Settings s = store.settings;
        return obj("allowEmployeeSignup", s.allowEmployeeSignup, "isDeviceSharingEnable", s.isDeviceSharingEnable,
                "enableBiometric", s.enableBiometric, "allowTouchIDAuth", s.allowTouchIDAuth, "webBasedConfig", s.webBasedConfig,
                "languageCode", s.languageCode, "weekStartOffset", s.weekStartOffset, "eoAppMainPk", s.eoAppMainPk);
    }

    /** Opens a session for the user: {sessionId, currentUser}. */
    private Map<String, Object> signIn(User u) {
        String session = store.newToken();
        store.sessions.put(session, u.id);
        return obj("sessionId", session, "currentUser", json.currentUser(u));
    }

    private Object authenticate(Req r) {
        String loginId = str(r.o("loginId")), password = str(r.o("password"));
        boolean byEmpId = bool(r.o("isEmpIdLogin"));
        for (User u : store.users) {
            boolean idMatches = byEmpId ? u.empId != null && u.empId.equals(loginId) : u.email.equalsIgnoreCase(String.valueOf(loginId).trim());
            if (idMatches && (byEmpId ? u.pin : u.password).equals(password)) return signIn(u);
        }
        throw refuse("Invalid email id or password");
    }

    /** Employee id and PIN; a device that signs in by PIN alone sends a blank id, and the PIN must then name one
     *  employee (the request names no device, so all the stand-in's employees are looked at). */
    private Object loginViaEmpPin(Req r) {
        String empId = str(r.o("employeeId")), pin = str(r.o("pin"));
        boolean pinOnly = empId == null || empId.trim().isEmpty();
        List<User> matches = new ArrayList<>();
        for (User u : store.users)
            if (u.empId != null && (pinOnly || u.empId.equals(empId)) && u.pin.equals(pin)) matches.add(u);
        if (matches.size() == 1) return signIn(matches.get(0));
        throw refuse("Invalid employee id or PIN");
    }

    private User userByPhone(String phone) {
        for (User u : store.users) if (u.phone != null && u.phone.equals(phone)) return u;
        return null;
    }

    private Object generateOtp(Req r) {
        String phone = str(r.o("phoneNumber"));
        if (userByPhone(phone) == null) throw refuse("No account is registered with this phone number");
        store.otps.put(phone, store.newOtp());
        return obj("message", "A verification code has been sent to " + phone);
    }

    private Object loginViaOtp(Req r) {
        String phone = str(r.o("phoneNumber")), otp = str(r.o("otp"));
        User u = userByPhone(phone);
        if (u == null || otp == null || !otp.equals(store.otps.get(phone))) throw refuse("Invalid verification code");
        store.otps.remove(phone);
        return signIn(u);
    }

    private Object forgotPassword(Req r) {
        String email = str(r.o("emailId"));
        for (User u : store.users)
            if (u.email.equalsIgnoreCase(String.valueOf(email).trim())) return obj("message", "A password reset link has been sent to " + u.email);
        throw refuse("No account is registered with this email id");
    }

    private Object signup(Req r) {
        String email = str(r.o("emailId"));
        if (email == null || email.isBlank()) throw refuse("Please enter your email id");
        for (User u : store.users) if (u.email.equalsIgnoreCase(email.trim())) throw refuse("An account with this email id already exists");
        Employee e = new Employee();
        e.id = store.newId();
        e.firstName = str(r.o("firstName"));
        e.lastName = str(r.o("lastName"));
        e.email = email.trim();
        e.phone = str(r.o("phoneNumber"));
        e.pending = true;
        store.employees.add(e);
        return obj("message", "Your request has been sent. You can sign in once your manager approves it.");
    }

    private Object dataForCustomer(Req r) {
        return obj("currentUser", json.currentUser(r.user), "settings", settings(), "menus", menus(r.user));
    }

    /** One entry per top-level screen; crew get their checklists first and no management screens. */
    private List<Object> menus(User u) {
        List<Object> menus = new ArrayList<>();
        if (!u.isCrew) menus.add(menu("MENU_DASHBOARD", "Dashboard", "revamp.ui.fragments.DashboardFragment", true));
        menus.add(menu("MENU_CHECKLIST", "Today's Checklists", "revamp.ui.fragments.TodayChecklistFragment", u.isCrew));
        menus.add(menu("MENU_UPCOMING_CHECKLIST", "Upcoming Checklists", "revamp.ui.fragments.UpcomingCheckListFragment", false));
        // The older main page: its dashboard and the daily, weekly and monthly tabs (pageIndex 0 to 3).
        Map<String, Object> redBook = obj("menuId", "MENU_RED_BOOK", "title", "Red Book",
                "className", "com.android.foundation.ui.fragment.FNTabHostFragment", "isDefault", false);
        redBook.put("tabs", List.of(obj("title", "Dashboard", "className", APP + "ui.fragments.DashboardFragment"),
                obj("title", "Daily", "className", APP + "ui.fragments.DailyCategoryFragment"),
                obj("title", "Weekly", "className", APP + "ui.fragments.WeeklyCategoryFragment"),
                obj("title", "Monthly", "className", APP + "ui.fragments.MonthlyCategoryFragment")));
        if (u.isCrew) {
            menus.add(redBook);
            return menus;
        }
        menus.add(menu("MENU_HISTORICAL_CHECKLIST", "Historical Checklists", "revamp.ui.fragments.HistoricalChecklist", false));
        menus.add(menu("MENU_TASK_ASSIGNMENT", "Task Assignment", "revamp.ui.fragments.TaskAssignmentFragment", false));
        menus.add(menu("MENU_REPORT", "Trend Report", "revamp.ui.fragments.TrendReportFragment", false));
        menus.add(menu("MENU_EXCEPTION", "Exceptions", "revamp.ui.fragments.DashboardDetailFragment", false));
        menus.add(redBook);
        menus.add(menu("MENU_TREND_REPORT", "Checklist Trends", "ui.fragments.TrendReportFragment", false));
        menus.add(menu("MENU_CORRECTIVE_ACTIONS", "Corrective Actions", "ui.fragments.CorrectiveTaskFragment", false));
        menus.add(menu("MENU_CORRECTIVE_ACKNOWLEDGED", "Acknowledged Corrective Actions", "ui.fragments.CorrectiveAcknowledgedFragment", false));
        menus.add(menu("MENU_FOLLOWED", "Follow-ups", "ui.fragments.FollowedTaskFragment", false));
        menus.add(menu("MENU_FOLLOWED_ACKNOWLEDGED", "Acknowledged Follow-ups", "ui.fragments.FollowedAcknowledgedFragment", false));
        return menus;
    }

    private static Map<String, Object> menu(String id, String title, String screen, boolean isDefault) {
        return obj("menuId", id, "title", title, "className", APP + screen, "isDefault", isDefault);
    }

    /** The invitation text a manager shares with the site's employees. */
    private Object inviteLink(Req r) {
        String site = store.site(r.user.siteId).name;
        String link = r.baseUrl + "/invite/" + Long.toHexString(r.user.siteId * 7919L + 12345L);
        int pending = 0;
        for (Employee e : store.employees) if (e.siteId == r.user.siteId && e.pending) pending++;
        String who = bool(r.o("inviteAll")) ? "all employees" : "the employee";
        return "Hi, " + store.title(r.user) + " invites " + who + " of " + site + " to the checklist app. Sign up here: " + link
                + (pending > 0 ? " (" + pending + " requests are waiting for approval)" : "");
    }

    // ---- setup wizard ----

    private Object industries() {
        List<Object> list = new ArrayList<>();
        for (Industry i : store.industries) {
            List<Object> subs = new ArrayList<>();
            for (SubIndustry s : i.subIndustries) subs.add(obj("primaryKey", s.id, "description", s.name, "displayOrder", s.order));
            list.add(obj("primaryKey", i.id, "description", i.name, "displayOrder", i.order, "eoSubIndustryArray", subs));
        }
        return obj("industry", list);
    }

    /** Copies the checklists (with their tasks) that the chosen sub-industry lists to the user's site. */
    private Object saveTasks(Req r) {
        long subPk = lng(r.o("subIndustryPk"));
        SubIndustry sub = null;
        for (Industry i : store.industries) for (SubIndustry s : i.subIndustries) if (s.id == subPk) sub = s;
        if (sub == null) throw refuse("Please select an industry");
        if (!store.checklistsOf(r.user.siteId).isEmpty()) throw refuse("Checklists are already set up for this site");
        for (long chkId : sub.checklists) {
            Checklist from = store.checklist(chkId);
            Checklist c = copy(from, Checklist.class);
            c.id = store.newId();
            c.siteId = r.user.siteId;
            store.checklists.add(c);
            for (TaskSetup t : store.setupsOf(from.id)) {
                TaskSetup n = copy(t, TaskSetup.class);
                n.id = store.newId();
                n.checklistId = c.id;
                n.empId = 0;
                store.taskSetups.add(n);
            }
        }
        store.site(r.user.siteId).wizardIndex = -1;
        Body body = new Body();
        body.put("data", obj("message", sub.checklists.size() + " checklists are set up for " + sub.name));
        body.put("mobResponse", json.currentUser(r.user));
        return body;
    }

    private Object setWizardIndex(Req r) {
        store.site(r.user.siteId).wizardIndex = (int) lng(r.o("wizardIndex"));
        return json.currentUser(r.user);
    }

    private static <T> T copy(T from, Class<T> type) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(gson.toJson(from), type);
    }
}
