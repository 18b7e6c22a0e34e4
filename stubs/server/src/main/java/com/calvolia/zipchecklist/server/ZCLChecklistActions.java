/*
 * Maps the action names of the checklist screens to handlers that read and change an in-memory
 * ZCLStore and answer with maps built through ZCLJson. register makes one instance per store and
 * puts method references under each name, and several names share one handler. The dashboard, list
 * and trend handlers count tasks from store.dueTasks or from checklist instances, keeping only
 * those that visibleTo and the request's Filter allow. The write handlers find the task with
 * resolveTask, which can create the instance and the task record on first use, then change the
 * record and add a comment that records the change. Bad input ends a handler by throwing what
 * refuse returns, with a message for the screen.
 */
package com.calvolia.zipchecklist.server;

import com.calvolia.zipchecklist.server.ZCLJson.Counts;
import com.calvolia.zipchecklist.server.ZCLStore.*;
import com.calvolia.zipchecklist.server.ZCLStubServer.*;
import java.time.LocalDate;
import java.util.*;

import static com.calvolia.zipchecklist.server.ZCLJson.obj;
import static com.calvolia.zipchecklist.server.ZCLStubServer.*;

/**
 * Stand-in for the app's server: the actions of the newer screens (HWZipChecklistBean_*): the
 * dashboard and its exception and escalation details, today's, upcoming and past checklists with
 * their tasks, answers, comments, escalations, assignment, the trend report and attachments, plus
 * the task actions both generations share (entity data, comments, sharing, file records).
 */
public class ZCLChecklistActions {

    final ZCLStore store;
    final ZCLJson json;

    ZCLChecklistActions(ZCLStore store) {
        this.store = store;
        this.json = new ZCLJson(store);
    }

    public static void register(Map<String, Action> actions, ZCLStore store) {
        ZCLChecklistActions a = new ZCLChecklistActions(store);
        actions.put("HWZipChecklistBean_getDashboardDataForMob", a::dashboard);
        actions.put("HWZipChecklistBean_getDashboardDetailForMob", a::dashboardDetail);
        actions.put("HWZipChecklistBean_getAllSiteChecklist", a::siteChecklists);
        actions.put("HWZipChecklistBean_getSiteChklistByRole", a::siteChecklists);
        actions.put("HWZipChecklistBean_getFilteredSiteChklist", a::siteChecklists);
        actions.put("HWZipChecklistBean_getHistoricalChklists", a::historical);
        actions.put("HWZipChecklistBean_getFilterHistoricalChklist", a::historical);
        actions.put("HWZipChecklistBean_getTasksForChecklist", a::tasksForChecklist);
        actions.put("HWZipChecklistBean_getTasksForAssignment", a::tasksForChecklist);
        actions.put("HWZipChecklistBean_getAssignmentChklists", a::assignmentChecklists);
        actions.put("HWZipChecklistBean_updateTaskStatus", a::updateTask);
        actions.put("HWZipChecklistBean_updateMultiValTask", a::updateTask);
        actions.put("HWZipChecklistBean_updateCrctTaskWithTemp", a::updateTask);
        actions.put("HWZipChecklistBean_addTaskComment", a::addTaskComment);
        actions.put("HWZipChecklistBean_updateEscalatesTask", a::escalate);
        actions.put("EOChkSiteTask_dismissEscalatedTask", a::dismissEscalation);
        actions.put("HWZipChecklistBean_assignTasks", a::assignTasks);
        actions.put("EOSiteChkGroup_chkTrendReport", r -> obj("trendRowArray", a.trendRows(r, false)));
        actions.put("HWZipChecklistBean_uploadAttachment", a::uploadAttachment);
        actions.put("HWZipChecklistBean_deleteEOChkSiteFile", a::deleteFile);
        actions.put("EOSiteTask_updateMultipleObjects", a::updateMultipleObjects);
        actions.put("FNPageLoadBean_entityData", a::entityData);
        actions.put("EOSiteTask_addComment", a::addComment);
        actions.put("EOSiteTask_shareTask", a::shareTask);
    }

