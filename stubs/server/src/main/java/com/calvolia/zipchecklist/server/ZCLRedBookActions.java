/*
 * register maps request names to handlers and shares one ZCLChecklistActions for writing task
 * answers, acknowledgements and assignments. Each category row is keyed by a
 * "cat|category|frequency|onDemand|day" string, which store.idForKey turns into an id.
 * checklistsForCategory splits that key back apart, so both methods must keep the same layout.
 * Counts only include tasks that store.visibleTo allows for the user and that the request's Filter
 * keeps.
 */
package com.calvolia.zipchecklist.server;

import com.calvolia.zipchecklist.server.ZCLChecklistActions.Filter;
import com.calvolia.zipchecklist.server.ZCLJson.Counts;
import com.calvolia.zipchecklist.server.ZCLStore.*;
import com.calvolia.zipchecklist.server.ZCLStubServer.*;
import java.time.LocalDate;
import java.util.*;

import static com.calvolia.zipchecklist.server.ZCLChecklistActions.date;
import static com.calvolia.zipchecklist.server.ZCLJson.obj;
import static com.calvolia.zipchecklist.server.ZCLStubServer.*;

/**
 * Stand-in for the app's server: the actions of the older screens (RIBRedBookBean_*,
 * EOSiteMain_*, EOSiteTask_*): the role-based dashboard, the daily, weekly and monthly category
 * lists and their checklists, on-demand lists, task answers, follow-ups, corrective actions and
 * their acknowledgement, assignment and the checklist trend report.
 */
public class ZCLRedBookActions {

    private final ZCLStore store;
    private final ZCLJson json;
    private final ZCLChecklistActions tasks;

    private ZCLRedBookActions(ZCLStore store) {
        this.store = store;
        this.json = new ZCLJson(store);
        this.tasks = new ZCLChecklistActions(store);
    }

    public static void register(Map<String, Action> actions, ZCLStore store) {
        ZCLRedBookActions a = new ZCLRedBookActions(store);
        actions.put("RIBRedBookBean_dashBoardData", a::dashboard);
        actions.put("RIBRedBookBean_getTasksForDateRange", r -> a.taskDetail(r.user, date(r.o("startDate")), date(r.o("endDate")), false));
        actions.put("RIBRedBookBean_assignTasks", a::assignTasks);
        actions.put("RIBRedBookBean_ackCorrectiveActions", r -> a.ackAll(r, "correctiveStatus"));
        actions.put("RIBRedBookBean_ackFollowUps", r -> a.ackAll(r, "followUpAcknowledged"));
        actions.put("EOSiteMain_checklistTrendReport", r -> obj("trendRowArray", a.tasks.trendRows(r, true)));
        actions.put("EOSiteMain_getAllSiteTasks", a::siteTasks);
        actions.put("EOSiteMain_getFilteredSiteTask", a::siteTasks);
        actions.put("EOSiteMain_getChklistForCat", a::checklistsForCategory);
        actions.put("EOSiteMain_addChkNotes", a::addNotes);
        for (String id : new String[]{"EOSiteTask_updateTask", "EOSiteTask_updateObject", "EOSiteTask_updateCrctTaskMob",
                "EOSiteTask_updateCorrectiveTask", "EOSiteTask_updateFollowUp", "EOSiteTask_ackFollowUp", "EOSiteTask_ackCorrectiveTask"})
            actions.put(id, a::updateTask);
        actions.put("EOSiteDayChklist_deleteObject", a::deleteOnDemand);
        actions.put("EOCustCatChkList_createOnDemandChecklist", a::createOnDemand);
    }

    // ---- dashboard ----

    /** Today's tasks of each frequency by assignee, the month's follow-ups and corrective actions still to acknowledge. */
    private Object dashboard(Req r) {
        User u = r.user;
        LocalDate today = store.today();
        List<Due> due = store.dueTasks(u, today, today, false);
        Map<String, Object> m = obj("Daily", byRole(u, due, "Daily"), "Weekly", byRole(u, due, "Weekly"), "Monthly", byRole(u, due, "Monthly"),
                "numOfUnReadMsgs", u.unreadMsgs, "activeEmpCountForSelectedSite", store.employeesOf(u.siteId).size());
        m.put("bneTaskDetail", taskDetail(u, today.withDayOfMonth(1), today, true));
        return m;
    }

