/*
 * Builds the nested maps and lists that are sent back as JSON replies, reading every value from
 * one shared ZCLStore. obj pairs alternating keys and values into an insertion-ordered map, and
 * each maps a list through one converter. Every other method is built from these two, so a task
 * map nests its comments, files, assignee, open escalation and corrective actions. Counts tallies
 * a checklist's tasks one add call at a time, and the checklist row builders copy its totals under
 * several field names.
 */
package com.calvolia.zipchecklist.server;

import com.calvolia.zipchecklist.server.ZCLStore.*;
import java.util.*;

/**
 * Stand-in for the app's server: turns store records into the JSON objects the app reads, under
 * the field names of its entities and beans (EOCustUser, ZCEmpMain, EOCustRole, EOCommentDetail,
 * EOFile, BNESiteTaskSetup, EOSiteTask, EOSiteCategory, EOSiteCategoty, EOCustCatChkList, ...).
 */
public class ZCLJson {

    private final ZCLStore store;

    public ZCLJson(ZCLStore store) {
        this.store = store;
    }

    /** A JSON object from key, value pairs. */
    public static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    // ---- people ----

    public Map<String, Object> currentUser(User u) {
        Role role = store.role(u.roleId);
        return obj("primaryKey", u.id, "title", store.title(u), "emailId", u.email, "eoEmpMainPK", u.empPK,
                "isCrew", u.isCrew, "isOwner", u.isOwner, "numOfUnReadMsgs", u.unreadMsgs,
                "activeEmpCountForSelectedSite", store.employeesOf(u.siteId).size(), "cloudAdaptor", u.cloudAdaptor,
                "cloudConnected", u.cloudConnected, "siteName", store.site(u.siteId).name, "eoSiteMainPK", u.siteId,
                "custRoleForUser", role == null ? null : role.description, "userDateFormat", "MM/dd/yyyy",
                "defaultFormat", obj("temparatureFormart", "F"),
                "wizardPending", store.checklistsOf(u.siteId).isEmpty());
    }

    public Map<String, Object> custUser(User u) {
        if (u == null) return null;
        Role role = store.role(u.roleId);
        return obj("primaryKey", u.id, "title", store.title(u), "emailId", u.email, "objUrl", null,
                "custRoleForUser", role == null ? null : role.description, "eoEmpMainPK", u.empPK);
    }

    /** Each item of a list turned into JSON. */
    public static <T> List<Object> each(List<T> list, java.util.function.Function<T, Object> toJson) {
        List<Object> out = new ArrayList<>();
        for (T t : list) out.add(toJson.apply(t));
        return out;
    }

    public List<Object> custUsers(long siteId) {
        return each(store.usersOf(siteId), this::custUser);
    }

    public Map<String, Object> empMain(Employee e) {
        return obj("primaryKey", e.id, "title", e.title(), "name", e.title(), "firstName", e.firstName,
                "lastName", e.lastName, "emailID", e.email == null ? "" : e.email, "eoRole", e.roleId);
    }

    public List<Object> empMains(long siteId) {
        return each(store.employeesOf(siteId), this::empMain);
    }

    public Map<String, Object> role(Role r) {
        return obj("primaryKey", r.id, "description", r.description, "altaCustRole", r.description, "eoRole_primaryKey", r.id);
    }

    public List<Object> roles() {
        return each(store.roles, this::role);
    }

    /** Departments under both the newer (deptName) and the older (departmentName) field name. */
    public List<Object> departments(long siteId) {
        return each(store.departmentsOf(siteId), d -> obj("primaryKey", d.id, "deptName", d.name, "departmentName", d.name, "isActive", true));
    }

    /** The assignee of a task (EoAssignedTask / ZCEmpMain fields), or null when unassigned. */
    public Map<String, Object> assignee(long roleId, long empId) {
        if (empId > 0) {
            Employee e = store.employee(empId);
            if (e != null) return obj("primaryKey", e.id, "name", e.title(), "title", e.title(), "eoRole", 0L,
                    "isRoleBased", false, "isActive", true, "emailID", e.email == null ? "" : e.email);
        }
        if (roleId > 0) {
            Role r = store.role(roleId);
            if (r != null) return obj("primaryKey", r.id, "name", r.description, "title", r.description, "eoRole", r.id,
                    "isRoleBased", true, "isActive", true, "emailID", "");
        }
        return null;
    }

    private Map<String, Object> assignedUser(long userId) {
        User u = store.user(userId);
        return u == null ? null : obj("primaryKey", u.id, "title", store.title(u), "name", store.title(u), "eoRole", 0L, "isRoleBased", false);
    }