    // ---- dashboard ----

    private Object dashboard(Req r) {
        User u = r.user;
        LocalDate today = store.today(), week = store.weekStart(today);
        List<Due> todays = store.dueTasks(u, today, today, false);
        Map<String, Object> m = common(u);
        m.put("todayTaskDetail", weekStatus(todays));
        m.put("yesterdayTaskDetail", weekStatus(store.dueTasks(u, today.minusDays(1), today.minusDays(1), false)));
        m.put("currentWeekTaskDetail", weekStatus(store.dueTasks(u, week, today, false)));
        m.put("prevWeekTaskDetail", weekStatus(store.dueTasks(u, week.minusDays(7), week.minusDays(1), false)));
        List<Object> exceptions = exceptions(todays);
        m.put("exceptionTaskArray", exceptions);
        m.put("exceptionTaskCount", exceptions.size());
        m.put("escalatedTaskArray", openEscalations(u, today));
        m.put("eoCustUserArray", json.custUsers(u.siteId));
        return m;
    }

    private Object dashboardDetail(Req r) {
        User u = r.user;
        LocalDate day = date(r.o("busiDate"));
        Map<String, Object> m = common(u);
        m.put("eoCustUserArray", json.custUsers(u.siteId));
        if (bool(r.o("isExpDetail"))) m.put("exceptionTaskArray", exceptions(store.dueTasks(u, day, day, false)));
        else m.put("escalatedTaskArray", openEscalations(u, day));
        return m;
    }

    /** BNEWeekTaskStatus: all, escalated and failed-temperature counts of the due tasks. */
    private Map<String, Object> weekStatus(List<Due> due) {
        int done = 0, escalated = 0, temps = 0, failed = 0;
        for (Due d : due) {
            if (d.done()) done++;
            if (d.rec != null && store.wasEscalated(d.rec.id)) escalated++;
            if (store.isTemp(d.setup) && d.done()) {
                temps++;
                if (store.isFailedTemp(d.setup, d.rec)) failed++;
            }
        }
        return obj("numTasks", due.size(), "numTasksCompleted", done, "numTaskRemaining", due.size() - done,
                "numEscalationTasks", due.size(), "numEscalationTasksCompleted", escalated, "numEscalationTasksRemaning", due.size() - escalated,
                "numExcepTasks", temps, "numExcepTasksCompleted", failed, "numExcepTasksRemaning", temps - failed);
    }

    private List<Object> exceptions(List<Due> due) {
        List<Object> list = new ArrayList<>();
        for (Due d : due) if (d.setup.exceptionEnabled && store.isFailedTemp(d.setup, d.rec)) list.add(json.taskSetup(d.rec));
        return list;
    }

    /** Escalations still open on a day (made on it or before), of tasks the user may see. */
    private List<Object> openEscalations(User u, LocalDate day) {
        List<Object> list = new ArrayList<>();
        for (Escalation e : store.escalations) {
            TaskRec t = store.taskById(e.taskId);
            if (e.dismissed || t == null || LocalDate.parse(e.busiDate).isAfter(day)) continue;
            Checklist chk = store.checklist(store.instanceById(t.instanceId).checklistId);
            if (chk.siteId == u.siteId && store.visibleTo(u, t.roleId, t.empId)) list.add(json.taskSetup(t));
        }
        return list;
    }

    // ---- checklist lists ----

    /** The people, roles and departments every list screen offers for filters and assignment. */
    Map<String, Object> common(User u) {
        return obj("bneChkecklistUserArray", json.custUsers(u.siteId), "eoCustRoleArray", json.roles(),
                "eoEmpMainArrayForAssign", json.empMains(u.siteId), "eoCustChkDeptArray", json.departments(u.siteId),
                "eoChkDepartmentArray", json.departments(u.siteId), "rolePKs", u.roleId, "empPKs", u.empPK,
                "enableEmailFlag", true, "numOfUnReadMsgs", u.unreadMsgs);
    }

