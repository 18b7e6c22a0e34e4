package com.calvolia.zipchecklist.server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the app's server: the in-memory store behind ZCLStubServer. It is loaded from
 * /stubserver/seed.json (dates there are day offsets from today) and holds every record the
 * actions read and write: users, sites, checklist setups with their tasks, the checklist instances
 * of each day, week or month, the task records with answers, comments, escalations and files.
 */
public class ZCLStore {

    public static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // ---- records (field names are those of seed.json) ----

    public static class Settings {
        public boolean allowEmployeeSignup, isDeviceSharingEnable, enableBiometric, allowTouchIDAuth, webBasedConfig;
        public String languageCode;
        public int weekStartOffset;
    }

    public static class Site {
        public long id;
        public String name;
        public int wizardIndex;
    }

    public static class Role {
        public long id;
        public String description;
    }

    public static class Employee {
        public long id, roleId, siteId;
        public String firstName, lastName, email, phone;
        public boolean pending;

        public String title() {
            return (firstName + " " + (lastName == null ? "" : lastName)).trim();
        }
    }

    public static class User {
        public long id, empPK, roleId, siteId;
        public String email, password, phone, countryCode, empId, pin, cloudAdaptor;
        public boolean isCrew, isOwner, cloudConnected;
        public int unreadMsgs;
    }

    public static class Department {
        public long id;
        public String name;
    }

    public static class Category {
        public long id, departmentId;
        public String name;
    }

    public static class CorrectiveAction {
        public long id;
        public String description;
        public boolean isActive = true;
    }

    /** A checklist setup of a site; freq is Daily, Weekly or Monthly, time the due time in minutes. */
    public static class Checklist {
        public long id, siteId, categoryId;
        public String name, freq = "Daily", notes, helpNotes;
        public boolean onDemand;
        public int time = -1, dayOfWeek, dayOfMonth, order;
    }

    /** A task of a checklist setup; type is one of Yes/No, Temperature, Number, List, Currency, Text. */
    public static class TaskSetup {
        public long id, checklistId, roleId, empId;
        public String description, explanation, type = "Yes/No";
        public float min, max;
        public List<String> options = new ArrayList<>(), temps = new ArrayList<>();
        public List<Long> actions = new ArrayList<>();
        public boolean mandatory, critical, pictureRequired, exceptionEnabled;
        public int order;
    }

    public static class SubIndustry {
        public long id;
        public String name;
        public double order;
        public List<Long> checklists = new ArrayList<>();
    }

    public static class Industry {
        public long id;
        public String name;
        public double order;
        public List<SubIndustry> subIndustries = new ArrayList<>();
    }

    /** One checklist for one period (day, week start, month start), or one on-demand list of a day. */
    public static class Instance {
        public long id, checklistId;
        public LocalDate date;
        public String notes;
    }

    /** The answer record of one task in one checklist instance. */
    public static class TaskRec {
        public long id, setupId, instanceId, roleId, empId, completedBy, crctActionId, correctiveBy, followedBy, acknowledgedBy, correctiveAckBy;
        public boolean isCompleted, boolAnswer, isAuthorized, isFollowUp, followUpAcknowledged, correctiveAcknowledged, lastTaskCompleted;
        public float floatAnswer;
        public int intAnswer;
        public String strAnswer, completedAt, correctiveAction, correctiveAt, followUpDesc, followUpAt, acknowledgedAt, correctiveAckAt;
        public String[] temps = new String[5];
    }

    public static class Comment {
        public long id, taskId, userId;
        public String text, at;
    }

    public static class Escalation {
        public long id, taskId, userId, toUserId, toRoleId;
        public String busiDate, at;
        public boolean dismissed;
    }

    /** A stored file: bytes under fileId, attached to a task record or, as a guide, to a checklist. */
    public static class FileRec {
        public long id, taskId, checklistId, userId, size;
        public String fileId, fileName, objUrl, storage, createdAt;
    }