    // ---- comments, files, escalations, corrective actions ----

    public Map<String, Object> comment(Comment c) {
        return obj("primaryKey", c.id, "commentText", c.text, "commentedByMap", custUser(store.user(c.userId)),
                "createdAt", c.at, "commentedAt", c.at);
    }

    public List<Object> comments(long taskId) {
        return each(store.commentsOf(taskId), this::comment);
    }

    public Map<String, Object> file(FileRec f) {
        return obj("primaryKey", f.id, "fileId", f.fileId, "fileName", f.fileName, "objUrl", f.objUrl(store),
                "storageType", f.storage, "size", f.size, "createdAt", f.createdAt, "isArchive", false,
                "canDeleteFile", f.taskId > 0, "eoFileDetailPrimaryKey", f.id);
    }

    /** BNEChkTaskFile: the file and its task file detail (same key here). */
    public Map<String, Object> chkTaskFile(FileRec f) {
        return obj("primaryKey", f.id, "eoFile", file(f), "createdAt", f.createdAt);
    }

    public List<Object> chkTaskFiles(List<FileRec> files) {
        return each(files, this::chkTaskFile);
    }

    public Map<String, Object> escalation(Escalation e) {
        if (e == null) return null;
        Role role = store.role(e.toRoleId);
        return obj("primaryKey", e.id, "escalatedCustUser", custUser(store.user(e.userId)),
                "eoCustRole", role == null ? null : role(role), "busiDate", e.busiDate, "escalatedAt", e.at, "formattedEscalatedAt", e.at);
    }

    public List<Object> correctiveActions(TaskSetup s) {
        List<Object> list = new ArrayList<>();
        for (long id : s.actions) {
            CorrectiveAction c = store.correctiveAction(id);
            if (c != null) list.add(obj("primaryKey", c.id, "description", c.description, "isActive", c.isActive));
        }
        return list;
    }

    // ---- tasks ----

    /** BNESiteTaskSetup: one task of a checklist instance as the newer screens read it. */
    public Map<String, Object> taskSetup(TaskRec t) {
        TaskSetup s = store.setup(t.setupId);
        Instance inst = store.instanceById(t.instanceId);
        Checklist chk = store.checklist(inst.checklistId);
        Map<String, Object> m = obj("primaryKey", t.id, "eoSiteDayChklistPK", inst.id, "eoChkSiteTaskPK", t.id,
                "eoCustChkTaskSetupPK", s.id, "eoCustCorrectiveAction", t.crctActionId, "description", s.description,
                "textDesc", s.description, "expDescription", s.explanation, "taskTypeIID", s.type,
                "boolAnswer", t.boolAnswer, "strAnswer", t.strAnswer, "floatAnswer", t.floatAnswer, "intAnswer", t.intAnswer,
                "checkListTypeIID", chk.freq, "isYesNoTask", "Yes/No".equals(s.type), "isTempTask", store.isTemp(s),
                "isNumberTask", "Number".equals(s.type), "isListTask", "List".equals(s.type), "isTextTask", "Text".equals(s.type),
                "isCurrencyTask", "Currency".equals(s.type), "isOnDemand", chk.onDemand, "isPictureReqd", s.pictureRequired,
                "isExceptionEnabled", s.exceptionEnabled, "completedAt", t.completedAt, "formattedCompletedAt", t.completedAt,
                "completedByMap", custUser(store.user(t.completedBy)), "assignToMap", assignee(t.roleId, t.empId),
                "listTask", listTask(s), "minTemp", s.min, "maxTemp", s.max, "isCompleted", t.isCompleted,
                "busiDate", inst.date.toString(), "noOfTempToBeTaken", s.temps.size(), "isMultiValueSetup", !s.temps.isEmpty(),
                "eoChkTaskFileDetailArray", chkTaskFiles(store.filesOf(t.id)), "eoChkTaskCommentDetailArray", comments(t.id),
                "eoCustChkTaskCrctActionArray", correctiveActions(s), "eoChkTaskEscalation", escalation(store.openEscalation(t.id)));
        for (int i = 0; i < 5; i++) {
            m.put("tempDesc" + (i + 1), i < s.temps.size() ? s.temps.get(i) : null);
            m.put("tempAnswer" + (i + 1), t.temps[i]);
        }
        return m;
    }

    public List<Object> taskSetups(List<TaskRec> recs) {
        return each(recs, this::taskSetup);
    }