    /** Today's lists: daily and on-demand checklists, weekly and monthly ones due today, the rest of them as upcoming. */
    private Object siteChecklists(Req r) {
        return currentChecklists(r.user, new Filter(map(r.q("filteredMap"))), true);
    }

    /** Every checklist of its current period, for assigning tasks (daily, weekly, monthly). */
    private Object assignmentChecklists(Req r) {
        return currentChecklists(r.user, new Filter(Map.of()), false);
    }

    private Object currentChecklists(User u, Filter f, boolean today) {
        LocalDate day = store.today();
        Map<String, Object> m = common(u);
        List<Object> daily = new ArrayList<>(), weekly = new ArrayList<>(), monthly = new ArrayList<>(), upWeekly = new ArrayList<>(), upMonthly = new ArrayList<>();
        for (Checklist c : store.checklistsOf(u.siteId)) {
            if (c.onDemand) continue;
            boolean now = !today || store.isDueOn(c, day);
            List<Object> target = "Daily".equals(c.freq) ? daily : "Weekly".equals(c.freq) ? (now ? weekly : upWeekly) : (now ? monthly : upMonthly);
            addRow(target, u, f, store.instance(c, store.periodStart(c.freq, day)));
        }
        for (Instance i : store.onDemandOn(u.siteId, day)) addRow(daily, u, f, i);
        m.put(today ? "todayDailyChkArray" : "dailyChkArray", daily);
        m.put(today ? "todayWeeklyChkArray" : "weeklyChkArray", weekly);
        m.put(today ? "todayMnthChkArray" : "monthlyChkArray", monthly);
        if (today) {
            m.put("weeklyChkArray", upWeekly);
            m.put("monthlyChkArray", upMonthly);
        }
        return m;
    }

    /** The daily and on-demand checklists of a past day. */
    private Object historical(Req r) {
        User u = r.user;
        Filter f = new Filter(map(r.q("filteredMap")));
        LocalDate day = date(r.o("busiDate"));
        List<Object> daily = new ArrayList<>();
        if (!day.isAfter(store.today())) {
            for (Checklist c : store.checklistsOf(u.siteId)) if (!c.onDemand && "Daily".equals(c.freq)) addRow(daily, u, f, store.instance(c, day));
            for (Instance i : store.onDemandOn(u.siteId, day)) addRow(daily, u, f, i);
        }
        Map<String, Object> m = common(u);
        m.put("dailyChkArray", daily);
        return m;
    }

    /** Adds an EOSiteCategory row counted over the tasks the user sees and the filter keeps; none kept, no row. */
    private void addRow(List<Object> rows, User u, Filter f, Instance inst) {
        Checklist c = store.checklist(inst.checklistId);
        if (!f.keepsChecklist(store.departmentOf(c))) return;
        Counts n = new Counts();
        for (TaskRec t : store.tasksOf(inst))
            if (store.visibleTo(u, t.roleId, t.empId) && f.keeps(t)) n.add(store, store.setup(t.setupId), t);
        if (n.tasks > 0 || !f.active && !u.isCrew) rows.add(json.siteCategory(inst, n, c.onDemand && !u.isCrew));
    }

    private Object tasksForChecklist(Req r) {
        Instance inst = store.instanceById(lng(r.o("eoChecklistHdrPK")));
        if (inst == null) throw refuse("The checklist was not found");
        Filter f = new Filter(map(r.q("filteredMap")));
        List<TaskRec> recs = new ArrayList<>();
        for (TaskRec t : store.tasksOf(inst)) if (store.visibleTo(r.user, t.roleId, t.empId) && f.keeps(t)) recs.add(t);
        return obj("bneSiteTaskSetupArray", json.taskSetups(recs));
    }

    /** The filter of the list screens: taskStatus (0 open, 1 done), rolePKs, empPKs, isUnAssign, deptPKs/skipDept. */
    static class Filter {
        final List<Long> status = new ArrayList<>(), roles = new ArrayList<>(), emps = new ArrayList<>(), depts = new ArrayList<>();
        final boolean byAssignee, unassigned, skipDept, active;