    public static class Share {
        public long taskId, userId;
        public Map<String, Object> request;
    }

    /** The seed file as Gson reads it. */
    static class Seed {
        Settings settings;
        List<Site> sites;
        List<Role> roles;
        List<Employee> employees;
        List<User> users;
        List<Department> departments;
        List<Category> categories;
        List<CorrectiveAction> correctiveActions;
        List<Checklist> checklists;
        List<TaskSetup> tasks;
        List<Industry> industries;
        List<History> history;
        List<GuideFile> guideFiles;
    }

    /** A past answer in the seed: task setup, day offset and what was recorded. */
    static class History {
        long task, by, crct, toRole, escalatedBy;
        int day, lateMinutes;
        boolean done, bool, followUp, followUpAck, crctAck;
        Float temp;
        Integer num;
        String str, followUpDesc, correctiveAction;
        List<String> temps, comments, files;
    }

    static class GuideFile {
        long checklistId;
        String name, content;
    }

    // ---- state ----

    public Settings settings;
    public final List<Site> sites = new ArrayList<>();
    public final List<Role> roles = new ArrayList<>();
    public final List<Employee> employees = new ArrayList<>();
    public final List<User> users = new ArrayList<>();
    public final List<Department> departments = new ArrayList<>();
    public final List<Category> categories = new ArrayList<>();
    public final List<CorrectiveAction> correctiveActions = new ArrayList<>();
    public final List<Checklist> checklists = new ArrayList<>();
    public final List<TaskSetup> taskSetups = new ArrayList<>();
    public final List<Industry> industries = new ArrayList<>();
    public final List<Instance> instances = new ArrayList<>();
    public final List<TaskRec> tasks = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Escalation> escalations = new ArrayList<>();
    public final List<FileRec> files = new ArrayList<>();
    public final List<Share> shares = new ArrayList<>();
    public final Map<String, byte[]> fileBytes = new HashMap<>();
    /** Sign-in codes by phone number. */
    public final Map<String, String> otps = new HashMap<>();
    /** Session id to user id. */
    public final Map<String, Long> sessions = new HashMap<>();
    /** Ids handed out for grouped rows (older category rows): key to id and back. */
    private final Map<String, Long> keyIds = new HashMap<>();
    private final Map<Long, String> idKeys = new HashMap<>();
    private final Random random = new Random();
    private long nextId = 100000;

    public static ZCLStore fromSeed() {
        try (Reader reader = new InputStreamReader(ZCLStore.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8)) {
            ZCLStore store = new ZCLStore();
            store.load(new Gson().fromJson(reader, Seed.class));
            return store;
        } catch (Exception e) {
            throw new IllegalStateException("seed.json could not be read", e);
        }
    }

    private void load(Seed seed) {
        settings = seed.settings;
        sites.addAll(seed.sites);
        roles.addAll(seed.roles);
        employees.addAll(seed.employees);
        users.addAll(seed.users);
        departments.addAll(seed.departments);
        categories.addAll(seed.categories);
        correctiveActions.addAll(seed.correctiveActions);
        checklists.addAll(seed.checklists);
        taskSetups.addAll(seed.tasks);
        industries.addAll(seed.industries);
        for (GuideFile g : seed.guideFiles) {
            FileRec f = addFile(0, 0, g.name, g.content.getBytes(StandardCharsets.UTF_8), "GOOGLE_DRIVE", "");
            f.checklistId = g.checklistId;
        }
        for (History h : seed.history) loadHistory(h);
    }