    /** BNETaskByRole: counts of one frequency for me, each role, individual employees and unassigned tasks. */
    private Map<String, Object> byRole(User u, List<Due> due, String freq) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("myTask", roleStatus(u, due, freq, "my", 0));
        for (String name : new String[]{"Manager", "Supervisor", "Crew"}) {
            Role role = ZCLStore.find(store.roles, x -> x.description.equals(name));
            m.put(name.toLowerCase(), roleStatus(u, due, freq, "role", role == null ? -1 : role.id));
        }
        m.put("employee", roleStatus(u, due, freq, "emp", 0));
        m.put("unassigned", roleStatus(u, due, freq, "none", 0));
        return m;
    }

    private Map<String, Object> roleStatus(User u, List<Due> due, String freq, String kind, long roleId) {
        int num = 0, done = 0;
        Set<Long> emps = new LinkedHashSet<>();
        for (Due d : due) {
            if (!freq.equals(d.chk.onDemand ? "Daily" : d.chk.freq)) continue;
            long role = d.rec != null ? d.rec.roleId : d.setup.roleId, emp = d.rec != null ? d.rec.empId : d.setup.empId;
            boolean in = switch (kind) {
                case "my" -> emp == u.empPK;
                case "role" -> emp == 0 && role == roleId;
                case "emp" -> emp > 0 && emp != u.empPK;
                default -> emp == 0 && role == 0;
            };
            if (!in) continue;
            num++;
            if (d.done()) done++;
            if (emp > 0) emps.add(emp);
        }
        Map<String, Object> m = obj("numTask", num, "numCompletedTask", done, "empPKArray", "emp".equals(kind) ? new ArrayList<>(emps) : new ArrayList<>());
        if ("my".equals(kind)) m.put("empPK", u.empPK);
        else if ("role".equals(kind)) m.put("rolePK", roleId);
        else if ("none".equals(kind)) m.put("rolePK", 0L);
        return m;
    }

    /** BNETaskDetail: the follow-up and corrective-action tasks of a date range (or only those pending), with the people to pick from. */
    private Map<String, Object> taskDetail(User u, LocalDate start, LocalDate end, boolean pending) {
        List<Object> followUps = new ArrayList<>(), corrective = new ArrayList<>();
        List<Due> due = store.dueTasks(u, start, end, true);
        due.sort((a, b) -> a.date.compareTo(b.date));
        for (Due d : due) {
            if (d.rec == null) continue;
            if (d.rec.isFollowUp && !(pending && d.rec.followUpAcknowledged)) followUps.add(json.siteTask(d.rec));
            if (d.rec.crctActionId > 0 && !(pending && d.rec.correctiveAcknowledged)) corrective.add(json.siteTask(d.rec));
        }
        return obj("bneSiteTask", obj("followUpTasks", followUps, "crctTasks", corrective), "eoEmpMainArrayForAssign", json.empMains(u.siteId),
                "eoCustRoleArray", json.roles(), "eoCustUserArray", json.custUsers(u.siteId), "enableEmailFlag", true);
    }

    private Object ackAll(Req r, String flag) {
        List<Object> pks = list(r.o("taskPks"));
        if (pks.isEmpty()) throw refuse("There is nothing to acknowledge");
        for (Object pk : pks) {
            TaskRec t = store.taskById(lng(pk));
            if (t != null) tasks.applyUpdate(t, Map.of(flag, true), r.user);
        }
        return obj("message", pks.size() + " tasks acknowledged");
    }

    private Object assignTasks(Req r) {
        long role = lng(r.o("assignedToRole")), emp = lng(r.o("assignedToEmp"));
        List<Object> result = new ArrayList<>();
        for (Object pk : list(r.o("taskPKs"))) {
            TaskRec t = store.taskById(lng(pk));
            if (t == null) throw refuse("The task was not found");
            tasks.assign(t, role, emp, r.user);
            result.add(json.siteTask(t));
        }
        return result;
    }

    // ---- category lists ----

    /** The category rows of a day for each frequency (data~daily, data~weekly, data~monthly), with the filter's people. */
    private Object siteTasks(Req r) {
        User u = r.user;
        Map<String, Object> filterMap = map(r.q("filteredMap"));
        Filter f = new Filter(filterMap);
        LocalDate day = date(r.o("busiDate"));
        Map<String, Object> m = obj("eoEmpMainArrayForAssign", json.empMains(u.siteId), "eoCustRoleArray", json.roles(),
                "eoCustUserArray", json.custUsers(u.siteId), "eoChkDepartmentArray", json.departments(u.siteId),
                "numOfUnReadMsgs", u.unreadMsgs, "enableEmailFlag", true);
        for (String freq : new String[]{"Daily", "Weekly", "Monthly"}) m.put(freq.toLowerCase(), categoryRows(u, f, freq, day));
        return m;
    }

    /** EOSiteCategoty rows: the site's checklists of a frequency grouped by category, on-demand ones in their own rows (daily only). */
    private List<Object> categoryRows(User u, Filter f, String freq, LocalDate day) {
        List<Object> rows = new ArrayList<>();
        Map<String, Counts> groups = new LinkedHashMap<>();
        for (Checklist c : store.checklistsOf(u.siteId)) {
            if (c.onDemand ? !"Daily".equals(freq) : !c.freq.equals(freq)) continue;
            String key = "cat|" + c.categoryId + "|" + freq + "|" + c.onDemand + "|" + day;
            Counts n = groups.computeIfAbsent(key, k -> new Counts());
            for (Instance inst : instancesOf(c, day)) for (TaskRec t : visible(u, f, inst)) n.add(store, store.setup(t.setupId), t);
        }
        for (Map.Entry<String, Counts> g : groups.entrySet()) {
            String[] k = g.getKey().split("\\|");
            boolean onDemand = Boolean.parseBoolean(k[3]);
            Counts n = g.getValue();
            if (n.tasks == 0 && !onDemand && (f.active || u.isCrew)) continue;
            Checklist first = firstOf(u, Long.parseLong(k[1]), freq, onDemand);
            rows.add(obj("primaryKey", store.idForKey(g.getKey()), "description", store.category(first.categoryId).name,
                    "dayOfWeek", first.dayOfWeek, "dayOfMonth", first.dayOfMonth, "displayOrder", first.order, "isOnDemand", onDemand,
                    "numTasks", n.tasks, "ttlTasksCmpleted", n.completed, "numTasksDelayed", n.delayed, "numMandTask", n.mand,
                    "mandTasksCmpleted", n.mandDone, "numCrtcTask", n.crit, "numCrtcTaskNotCompleted", n.critNotDone,
                    "canAdd", onDemand, "canDelete", onDemand && !u.isCrew, "endTime", first.time,
                    "eoCustChkCtgry", json.oldCategory(first.categoryId, freq, onDemand, first.time)));
        }
        return rows;
    }

    private Checklist firstOf(User u, long categoryId, String freq, boolean onDemand) {
        for (Checklist c : store.checklistsOf(u.siteId))
            if (c.categoryId == categoryId && c.onDemand == onDemand && (onDemand || c.freq.equals(freq))) return c;
        throw refuse("The category was not found");
    }

    /** A scheduled checklist's instance of the period of day (none in the future), or the on-demand lists made that day. */
    private List<Instance> instancesOf(Checklist c, LocalDate day) {
        List<Instance> list = new ArrayList<>();
        if (c.onDemand) {
            for (Instance i : store.onDemandOn(c.siteId, day)) if (i.checklistId == c.id) list.add(i);
        } else if (!store.periodStart(c.freq, day).isAfter(store.today())) list.add(store.instance(c, store.periodStart(c.freq, day)));
        return list;
    }

    private List<TaskRec> visible(User u, Filter f, Instance inst) {
        List<TaskRec> list = new ArrayList<>();
        for (TaskRec t : store.tasksOf(inst)) if (store.visibleTo(u, t.roleId, t.empId) && f.keeps(t)) list.add(t);
        return list;
    }

    /** The checklists of a category row, and for on-demand rows the setups that can be added (chkListForCategory). */
    private Object checklistsForCategory(Req r) {
        String key = store.keyForId(lng(r.o("primaryKey")));
        if (key == null) throw refuse("The category was not found");
        String[] k = key.split("\\|");
        long categoryId = Long.parseLong(k[1]);
        String freq = k[2];
        boolean onDemand = Boolean.parseBoolean(k[3]);
        LocalDate day = LocalDate.parse(k[4]);
        Filter f = new Filter(map(r.q("filteredMap")));
        List<Object> lists = new ArrayList<>(), addable = new ArrayList<>();
        for (Checklist c : store.checklistsOf(r.user.siteId)) {
            if (c.categoryId != categoryId || c.onDemand != onDemand || !onDemand && !c.freq.equals(freq)) continue;
            if (onDemand) addable.add(obj("primaryKey", c.id, "description", c.name, "eoCustChkList_description", c.name));
            for (Instance inst : instancesOf(c, day)) {
                List<TaskRec> recs = visible(r.user, f, inst);
                if (recs.isEmpty() && (f.active || r.user.isCrew)) continue;
                lists.add(catChkList(inst, recs));
            }
        }
        Body body = new Body();
        body.put("data", lists);
        body.put("chkListForCategory", addable);
        return body;
    }

    private Map<String, Object> catChkList(Instance inst, List<TaskRec> recs) {
        Counts n = new Counts();
        for (TaskRec t : recs) n.add(store, store.setup(t.setupId), t);
        Checklist c = store.checklist(inst.checklistId);
        return json.catChkList(inst, recs, n, store.isCurrent(c, inst));
    }

    private Object addNotes(Req r) {
        Instance inst = store.instanceById(lng(r.o("primaryKey")));
        if (inst == null) throw refuse("The checklist was not found");
        inst.notes = str(r.o("notes"));
        return catChkList(inst, visible(r.user, new Filter(Map.of()), inst));
    }

    // ---- tasks ----

    /** Every older task update: the objectHash's answer keys are written to the task of headerID. */
    private Object updateTask(Req r) {
        TaskRec t = store.taskById(r.headerID());
        if (t == null) throw refuse("The task was not found");
        tasks.applyUpdate(t, r.objectHash, r.user);
        return json.siteTask(t);
    }

    // ---- on-demand lists ----

    private Object createOnDemand(Req r) {
        Checklist c = store.checklist(r.headerID());
        if (c == null || !c.onDemand || c.siteId != r.user.siteId) throw refuse("The checklist was not found");
        Instance inst = store.newInstance(c, store.today());
        return catChkList(inst, store.tasksOf(inst));
    }

    private Object deleteOnDemand(Req r) {
        Instance inst = store.instanceById(r.headerID());
        if (inst == null || !store.checklist(inst.checklistId).onDemand) throw refuse("The checklist was not found");
        store.deleteInstance(inst);
        return obj("message", "The checklist is deleted");
    }
}