        Filter(Map<String, Object> m) {
            for (Object o : list(m.get("taskStatus"))) status.add(lng(o));
            for (Object o : list(m.get("rolePKs"))) roles.add(lng(o));
            for (Object o : list(m.get("empPKs"))) emps.add(lng(o));
            for (Object o : list(m.get("deptPKs"))) depts.add(lng(o));
            unassigned = bool(m.get("isUnAssign"));
            byAssignee = m.containsKey("rolePKs") || m.containsKey("empPKs") || m.containsKey("isUnAssign");
            skipDept = !m.containsKey("deptPKs") || bool(m.get("skipDept"));
            active = !m.isEmpty();
        }

        boolean keepsChecklist(long departmentId) {
            return skipDept || depts.isEmpty() || depts.contains(departmentId);
        }

        boolean keeps(TaskRec t) {
            if (!status.isEmpty() && !status.contains(t.isCompleted ? 1L : 0L)) return false;
            if (!byAssignee) return true;
            if (t.roleId == 0 && t.empId == 0) return unassigned;
            return roles.contains(t.roleId) || emps.contains(t.empId);
        }
    }

    // ---- answers, comments, escalations ----

    /** The task a newer screen names: by eoChkSiteTaskPK, else by setup and instance (or the period of busiDate). */
    TaskRec resolveTask(Map<String, Object> h) {
        long taskPk = lng(h.get("eoChkSiteTaskPK"));
        if (taskPk > 0) {
            TaskRec t = store.taskById(taskPk);
            if (t == null) throw refuse("The task was not found");
            return t;
        }
        TaskSetup s = store.setup(lng(h.get("eoCustChkTaskSetupPK")));
        if (s == null) throw refuse("The task was not found");
        Checklist c = store.checklist(s.checklistId);
        Instance inst = store.instanceById(lng(h.get("eoSiteDayChklistPK")));
        if (inst == null) {
            if (c.onDemand) throw refuse("The checklist was not found");
            inst = store.instance(c, store.periodStart(c.freq, date(h.get("busiDate"))));
        }
        return store.task(s, inst);
    }

    private Object updateTask(Req r) {
        TaskRec t = resolveTask(r.objectHash);
        applyUpdate(t, r.objectHash, r.user);
        return json.taskSetup(t);
    }