    private void loadHistory(History h) {
        TaskSetup setup = setup(h.task);
        Checklist chk = checklist(setup.checklistId);
        LocalDate day = today().plusDays(h.day);
        Instance inst = chk.onDemand ? firstOrNewOnDemand(chk, day) : instance(chk, periodStart(chk.freq, day));
        TaskRec t = task(setup, inst);
        LocalDateTime at = dueAt(chk, inst).plusMinutes(h.lateMinutes > 0 ? h.lateMinutes : -30);
        if (h.done) {
            t.isCompleted = true;
            t.boolAnswer = h.bool;
            t.completedBy = h.by;
            t.completedAt = STAMP.format(at);
            if (h.temp != null) t.floatAnswer = h.temp;
            if (h.num != null) t.intAnswer = h.num;
            t.strAnswer = h.str;
            if (h.temps != null) for (int i = 0; i < h.temps.size(); i++) t.temps[i] = h.temps.get(i);
        }
        if (h.crct > 0 || h.correctiveAction != null) {
            t.crctActionId = h.crct;
            t.correctiveAction = h.correctiveAction;
            t.correctiveAt = t.completedAt;
            t.correctiveBy = h.by;
            t.correctiveAcknowledged = h.crctAck;
            if (h.crctAck) t.correctiveAckAt = STAMP.format(at.plusHours(1));
        }
        if (h.followUp) {
            t.isFollowUp = true;
            t.followUpDesc = h.followUpDesc;
            t.followUpAt = STAMP.format(at.plusMinutes(5));
            t.followedBy = h.by;
            t.followUpAcknowledged = h.followUpAck;
            if (h.followUpAck) t.acknowledgedAt = STAMP.format(at.plusHours(2));
        }
        if (h.comments != null) for (String text : h.comments) addComment(t, h.by, text).at = STAMP.format(at.plusMinutes(1));
        if (h.files != null) for (String name : h.files) addFile(t.id, h.by, name, ("Photo " + name).getBytes(StandardCharsets.UTF_8), "GOOGLE_DRIVE", "");
        if (h.escalatedBy > 0) {
            Escalation e = escalate(t, h.escalatedBy, 0, h.toRole, inst.date);
            e.at = STAMP.format(at.plusMinutes(10));
        }
    }

    // ---- ids, dates ----

    public long newId() {
        return ++nextId;
    }

    /** A stable id for a composed key, e.g. an older category row of one day. */
    public long idForKey(String key) {
        return keyIds.computeIfAbsent(key, k -> {
            long id = newId();
            idKeys.put(id, k);
            return id;
        });
    }

    public String keyForId(long id) {
        return idKeys.get(id);
    }

