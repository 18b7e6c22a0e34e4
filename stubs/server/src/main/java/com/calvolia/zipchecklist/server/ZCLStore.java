package com.calvolia.zipchecklist.server;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;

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
        /** The app's record on the server: which app the customer runs (its wizard and file actions follow it). */
        public long eoAppMainPk;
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
        public String email, password, phone, empId, pin, cloudAdaptor;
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
        public String fileId, fileName, storage, createdAt;

        public String objUrl(ZCLStore store) {
            return store.baseUrl + "/file/" + fileId;
        }
    }

    public static class Share {
        public long taskId, userId;
        public Map<String, Object> request;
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

    /** Where the server answers, for file addresses. */
    public transient String baseUrl = "";
    // The seed's lists are read into these fields; the transient ones start empty.
    public Settings settings;
    public List<Site> sites;
    public List<Role> roles;
    public List<Employee> employees;
    public List<User> users;
    public List<Department> departments;
    public List<Category> categories;
    public List<CorrectiveAction> correctiveActions;
    public List<Checklist> checklists;
    public List<TaskSetup> taskSetups;
    public List<Industry> industries;
    private List<History> history;
    private List<GuideFile> guideFiles;
    public final transient List<Instance> instances = new ArrayList<>();
    public final transient List<TaskRec> tasks = new ArrayList<>();
    public final transient List<Comment> comments = new ArrayList<>();
    public final transient List<Escalation> escalations = new ArrayList<>();
    public final transient List<FileRec> files = new ArrayList<>();
    public final transient List<Share> shares = new ArrayList<>();
    public final transient Map<String, byte[]> fileBytes = new HashMap<>();
    /** Sign-in codes by phone number. */
    public final transient Map<String, String> otps = new HashMap<>();
    /** Session id to user id. */
    public final transient Map<String, Long> sessions = new HashMap<>();
    /** Ids handed out for grouped rows (older category rows): key to id and back. */
    private final transient Map<String, Long> keyIds = new HashMap<>();
    private final transient Map<Long, String> idKeys = new HashMap<>();
    private final transient Random random = new Random();
    private transient long nextId = 100000;

    public static ZCLStore fromSeed() {
        try (Reader reader = new InputStreamReader(ZCLStore.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8)) {
            ZCLStore store = new Gson().fromJson(reader, ZCLStore.class);
            for (GuideFile g : store.guideFiles)
                store.addFile(0, 0, g.name, g.content.getBytes(StandardCharsets.UTF_8), "GOOGLE_DRIVE").checklistId = g.checklistId;
            for (History h : store.history) store.loadHistory(h);
            return store;
        } catch (Exception e) {
            throw new IllegalStateException("seed.json could not be read", e);
        }
    }

    private void loadHistory(History h) {
        TaskSetup setup = setup(h.task);
        Checklist chk = checklist(setup.checklistId);
        LocalDate day = today().plusDays(h.day);
        Instance inst = instance(chk, chk.onDemand ? day : periodStart(chk.freq, day));
        TaskRec t = task(setup, inst);
        // Recorded on the history day, half an hour before the checklist's time or lateMinutes after it.
        LocalDateTime at = day.atStartOfDay().plusMinutes(chk.time >= 0 && chk.time < 1440 ? chk.time : 720).plusMinutes(h.lateMinutes > 0 ? h.lateMinutes : -30);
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
            if (h.crctAck) {
                t.correctiveAckAt = STAMP.format(at.plusHours(1));
                t.correctiveAckBy = h.by;
            }
        }
        if (h.followUp) {
            t.isFollowUp = true;
            t.followUpDesc = h.followUpDesc;
            t.followUpAt = STAMP.format(at.plusMinutes(5));
            t.followedBy = h.by;
            t.followUpAcknowledged = h.followUpAck;
            if (h.followUpAck) {
                t.acknowledgedAt = STAMP.format(at.plusHours(2));
                t.acknowledgedBy = h.by;
            }
        }
        if (h.comments != null) for (String text : h.comments) addComment(t, h.by, text).at = STAMP.format(at.plusMinutes(1));
        if (h.files != null) for (String name : h.files) addFile(t.id, h.by, name, ("Photo " + name).getBytes(StandardCharsets.UTF_8), "GOOGLE_DRIVE");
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

    public static <T> T find(List<T> list, Predicate<T> test) {
        for (T t : list) if (test.test(t)) return t;
        return null;
    }

    public static <T> List<T> filter(List<T> list, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        for (T t : list) if (test.test(t)) found.add(t);
        return found;
    }

    public User user(long id) { return find(users, u -> u.id == id); }

    public Employee employee(long id) { return find(employees, e -> e.id == id); }

    public Role role(long id) { return find(roles, r -> r.id == id); }

    public Site site(long id) { return find(sites, s -> s.id == id); }

    public Category category(long id) { return find(categories, c -> c.id == id); }

    public CorrectiveAction correctiveAction(long id) { return find(correctiveActions, c -> c.id == id); }

    public Checklist checklist(long id) { return find(checklists, c -> c.id == id); }

    public TaskSetup setup(long id) { return find(taskSetups, t -> t.id == id); }

    public Instance instanceById(long id) { return find(instances, i -> i.id == id); }

    public TaskRec taskById(long id) { return find(tasks, t -> t.id == id); }

    public String title(User u) {
        Employee e = employee(u.empPK);
        return e == null ? u.email : e.title();
    }

    public List<Checklist> checklistsOf(long siteId) {
        List<Checklist> list = filter(checklists, c -> c.siteId == siteId);
        list.sort((a, b) -> a.order != b.order ? Integer.compare(a.order, b.order) : Long.compare(a.id, b.id));
        return list;
    }

    public List<TaskSetup> setupsOf(long checklistId) {
        List<TaskSetup> list = filter(taskSetups, t -> t.checklistId == checklistId);
        list.sort((a, b) -> a.order != b.order ? Integer.compare(a.order, b.order) : Long.compare(a.id, b.id));
        return list;
    }

    public List<Employee> employeesOf(long siteId) {
        return filter(employees, e -> e.siteId == siteId && !e.pending);
    }

    public List<User> usersOf(long siteId) {
        return filter(users, u -> u.siteId == siteId);
    }

    public List<Department> departmentsOf(long siteId) {
        Set<Long> ids = new LinkedHashSet<>();
        for (Checklist c : checklistsOf(siteId)) {
            Category cat = category(c.categoryId);
            if (cat != null) ids.add(cat.departmentId);
        }
        return filter(departments, d -> ids.contains(d.id));
    }

    public long departmentOf(Checklist chk) {
        Category cat = category(chk.categoryId);
        return cat == null ? 0 : cat.departmentId;
    }

    // ---- checklist instances and task records ----

    /** The instance of a scheduled checklist for the period starting at start, made on first use. */
    public Instance instance(Checklist chk, LocalDate start) {
        Instance i = findInstance(chk, start);
        return i != null ? i : newInstance(chk, start);
    }

    /** The existing instance of a scheduled checklist for a period, or null. */
    public Instance findInstance(Checklist chk, LocalDate start) {
        return find(instances, i -> i.checklistId == chk.id && i.date.equals(start));
    }

    /** A new instance of a checklist, e.g. an on-demand list made for a day. */
    public Instance newInstance(Checklist chk, LocalDate day) {
        Instance i = new Instance();
        i.id = newId();
        i.checklistId = chk.id;
        i.date = day;
        instances.add(i);
        return i;
    }

    /** The on-demand instances of a site created for a day. */
    public List<Instance> onDemandOn(long siteId, LocalDate day) {
        return filter(instances, i -> checklist(i.checklistId).onDemand && checklist(i.checklistId).siteId == siteId && i.date.equals(day));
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
        return find(tasks, t -> t.setupId == setupId && t.instanceId == instanceId);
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
        return filter(comments, c -> c.taskId == taskId);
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
        return find(escalations, e -> e.taskId == taskId && !e.dismissed);
    }

    public boolean wasEscalated(long taskId) {
        return escalations.stream().anyMatch(e -> e.taskId == taskId);
    }

    /** Stores bytes and a file record; taskId 0 keeps the record unattached until an action claims it. */
    public FileRec addFile(long taskId, long userId, String name, byte[] bytes, String storage) {
        FileRec f = new FileRec();
        f.id = newId();
        f.taskId = taskId;
        f.userId = userId;
        f.fileId = newToken();
        f.fileName = name;
        f.storage = storage;
        f.size = bytes.length;
        f.createdAt = now();
        fileBytes.put(f.fileId, bytes);
        files.add(f);
        return f;
    }

    public FileRec fileByFileId(String fileId) {
        return find(files, f -> fileId.equals(f.fileId));
    }

    public List<FileRec> filesOf(long taskId) {
        return filter(files, f -> taskId > 0 && f.taskId == taskId);
    }

    public List<FileRec> guideFilesOf(long checklistId) {
        return filter(files, f -> f.taskId == 0 && f.checklistId == checklistId);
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
                List<Instance> insts = chk.onDemand ? filter(instances, i -> i.checklistId == chk.id && i.date.equals(p))
                        : java.util.Collections.singletonList(findInstance(chk, p));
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