    /**
     * Writes the answer keys a screen sends into a task record: isCompleted (stamps who and when),
     * boolAnswer, floatAnswer, intAnswer, strAnswer, tempAnswer1-5, the corrective action (catalog
     * key or text), isAuthorized, follow-up and acknowledgements (followUpAcknowledged, correctiveStatus), and a comment from commentText.
     */
    void applyUpdate(TaskRec t, Map<String, Object> h, User u) {
        if (h.containsKey("boolAnswer")) t.boolAnswer = bool(h.get("boolAnswer"));
        if (h.containsKey("floatAnswer")) t.floatAnswer = flt(h.get("floatAnswer"));
        if (h.containsKey("intAnswer")) t.intAnswer = (int) flt(h.get("intAnswer"));
        if (h.containsKey("strAnswer")) t.strAnswer = str(h.get("strAnswer"));
        for (int i = 0; i < 5; i++) if (h.containsKey("tempAnswer" + (i + 1))) t.temps[i] = str(h.get("tempAnswer" + (i + 1)));
        if (h.containsKey("isAuthorized")) t.isAuthorized = bool(h.get("isAuthorized"));
        if (h.containsKey("isCompleted")) {
            boolean done = bool(h.get("isCompleted"));
            if (done && !t.isCompleted) {
                t.completedAt = store.now();
                t.completedBy = u.id;
            } else if (!done) {
                t.completedAt = null;
                t.completedBy = 0;
            }
            t.isCompleted = done;
        }
        Object action = h.containsKey("eoCustCorrectiveAction") ? h.get("eoCustCorrectiveAction") : h.get("custCorrectiveAction");
        if (action != null || h.containsKey("correctiveAction")) {
            if (action != null) t.crctActionId = lng(action);
            if (h.containsKey("correctiveAction")) t.correctiveAction = str(h.get("correctiveAction"));
            boolean any = t.crctActionId > 0 || t.correctiveAction != null && !t.correctiveAction.isEmpty();
            t.correctiveAt = any ? store.now() : null;
            t.correctiveBy = any ? u.id : 0;
            if (!any) t.correctiveAcknowledged = false;
        }
        if (h.containsKey("isFollowUp")) {
            t.isFollowUp = bool(h.get("isFollowUp"));
            t.followUpDesc = t.isFollowUp ? str(h.get("followUpDesc")) : null;
            t.followUpAt = t.isFollowUp ? store.now() : null;
            t.followedBy = t.isFollowUp ? u.id : 0;
            t.followUpAcknowledged = false;
        }
        if (bool(h.get("followUpAcknowledged")) && t.isFollowUp) {
            t.followUpAcknowledged = true;
            t.acknowledgedAt = store.now();
            t.acknowledgedBy = u.id;
        }
        if (bool(h.get("correctiveStatus")) && t.correctiveAt != null) {
            t.correctiveAcknowledged = true;
            t.correctiveAckAt = store.now();
            t.correctiveAckBy = u.id;
        }
        if (h.containsKey("isLastTaskCompleted")) t.lastTaskCompleted = bool(h.get("isLastTaskCompleted"));
        String comment = str(h.get("commentText"));
        if (comment != null && !comment.isBlank()) store.addComment(t, u.id, comment.trim());
    }

    private Object addTaskComment(Req r) {
        String text = str(r.o("commentText"));
        if (text == null || text.isBlank()) throw refuse("Please enter a comment");
        TaskRec t = resolveTask(r.objectHash);
        Body body = new Body();
        body.put("data", json.comment(store.addComment(t, r.user.id, text.trim())));
        body.put("eoChkSiteTaskPK", t.id);
        body.put("message", "Comment added");
        return body;
    }

    /** Escalates a task to a role or a user, with the user's comment and a comment that records the escalation. */
    private Object escalate(Req r) {
        String text = str(r.o("commentText"));
        if (text == null || text.isBlank()) throw refuse("Please enter a comment");
        TaskRec t = resolveTask(r.objectHash);
        boolean byRole = bool(r.o("isByRole"));
        long to = lng(r.o(byRole ? "eoCustRole" : "eoCustUser"));
        String toName;
        if (byRole) {
            if (store.role(to) == null) throw refuse("Please select a recipient");
            toName = store.role(to).description;
        } else {
            if (store.user(to) == null) throw refuse("Please select a recipient");
            toName = store.title(store.user(to));
            store.user(to).unreadMsgs++;
        }
        Escalation old = store.openEscalation(t.id);
        if (old != null) old.dismissed = true;
        Escalation e = store.escalate(t, r.user.id, byRole ? 0 : to, byRole ? to : 0, date(r.o("busiDate")));
        Comment note = store.addComment(t, r.user.id, "Escalated to " + toName);
        Comment comment = store.addComment(t, r.user.id, text.trim());
        Body body = new Body();
        body.put("data", obj("eoChkEscalationComment", json.comment(note), "eoChkTaskCommentDetail", json.comment(comment),
                "eoChkTaskEscalation", json.escalation(e), "eoChkSiteTaskPK", t.id));
        body.put("message", "Task escalated to " + toName);
        return body;
    }

    private Object dismissEscalation(Req r) {
        TaskRec t = store.taskById(r.headerID());
        Escalation e = t == null ? null : store.openEscalation(t.id);
        if (e == null) throw refuse("This task has no open escalation");
        e.dismissed = true;
        store.addComment(t, r.user.id, "Escalation resolved");
        Body body = new Body();
        body.put("message", "The escalation is resolved");
        return body;
    }

    // ---- assignment ----