    public String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
    }

    public String newOtp() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    public LocalDate today() {
        return LocalDate.now();
    }

    public String now() {
        return STAMP.format(LocalDateTime.now());
    }

    public LocalDate weekStart(LocalDate d) {
        int sinceSunday = d.getDayOfWeek().getValue() % 7;
        return d.minusDays((sinceSunday - settings.weekStartOffset + 7) % 7);
    }

    /** The first day of the period of freq that holds d. */
    public LocalDate periodStart(String freq, LocalDate d) {
        if ("Weekly".equals(freq)) return weekStart(d);
        if ("Monthly".equals(freq)) return d.withDayOfMonth(1);
        return d;
    }

    public LocalDate periodEnd(String freq, LocalDate start) {
        if ("Weekly".equals(freq)) return start.plusDays(6);
        if ("Monthly".equals(freq)) return start.plusMonths(1).minusDays(1);
        return start;
    }

    /** When an instance is due: its last day at the checklist's time (end of day without a time). */
    public LocalDateTime dueAt(Checklist chk, Instance inst) {
        LocalDate end = chk.onDemand ? inst.date : periodEnd(chk.freq, inst.date);
        return end.atStartOfDay().plusMinutes(chk.time >= 0 && chk.time < 1440 ? chk.time : 1439);
    }

    /** Whether a weekly or monthly checklist falls on d itself (daily ones always do). */
    public boolean isDueOn(Checklist chk, LocalDate d) {
        if ("Weekly".equals(chk.freq)) return chk.dayOfWeek == d.toEpochDay() - weekStart(d).toEpochDay();
        if ("Monthly".equals(chk.freq)) return chk.dayOfMonth == d.getDayOfMonth() - 1;
        return true;
    }

    // ---- look-ups ----

    public User user(long id) {
        return users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    public Employee employee(long id) {
        return employees.stream().filter(e -> e.id == id).findFirst().orElse(null);
    }

    public Role role(long id) {
        return roles.stream().filter(r -> r.id == id).findFirst().orElse(null);
    }

    public Site site(long id) {
        return sites.stream().filter(s -> s.id == id).findFirst().orElse(null);
    }

    public Category category(long id) {
        return categories.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    public CorrectiveAction correctiveAction(long id) {
        return correctiveActions.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    public Checklist checklist(long id) {
        return checklists.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    public TaskSetup setup(long id) {
        return taskSetups.stream().filter(t -> t.id == id).findFirst().orElse(null);
    }

    public Instance instanceById(long id) {
        return instances.stream().filter(i -> i.id == id).findFirst().orElse(null);
    }

    public TaskRec taskById(long id) {
        return tasks.stream().filter(t -> t.id == id).findFirst().orElse(null);
    }

    public String title(User u) {
        Employee e = employee(u.empPK);
        return e == null ? u.email : e.title();
    }

    public List<Checklist> checklistsOf(long siteId) {
        List<Checklist> list = new ArrayList<>();
        for (Checklist c : checklists) if (c.siteId == siteId) list.add(c);
        list.sort((a, b) -> a.order != b.order ? Integer.compare(a.order, b.order) : Long.compare(a.id, b.id));
        return list;
    }

    public List<TaskSetup> setupsOf(long checklistId) {
        List<TaskSetup> list = new ArrayList<>();
        for (TaskSetup t : taskSetups) if (t.checklistId == checklistId) list.add(t);
        list.sort((a, b) -> a.order != b.order ? Integer.compare(a.order, b.order) : Long.compare(a.id, b.id));
        return list;
    }

    public List<Employee> employeesOf(long siteId) {
        List<Employee> list = new ArrayList<>();
        for (Employee e : employees) if (e.siteId == siteId && !e.pending) list.add(e);
        return list;
    }

    public List<User> usersOf(long siteId) {
        List<User> list = new ArrayList<>();
        for (User u : users) if (u.siteId == siteId) list.add(u);
        return list;
    }

    public List<Department> departmentsOf(long siteId) {
        Set<Long> ids = new LinkedHashSet<>();
        for (Checklist c : checklistsOf(siteId)) {
            Category cat = category(c.categoryId);
            if (cat != null) ids.add(cat.departmentId);
        }
        List<Department> list = new ArrayList<>();
        for (Department d : departments) if (ids.contains(d.id)) list.add(d);
        return list;
    }

    public long departmentOf(Checklist chk) {
        Category cat = category(chk.categoryId);
        return cat == null ? 0 : cat.departmentId;
    }

    // ---- checklist instances and task records ----

    /** The instance of a scheduled checklist for the period starting at start, made on first use. */
    public Instance instance(Checklist chk, LocalDate start) {
        for (Instance i : instances) if (i.checklistId == chk.id && i.date.equals(start)) return i;
        Instance i = new Instance();
        i.id = newId();
        i.checklistId = chk.id;
        i.date = start;
        instances.add(i);
        return i;
    }

    /** The existing instance of a scheduled checklist for a period, or null. */
    public Instance findInstance(Checklist chk, LocalDate start) {
        for (Instance i : instances) if (i.checklistId == chk.id && i.date.equals(start)) return i;
        return null;
    }

    public Instance newOnDemand(Checklist chk, LocalDate day) {
        Instance i = new Instance();
        i.id = newId();
        i.checklistId = chk.id;
        i.date = day;
        instances.add(i);
        return i;
    }

    private Instance firstOrNewOnDemand(Checklist chk, LocalDate day) {
        for (Instance i : onDemandOn(chk.siteId, day)) if (i.checklistId == chk.id) return i;
        return newOnDemand(chk, day);
    }

    /** The on-demand instances of a site created for a day. */
    public List<Instance> onDemandOn(long siteId, LocalDate day) {
        List<Instance> list = new ArrayList<>();
        for (Instance i : instances) {
            Checklist c = checklist(i.checklistId);
            if (c.onDemand && c.siteId == siteId && i.date.equals(day)) list.add(i);
        }
        return list;
    }

    /** The record of a task in an instance, made on first use with the setup's default assignee. */
    public TaskRec task(TaskSetup setup, Instance inst) {
        TaskRec t = findTask(setup.id, inst.id);
        if (t != null) return t;
        t = new TaskRec();
        t.id = newId();
        t.setupId = setup.id;
        t.instanceId = inst.id;
        t.roleId = setup.roleId;
        t.empId = setup.empId;
        tasks.add(t);
        return t;
    }

    public TaskRec findTask(long setupId, long instanceId) {
        for (TaskRec t : tasks) if (t.setupId == setupId && t.instanceId == instanceId) return t;
        return null;
    }

    /** All task records of an instance, in setup order, made on first use. */
    public List<TaskRec> tasksOf(Instance inst) {
        List<TaskRec> list = new ArrayList<>();
        for (TaskSetup s : setupsOf(inst.checklistId)) list.add(task(s, inst));
        return list;
    }

    public void deleteInstance(Instance inst) {
        List<Long> ids = new ArrayList<>();
        for (TaskRec t : tasks) if (t.instanceId == inst.id) ids.add(t.id);
        tasks.removeIf(t -> t.instanceId == inst.id);
        comments.removeIf(c -> ids.contains(c.taskId));
        escalations.removeIf(e -> ids.contains(e.taskId));
        files.removeIf(f -> ids.contains(f.taskId));
        instances.remove(inst);
    }

    public Comment addComment(TaskRec t, long userId, String text) {
        Comment c = new Comment();
        c.id = newId();
        c.taskId = t.id;
        c.userId = userId;
        c.text = text;
        c.at = now();
        comments.add(c);
        return c;
    }

    public List<Comment> commentsOf(long taskId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) if (c.taskId == taskId) list.add(c);
        return list;
    }

    public Escalation escalate(TaskRec t, long byUser, long toUser, long toRole, LocalDate busiDate) {
        Escalation e = new Escalation();
        e.id = newId();
        e.taskId = t.id;
        e.userId = byUser;
        e.toUserId = toUser;
        e.toRoleId = toRole;
        e.busiDate = busiDate.toString();
        e.at = now();
        escalations.add(e);
        return e;
    }

    /** The escalation of a task that is still open, or null. */
    public Escalation openEscalation(long taskId) {
        for (Escalation e : escalations) if (e.taskId == taskId && !e.dismissed) return e;
        return null;
    }

    public boolean wasEscalated(long taskId) {
        return escalations.stream().anyMatch(e -> e.taskId == taskId);
    }

    /** Stores bytes and a file record; taskId 0 keeps the record unattached until an action claims it. */
    public FileRec addFile(long taskId, long userId, String name, byte[] bytes, String storage, String baseUrl) {
        FileRec f = new FileRec();
        f.id = newId();
        f.taskId = taskId;
        f.userId = userId;
        f.fileId = newToken();
        f.fileName = name;
        f.storage = storage;
        f.size = bytes.length;
        f.objUrl = baseUrl + "/file/" + f.fileId;
        f.createdAt = now();
        fileBytes.put(f.fileId, bytes);
        files.add(f);
        return f;
    }

    public FileRec fileByFileId(String fileId) {
        return files.stream().filter(f -> fileId.equals(f.fileId)).findFirst().orElse(null);
    }

    public List<FileRec> filesOf(long taskId) {
        List<FileRec> list = new ArrayList<>();
        for (FileRec f : files) if (taskId > 0 && f.taskId == taskId) list.add(f);
        return list;
    }

    public List<FileRec> guideFilesOf(long checklistId) {
        List<FileRec> list = new ArrayList<>();
        for (FileRec f : files) if (f.taskId == 0 && f.checklistId == checklistId) list.add(f);
        return list;
    }

    // ---- task facts used by the reads ----

    public boolean isTemp(TaskSetup s) {
        return "Temperature".equals(s.type);
    }

    /** A completed temperature task with a reading outside its range. */
    public boolean isFailedTemp(TaskSetup s, TaskRec t) {
        if (!isTemp(s) || t == null) return false;
        if (!s.temps.isEmpty()) {
            for (int i = 0; i < s.temps.size(); i++) {
                String v = t.temps[i];
                if (v != null && !v.isEmpty() && outOfRange(s, Float.parseFloat(v))) return true;
            }
            return false;
        }
        return t.isCompleted && outOfRange(s, t.floatAnswer);
    }

    private boolean outOfRange(TaskSetup s, float v) {
        return v < s.min || v > s.max;
    }

    public boolean isDelayed(TaskRec t) {
        if (t == null || !t.isCompleted || t.completedAt == null) return false;
        Instance inst = instanceById(t.instanceId);
        return LocalDateTime.parse(t.completedAt, STAMP).isAfter(dueAt(checklist(inst.checklistId), inst));
    }

    public boolean isCurrent(Checklist chk, Instance inst) {
        LocalDate end = chk.onDemand ? inst.date : periodEnd(chk.freq, inst.date);
        return !end.isBefore(today());
    }

    /** Whether a user may see a task: crew see only what is given to their role or to them. */
    public boolean visibleTo(User u, long roleId, long empId) {
        return !u.isCrew || roleId == u.roleId || empId == u.empPK;
    }

    /** One task due in a range: its setup, its instance and its record if one exists yet. */
    public static class Due {
        public Checklist chk;
        public TaskSetup setup;
        public LocalDate date;
        public Instance inst;
        public TaskRec rec;

        public boolean done() {
            return rec != null && rec.isCompleted;
        }
    }

    /**
     * The tasks due at a site from a to b: each scheduled checklist once per period that overlaps
     * the range (periods that start after today are not due yet), and each on-demand list made on
     * a day of the range. With byStart, weekly and monthly tasks count only in the range that
     * holds their period's first day, so days of a report never count one task twice.
     */
    public List<Due> dueTasks(User u, LocalDate a, LocalDate b, boolean byStart) {
        List<Due> list = new ArrayList<>();
        for (Checklist chk : checklistsOf(u.siteId)) {
            Set<LocalDate> starts = new LinkedHashSet<>();
            if (chk.onDemand) {
                for (Instance i : instances) if (i.checklistId == chk.id && !i.date.isBefore(a) && !i.date.isAfter(b)) starts.add(i.date);
            } else {
                for (LocalDate d = a; !d.isAfter(b); d = d.plusDays(1)) {
                    LocalDate p = periodStart(chk.freq, d);
                    if (!p.isAfter(today()) && (!byStart || !p.isBefore(a))) starts.add(p);
                }
            }
            for (LocalDate p : starts) {
                List<Instance> insts = new ArrayList<>();
                if (chk.onDemand) {
                    for (Instance i : instances) if (i.checklistId == chk.id && i.date.equals(p)) insts.add(i);
                } else insts.add(findInstance(chk, p));
                for (Instance inst : insts) {
                    for (TaskSetup s : setupsOf(chk.id)) {
                        Due due = new Due();
                        due.chk = chk;
                        due.setup = s;
                        due.date = p;
                        due.inst = inst;
                        due.rec = inst == null ? null : findTask(s.id, inst.id);
                        long role = due.rec != null ? due.rec.roleId : s.roleId;
                        long emp = due.rec != null ? due.rec.empId : s.empId;
                        if (visibleTo(u, role, emp)) list.add(due);
                    }
                }
            }
        }
        return list;
    }
}