    /** The options of a list task as the app parses them: {"0": {"id", "name"}, ...}. */
    private String listTask(TaskSetup s) {
        if (s.options.isEmpty()) return null;
        Map<String, Object> items = new LinkedHashMap<>();
        for (int i = 0; i < s.options.size(); i++) items.put(String.valueOf(i), obj("id", String.valueOf(i), "name", s.options.get(i)));
        return new com.google.gson.Gson().toJson(items);
    }

    /** EOSiteTask: one task record with its comments and files, under the fields of both generations. */
    public Map<String, Object> siteTask(TaskRec t) {
        TaskSetup s = store.setup(t.setupId);
        Instance inst = store.instanceById(t.instanceId);
        Checklist chk = store.checklist(inst.checklistId);
        CorrectiveAction ca = store.correctiveAction(t.crctActionId);
        User correctiveBy = store.user(t.correctiveAcknowledged ? t.correctiveAckBy : t.correctiveBy);
        List<Object> fileDetails = each(store.filesOf(t.id), f -> obj("primaryKey", f.id, "eoFile", file(f)));
        String range = store.isTemp(s) ? fmt(s.min) + "~" + fmt(s.max) : null;
        List<Object> comments = comments(t.id);
        return obj("primaryKey", t.id, "eoCustTaskSetup_description", s.description, "taskDescription", s.description,
                "eoCustTaskSetup_expDescription", s.explanation, "eoCustTaskSetup_description2", range, "description2", range,
                "answerType", s.type.toLowerCase(), "floatAnswer", t.floatAnswer, "boolAnswer", t.boolAnswer, "intAnswer", t.intAnswer,
                "strAnswer", t.strAnswer, "isCompleted", t.isCompleted, "completedAt", t.completedAt, "completedBy", t.completedBy,
                "completedByMap", custUser(store.user(t.completedBy)), "createdByMap", custUser(store.user(t.completedBy)),
                "busiDate", inst.date.toString(), "isAuthorized", t.isAuthorized, "noOfComments", comments.size(),
                "noOfAttachment", fileDetails.size(), "isFollowUp", t.isFollowUp, "followUpDesc", t.followUpDesc,
                "followUpAt", t.followUpAt, "followedByMap", assignedUser(t.followedBy), "followUpAcknowledged", t.followUpAcknowledged,
                "acknowledgedAt", t.acknowledgedAt, "acknowledgedByMap", assignedUser(t.acknowledgedBy),
                "custCorrectiveAction", t.crctActionId, "correctiveAction", t.correctiveAction,
                "crctActionDesc", ca == null ? null : ca.description, "isActiveCrctTask", ca != null && ca.isActive,
                "correctiveAt", t.correctiveAt, "correctiveStatus", t.correctiveAcknowledged, "correctiveAcknowledged", t.correctiveAcknowledged,
                "correctiveAckAt", t.correctiveAckAt, "correctiveByMap", correctiveBy == null ? new LinkedHashMap<>() : obj("primaryKey", correctiveBy.id, "title", store.title(correctiveBy)),
                "chkCtgryName", store.category(chk.categoryId).name, "chkListName", chk.name, "freqTypeIID", chk.freq,
                "isDaily", "Daily".equals(chk.freq), "isWeekly", "Weekly".equals(chk.freq), "isMonthly", "Monthly".equals(chk.freq),
                "isEditable", store.isCurrent(chk, inst), "isMandatory", s.mandatory, "isCritical", s.critical,
                "custTaskCrctActionArray", correctiveActions(s), "eoTkFileDetailArray", fileDetails, "eoTkCommentDetailArray", comments,
                "assignToMap", assignee(t.roleId, t.empId), "eoCustTkMinorCtgry", chk.categoryId, "eoCustTaskSetup_displayOrder", s.order,
                "displayOrder", s.order, "objUrl", null);
    }

    public List<Object> siteTasks(List<TaskRec> recs) {
        return each(recs, this::siteTask);
    }

    private static String fmt(float f) {
        return f == Math.rint(f) ? String.valueOf((long) f) : String.valueOf(f);
    }

    // ---- checklists ----

    /** Task counts of a checklist row. */
    public static class Counts {
        public int tasks, completed, onTime, delayed, mand, mandDone, crit, critNotDone, crct, followUp, followUpAck;