    /** Gives the chosen tasks (and every task of the chosen checklists) to a role or an employee, or unassigns them. */
    private Object assignTasks(Req r) {
        long role = lng(r.o("assignedToRole")), emp = lng(r.o("assignedToEmp"));
        List<TaskRec> chosen = new ArrayList<>();
        for (Object o : list(r.o("selectedTaskArray"))) {
            Map<String, Object> h = new java.util.HashMap<>(map(o));
            h.putIfAbsent("busiDate", r.o("busiDate"));
            chosen.add(resolveTask(h));
        }
        for (Object o : list(r.o("selectedChkSetupArray"))) {
            Instance inst = store.instanceById(lng(map(o).get("eoChecklistHdrPK")));
            if (inst != null) for (TaskRec t : store.tasksOf(inst)) if (!chosen.contains(t)) chosen.add(t);
        }
        if (chosen.isEmpty()) throw refuse("Please select a task");
        List<Object> assigned = new ArrayList<>();
        for (TaskRec t : chosen) {
            assign(t, role, emp, r.user);
            assigned.add(json.taskSetup(t));
        }
        return obj("assignedTaskArray", assigned);
    }

    /** Assigns a task record and its setup (so later periods keep the assignee), with a comment naming it. */
    void assign(TaskRec t, long role, long emp, User by) {
        t.roleId = emp > 0 ? 0 : role;
        t.empId = emp;
        TaskSetup s = store.setup(t.setupId);
        s.roleId = t.roleId;
        s.empId = t.empId;
        Map<String, Object> to = json.assignee(t.roleId, t.empId);
        store.addComment(t, by.id, to == null ? "Task unassigned" : "Task assigned to " + to.get("name"));
    }

    // ---- trend report ----

    /** One EOTrendReport row per day of the range; newer rows count corrective actions as totalCrctTask, older rows critical tasks. */
    List<Object> trendRows(Req r, boolean older) {
        LocalDate start = date(r.o("startDate")), end = date(r.o("endDate"));
        if (end.isAfter(store.today())) end = store.today();
        List<Object> rows = new ArrayList<>();
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
            Counts n = new Counts();
            for (Due due : store.dueTasks(r.user, d, d, true)) n.add(store, due.setup, due.rec);
            float unAck = n.followUp == 0 ? 0 : (n.followUp - n.followUpAck) * 100f / n.followUp;
            Map<String, Object> row = obj("busiDate", d.toString(), "totalTask", n.tasks, "totalCompleted", n.completed,
                    "dueTask", n.tasks - n.completed, "totalDelayed", n.delayed, "totalDelayedCompleted", n.delayed,
                    "totalFlwUpTask", n.followUp, "totalFlwUpAckTask", n.followUpAck, "noOfFollowUpUnAck", n.followUp - n.followUpAck,
                    "totalFlwUpUnAckTask", unAck, "totalCrctTask", older ? n.crit : n.crct);
            if (older) {
                row.put("totalCorrectiveTask", n.crct);
                row.put("totalCrctTaskCompleted", n.crit - n.critNotDone);
                row.put("totalCrctTaskNotCompleted", n.critNotDone);
                row.put("totalFailedCrct", n.crit == 0 ? 0 : n.critNotDone * 100f / n.crit);
            }
            rows.add(row);
        }
        return rows;
    }

    // ---- attachments ----

    /**
     * Attaches uploaded files to a task. The file list is the objectHash's list of file maps, each
     * naming the fileId (or objUrl) that /file/upload gave, and fileName. A call whose files carry
     * no fileId yet (before the bytes are sent) only makes sure the task record exists.
     */
    private Object uploadAttachment(Req r) {
        TaskRec t = resolveTask(r.objectHash);
        List<FileRec> added = attachFiles(t, r);
        Comment note = added.isEmpty() ? null : store.addComment(t, r.user.id, "Attached " + names(added));
        return obj("primaryKey", t.id, "eoChkSiteTaskPK", t.id, "eoChkTaskCommentDetail", note == null ? null : json.comment(note),
                "chkTaskFileArray", json.chkTaskFiles(added));
    }

    private List<FileRec> attachFiles(TaskRec t, Req r) {
        List<FileRec> added = new ArrayList<>();
        for (Object value : r.objectHash.values()) {
            for (Object o : list(value)) {
                Map<String, Object> m = map(o);
                String fileId = str(m.get("fileId")), url = str(m.get("objUrl"));
                if (fileId == null && url != null && url.contains("/file/")) fileId = url.substring(url.lastIndexOf('/') + 1);
                if (fileId == null) continue;
                FileRec f = store.fileByFileId(fileId);
                if (f == null || f.taskId == t.id) continue;
                f.taskId = t.id;
                f.userId = r.user.id;
                String name = str(m.containsKey("fileName") ? m.get("fileName") : m.get("name"));
                if (name != null) f.fileName = name;
                added.add(f);
            }
        }
        return added;
    }

    private static String names(List<FileRec> files) {
        List<String> names = new ArrayList<>();
        for (FileRec f : files) names.add(f.fileName);
        return String.join(", ", names);
    }

    private Object deleteFile(Req r) {
        long pk = lng(r.o("eoChkTaskFileDetailPK"));
        FileRec f = ZCLStore.find(store.files, x -> x.id == pk && x.taskId > 0);
        if (f == null) throw refuse("The file was not found");
        store.files.remove(f);
        store.fileBytes.remove(f.fileId);
        return json.comment(store.addComment(store.taskById(f.taskId), r.user.id, "Removed " + f.fileName));
    }

    /** The older screens' file update: attaches the uploaded files to the task of headerID and answers the task. */
    private Object updateMultipleObjects(Req r) {
        long pk = r.headerID() > 0 ? r.headerID() : lng(r.o("primaryKey"));
        TaskRec t = store.taskById(pk);
        if (t == null) throw refuse("The task was not found");
        List<FileRec> added = attachFiles(t, r);
        if (!added.isEmpty()) store.addComment(t, r.user.id, "Attached " + names(added));
        return json.siteTask(t);
    }

    // ---- task entity, comments, sharing ----

    private Object entityData(Req r) {
        if (!"EOSiteTask".equals(str(r.q("entityName")))) throw refuse("Unknown entity " + r.q("entityName"));
        TaskRec t = store.taskById(r.headerID());
        if (t == null) throw refuse("The task was not found");
        return json.siteTask(t);
    }

    private Object addComment(Req r) {
        TaskRec t = store.taskById(r.headerID());
        String text = str(r.o("commentText"));
        if (t == null) throw refuse("The task was not found");
        if (text == null || text.isBlank()) throw refuse("Please enter a comment");
        return json.comment(store.addComment(t, r.user.id, text.trim()));
    }

    /**
     * Shares a task with users: the task is headerID (or the objectHash's primaryKey), the
     * recipients are the user keys listed in the objectHash (plain keys or maps with primaryKey).
     * Each recipient gets an unread message.
     */
    private Object shareTask(Req r) {
        long pk = r.headerID() > 0 ? r.headerID() : lng(r.o("primaryKey"));
        TaskRec t = store.taskById(pk);
        if (t == null) throw refuse("The task was not found");
        List<User> to = new ArrayList<>();
        for (Object value : r.objectHash.values())
            for (Object o : list(value)) {
                User u = store.user(o instanceof Map ? lng(map(o).get("primaryKey")) : lng(o));
                if (u != null && !to.contains(u)) to.add(u);
            }
        for (User u : to) u.unreadMsgs++;
        ZCLStore.Share share = new ZCLStore.Share();
        share.taskId = t.id;
        share.userId = r.user.id;
        share.request = r.objectHash;
        store.shares.add(share);
        return obj("message", "The task was shared with " + to.size() + (to.size() == 1 ? " user" : " users"));
    }

    static LocalDate date(Object value) {
        String s = str(value);
        return s == null || s.isBlank() ? LocalDate.now() : LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s);
    }
}