        public void add(ZCLStore store, TaskSetup s, TaskRec t) {
            boolean done = t != null && t.isCompleted;
            tasks++;
            if (done) {
                completed++;
                if (store.isDelayed(t)) delayed++;
                else onTime++;
            }
            if (s.mandatory) {
                mand++;
                if (done) mandDone++;
            }
            if (s.critical) {
                crit++;
                if (!done || !t.boolAnswer && "Yes/No".equals(s.type)) critNotDone++;
            }
            if (t != null && (t.crctActionId > 0 || t.correctiveAction != null && !t.correctiveAction.isEmpty())) crct++;
            if (t != null && t.isFollowUp) {
                followUp++;
                if (t.followUpAcknowledged) followUpAck++;
            }
        }
    }

    /** EOCustChkCtgry of the newer screens: the checklist setup with its guide files. */
    public Map<String, Object> chkSetup(Checklist c) {
        return obj("primaryKey", c.id, "id", String.valueOf(c.id), "textDesc", c.name, "isOnDemand", c.onDemand, "isActive", true,
                "isRecurInDay", false, "freqTypeIID", c.freq, "dayOfMonth", c.dayOfMonth, "dailyTimeArray", String.valueOf(c.time),
                "dayOfWeek", c.dayOfWeek, "helpNotes", c.helpNotes, "eoCustChkSetupGuideArray", chkTaskFiles(store.guideFilesOf(c.id)));
    }

    /** EOSiteCategory: one checklist instance as a row of the newer lists. */
    public Map<String, Object> siteCategory(Instance inst, Counts n, boolean canDelete) {
        Checklist c = store.checklist(inst.checklistId);
        return obj("primaryKey", inst.id, "description", c.name, "eoCustChkSetup", chkSetup(c), "eoCustChkSetupPK", c.id,
                "numTasks", n.tasks, "ttlTasksCmpleted", n.completed, "numTasksCompleted", n.onTime, "numTasksDelayed", n.delayed,
                "numMandTask", n.mand, "mandTasksCmpleted", n.mandDone, "numCrtcTask", n.crit, "numCrtcTaskNotCompleted", n.critNotDone,
                "endTime", c.time, "dailyTimeArray", String.valueOf(c.time), "dayOfWeek", c.dayOfWeek, "dayOfMonth", c.dayOfMonth,
                "freqTypeIID", c.freq, "isFixedDateInMonth", true, "weekOfMonth", c.dayOfMonth / 7, "isOnDemand", c.onDemand,
                "canAdd", c.onDemand, "canDelete", canDelete, "busiDate", inst.date.toString());
    }

    /** EOCustCatChkList: one checklist instance of the older screens, with its tasks. */
    public Map<String, Object> catChkList(Instance inst, List<TaskRec> recs, Counts n, boolean editable) {
        Checklist c = store.checklist(inst.checklistId);
        return obj("primaryKey", inst.id, "description", c.name, "eoCustChkList_description", c.name, "eoCustChkList", c.id,
                "dayOfWeek", c.dayOfWeek, "dayOfMonth", c.dayOfMonth, "displayOrder", c.order, "isOnDemand", c.onDemand,
                "endTime", c.time, "numTasks", n.tasks, "numTasksCompleted", n.onTime, "numTasksDelayed", n.delayed,
                "ttlTasksCmpleted", n.completed, "numTasksRemaining", n.tasks - n.completed, "numMandTask", n.mand,
                "numMandTaskCompleted", n.mandDone, "numMandTaskNotCompleted", n.mand - n.mandDone, "numCrtcTask", n.crit,
                "numCrtcTaskCompleted", n.crit - n.critNotDone, "numCrtcTaskNotCompleted", n.critNotDone, "numCrctAction", n.crct,
                "numFollowup", n.followUp, "numFollowupAck", n.followUpAck, "notes", c.notes, "eoCustChkList_notes", inst.notes,
                "isEditable", editable, "chkStatus", n.completed == n.tasks ? "completed" : "pending",
                "eoCustChkCtgry", oldCategory(c.categoryId, c.freq, c.onDemand, c.time), "eoSiteTaskArray", siteTasks(recs));
    }

    /** EOCustChkCtgry of the older screens: a category of checklists of one frequency. */
    public Map<String, Object> oldCategory(long categoryId, String freq, boolean onDemand, int time) {
        ZCLStore.Category cat = store.category(categoryId);
        return obj("primaryKey", cat.id, "id", String.valueOf(cat.id), "description", cat.name, "freqTypeIID", freq,
                "isOnDemand", onDemand, "isActive", true, "endTime", time, "eoChkDepartment", cat.departmentId, "dayOfWeek", 0, "dayOfMonth", 0);
    }
}
