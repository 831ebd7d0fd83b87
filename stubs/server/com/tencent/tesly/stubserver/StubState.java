// Stand-in of the app's server for tests: the server's in-memory state (users, sessions, tasks,
// points, gifts, deals, bugs, likes...), seeded from seed.json. Every answer of StubDispatcher is
// computed from here; all methods are synchronized on the state.
package com.tencent.tesly.stubserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class StubState {

    // ----- seed shapes (seed.json) -----

    public static class Seed {
        long ticketLifetimeSeconds = 86400;
        int signInPoints = 5;
        int signInExperience = 5;
        List<Level> levels = new ArrayList<Level>();
        List<User> users = new ArrayList<User>();
        List<Task> tasks = new ArrayList<Task>();
        List<Gift> gifts = new ArrayList<Gift>();
        List<Bulletin> bulletins = new ArrayList<Bulletin>();
        List<GoldenBug> goldenBugs = new ArrayList<GoldenBug>();
        List<Banner> banners = new ArrayList<Banner>();
        Flash flash;
        Update update;
        LuckyDraw luckyDraw;
        /** Appeals a user may make a month. */
        int appealsPerMonth = 5;
        /** Bugs that exist before the run (e.g. rejected ones to appeal). */
        List<SeedBug> bugs = new ArrayList<SeedBug>();
        List<com.google.gson.JsonObject> thanks = new ArrayList<com.google.gson.JsonObject>();
        List<com.google.gson.JsonObject> excellentUsers = new ArrayList<com.google.gson.JsonObject>();
        OperationNotify operationNotify;
        /** Level from which a user may take students. */
        int tutorLevel = 3;
        /** Points a student earns under a tutor to graduate. */
        int graduatePoints = 300;
        /** Times a student may choose a tutor. */
        int tutorChoices = 3;
    }

    public static class Level {
        int level;
        String name;
        int experience;
    }

    public static class User {
        String uin;
        String nickname;
        String avatar;
        String channel;
        String teacherId;
        String phone;
        int points;
        int historyPoint;
        int experience;
        int privilege;
        String lastSignDate;
        Map<String, String> personalInfo = new LinkedHashMap<String, String>();
        long createTime;
    }

    public static class Task {
        String taskId;
        String name;
        String brief;
        List<String> icon_url = new ArrayList<String>();
        String expire;
        int taskpoint;
        String task_type;
        String task_reward_type;
        String desc;
        List<String> imageURL = new ArrayList<String>();
        String version;
        String build_time;
        String test_build_time;
        String task_url;
        String download;
        List<String> apkURL = new ArrayList<String>();
        List<String> test_file = new ArrayList<String>();
        String testCaseClassName;
        String startActivityName;
        String targetApkName;
        String testApkName;
        /** Most users that may join; 0 means no limit. */
        int limitNo;
        /** Bugs wanted for the task. */
        int task_total;
        /** Points for an accepted bug. */
        int bugPoint;
        /** Seconds; used for the since/max paging of the task lists. */
        long updateTime;
        /** 0 bug test, 1 data collection (web), 2 survey, 3 evaluation, 4 data collection (native). */
        int serviceType;
        /** Only users with a privilege may join. */
        boolean vipOnly;
        /** The question groups of a native data-collection task (serviceType 4). */
        Corpus corpus;
        /** The bug-report survey of the task (questions of type radio, checkbox, input, textarea). */
        List<com.google.gson.JsonObject> new_bug_template = new ArrayList<com.google.gson.JsonObject>();
        /** Path of the web data-collection page (serviceType 1-3). */
        String mda_task_url;
        /** Download address preferred to apkURL (relative paths are on this server). */
        String cdnURL;
        /** "1": the code coverage of the app under test is collected. */
        String coverage;
        /** 1: a bug report must choose some of the task's tags (key → name). */
        int isNeedTags;
        Map<String, String> tagsMap = new LinkedHashMap<String, String>();
        /** Text the report's details start with. */
        String bug_template;
    }

    public static class Corpus {
        long survey_original_id;
        String survey_title;
        String survey_remark;
        long countdown_timer;
        int necessary_flag;
        List<CorpusForm> forms = new ArrayList<CorpusForm>();
    }

    /** One group of questions; the user answers each group once. */
    public static class CorpusForm {
        long form_id;
        List<com.google.gson.JsonObject> questions_list = new ArrayList<com.google.gson.JsonObject>();
    }

    public static class SeedBug {
        String bugId;
        String uin;
        String taskId;
        String title;
        String type;
        String state;
        int point;
        String reason;
        String detail;
        List<String> images = new ArrayList<String>();
    }

    public static class OperationNotify {
        String notify;
        String detail_url;
    }

    public static class LuckyDraw {
        String title;
        String content;
        String rule_detail;
        String extra_notify;
        int cost_score;
        /** Draws a user may make a day. */
        int total_time;
        boolean pause;
        long randomSeed;
        List<Prize> prizes = new ArrayList<Prize>();
    }

    /** A wheel slot: its points (0 for none) and its weight among the slots. */
    public static class Prize {
        int gift_group_id;
        int gift_id;
        String gift_msg;
        int points;
        int weight;
    }

    public static class Gift {
        String giftId;
        String giftName;
        int giftPoint;
        String giftImage;
        int giftAmount;
        int giftType;
        int limitedGiftExchangeFlag;
        String giftDetailUrl;
        boolean needPhone;
        /** What a card is worth (面额), for digital gifts. */
        String faceValue;
        /** Card numbers/passwords handed out one per exchange, for digital gifts. */
        List<String> codes = new ArrayList<String>();
    }

    public static class Bulletin {
        String id;
        String title;
        String desc;
        String detail_url;
        String image_url;
        String create_time;
        int pushType;
    }

    public static class GoldenBug {
        String bug_id;
        String title;
        String task_name;
        String userId;
        String username;
        String avatar;
        int point;
        String url;
        String create_time;
    }

    public static class Banner {
        int index;
        String title;
        String imageUrl;
        String contentUrl;
        int type;
        String extraInfo;
    }

    public static class Flash {
        String flash_image_url;
        int jump;
        String flash_title;
        String flash_content;
        int waitSeconds;
        /** The page a tap on the splash opens (with jump 1). */
        String other_info;
    }

    public static class Update {
        int version_code;
        String version_name;
        String apk_file;
        String apk_url;
        String feature;
        int force;
        List<String> channels = new ArrayList<String>();
    }

    // ----- runtime records -----

    public static class Session {
        final String ticket;
        final String uin;
        final long expiresAt;

        Session(String ticket, String uin, long expiresAt) {
            this.ticket = ticket;
            this.uin = uin;
            this.expiresAt = expiresAt;
        }
    }

    public static class UserTask {
        String state = "new";
        long joinTime;
        long updateTime;
    }

    public static class PointRecord {
        int id;
        String uin;
        int value;
        String type;
        String taskName;
        long time;
    }

    public static class Deal {
        int dealId;
        String uin;
        Gift gift;
        int cost;
        long time;
        String code;
    }

    public static class Bug {
        String bugId;
        String uin;
        String title;
        String type;
        String taskId;
        /** The app's states: open, working, completed, duplicated, rejected, reopen (appealed). */
        String state = "open";
        int point;
        String reason = "";
        long time;
        Map<String, String> fields = new LinkedHashMap<String, String>();
        List<String> images = new ArrayList<String>();
        /** The last appeal: its file and when it was made; 0 when never appealed. */
        String appealFile;
        String appealRemark = "";
        long appealTime;
        long updateTime;
    }

    public static class StoredFile {
        String uuid;
        String uin;
        String name;
        String contentType;
        byte[] data;
    }

    /** A tutor-student pair; status 1 learning, 2 graduated, 3 judged (by the student). */
    public static class Tutorship {
        String student;
        String tutor;
        int status = 1;
        /** Points the student had when the pair began. */
        int startPoints;
        long startTime;
        /** The student's rating of the tutor, -1 until judged; and the tutor's of the student. */
        int tutorPoint = -1;
        String tutorJudgeInfo = "";
        int studentPoint = -1;
        String studentJudgeInfo = "";
    }

    /** A lucky draw made by a user. */
    public static class Draw {
        String uin;
        Prize prize;
        long time;
    }

    final Seed seed;
    /** Answers of data-collection forms: uin|taskId → formId → answers. */
    final Map<String, Map<Long, Map<String, String>>> corpusAnswers = new HashMap<String, Map<Long, Map<String, String>>>();
    /** Groups a user swapped away (换一组), never given to that user again: uin|taskId → form ids. */
    final Map<String, Set<Long>> corpusGivenUp = new HashMap<String, Set<Long>>();
    final List<Draw> draws = new ArrayList<Draw>();
    private java.util.Random mDrawRandom;
    final List<Tutorship> tutorships = new ArrayList<Tutorship>();
    final Map<String, Integer> tutorChoicesUsed = new HashMap<String, Integer>();
    final Set<String> studentNotices = new HashSet<String>();
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, Session> sessions = new HashMap<String, Session>();
    final Map<String, Task> tasks = new LinkedHashMap<String, Task>();
    final Map<String, Map<String, UserTask>> userTasks = new HashMap<String, Map<String, UserTask>>();
    final List<PointRecord> points = new ArrayList<PointRecord>();
    final Map<String, Gift> gifts = new LinkedHashMap<String, Gift>();
    final List<Deal> deals = new ArrayList<Deal>();
    final Map<String, Bug> bugs = new LinkedHashMap<String, Bug>();
    final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
    final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
    final Set<String> dau = new HashSet<String>();
    final Map<String, Map<String, String>> devices = new HashMap<String, Map<String, String>>();
    final Map<String, String> phoneCodes = new HashMap<String, String>();
    final List<Map<String, String>> cheatReports = new ArrayList<Map<String, String>>();
    private final SecureRandom mRandom = new SecureRandom();
    private int mNextId = 1000;

    StubState(Seed seed) {
        this.seed = seed;
        for (User user : seed.users) {
            if (user.createTime == 0) {
                user.createTime = now();
            }
            users.put(user.uin, user);
        }
        for (Task task : seed.tasks) {
            tasks.put(task.taskId, task);
        }
        for (Gift gift : seed.gifts) {
            gifts.put(gift.giftId, gift);
        }
        for (SeedBug b : seed.bugs) {
            Bug bug = new Bug();
            bug.bugId = b.bugId;
            bug.uin = b.uin;
            bug.taskId = b.taskId;
            bug.title = b.title;
            bug.type = b.type;
            bug.state = b.state == null ? "open" : b.state;
            bug.point = b.point;
            bug.reason = b.reason == null ? "" : b.reason;
            bug.time = now();
            bug.updateTime = bug.time;
            if (b.detail != null) {
                bug.fields.put("detail", b.detail);
            }
            bug.images.addAll(b.images);
            bugs.put(bug.bugId, bug);
        }
    }

    public static StubState fromSeed(File file) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        try {
            Seed seed = new Gson().fromJson(reader, Seed.class);
            if (seed == null) {
                throw new IOException("empty seed " + file);
            }
            return new StubState(seed);
        } finally {
            reader.close();
        }
    }

    // ----- ids, time -----

    synchronized int nextId() {
        return ++mNextId;
    }

    synchronized String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        mRandom.nextBytes(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String today() {
        return day(now());
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(millis));
    }

    static String dateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    // ----- users and sessions -----

    /** Finds or creates the user and opens a new session; the previous sessions stay valid. */
    public synchronized Session login(String uin, String nickname, String avatar, String channel, String teacherId) {
        User user = users.get(uin);
        if (user == null) {
            user = new User();
            user.uin = uin;
            user.createTime = now();
            users.put(uin, user);
        }
        if (nickname != null && !nickname.isEmpty()) {
            user.nickname = nickname;
        }
        if (avatar != null && !avatar.isEmpty()) {
            user.avatar = avatar;
        }
        if (channel != null && !channel.isEmpty()) {
            user.channel = channel;
        }
        if (teacherId != null && !teacherId.isEmpty() && user.teacherId == null && !teacherId.equals(uin)
                && users.containsKey(teacherId)) {
            user.teacherId = teacherId;
        }
        Session session = new Session(randomHex(16), uin, now() + seed.ticketLifetimeSeconds * 1000L);
        sessions.put(session.ticket, session);
        return session;
    }

    /** The session of a ticket, or null when it is unknown or expired (an expired one is dropped). */
    public synchronized Session session(String ticket) {
        Session session = sessions.get(ticket);
        if (session != null && session.expiresAt < now()) {
            sessions.remove(ticket);
            return null;
        }
        return session;
    }

    /** Ends a session at once, as the server does when a login expires. */
    public synchronized void expire(String ticket) {
        sessions.remove(ticket);
    }

    public synchronized User user(String uin) {
        return uin == null ? null : users.get(uin);
    }

    /** Whether the user was counted active today (dau_upload). */
    public synchronized boolean activeToday(String uin) {
        return dau.contains(uin + "@" + today());
    }

    /** The device fields the user uploaded last (device_upload), or null. */
    public synchronized Map<String, String> device(String uin) {
        Map<String, String> fields = devices.get(uin);
        return fields == null ? null : new LinkedHashMap<String, String>(fields);
    }

    /** Joins a task for a user as the task state call does (test setup); null on success, else why not. */
    public synchronized String join(String uin, String taskId) {
        return changeTaskState(uin, taskId, "working");
    }

    /** Leaves a joined task as the task state call "new" does (test setup); null on success, else why not. */
    public synchronized String leave(String uin, String taskId) {
        return changeTaskState(uin, taskId, "new");
    }

    /** The user's state of a task ("new" when never joined). */
    public synchronized String taskStateOf(String uin, String taskId) {
        return taskState(uin, taskId);
    }

    /** The answers the user saved for the forms of a data-collection task: form id → answers. */
    public synchronized Map<Long, Map<String, String>> corpusAnswersOf(String uin, String taskId) {
        return new LinkedHashMap<Long, Map<String, String>>(answersOf(uin, taskId));
    }

    /** Bytes of the coverage files the user uploaded for a task. */
    public synchronized int coverageBytes(String uin, String taskId) {
        int size = 0;
        for (StoredFile file : files.values()) {
            if (uin.equals(file.uin) && ("coverage-" + taskId).equals(file.name)) {
                size += file.data.length;
            }
        }
        return size;
    }

    /** The contents of the files of that kind ("sdk-analysis", ...) that the user uploaded. */
    public synchronized List<byte[]> uploadsOf(String uin, String name) {
        List<byte[]> found = new ArrayList<byte[]>();
        for (StoredFile file : files.values()) {
            if (uin.equals(file.uin) && name.equals(file.name)) {
                found.add(file.data);
            }
        }
        return found;
    }

    // ----- levels and points -----

    Level levelOf(int experience) {
        Level current = null;
        for (Level level : seed.levels) {
            if (level.experience <= experience && (current == null || level.experience >= current.experience)) {
                current = level;
            }
        }
        if (current == null) {
            current = new Level();
            current.level = 0;
            current.name = "";
        }
        return current;
    }

    /** Experience needed for the level after the user's; the current one's when at the top. */
    int nextLevelExperience(int experience) {
        Level current = levelOf(experience);
        Level next = null;
        for (Level level : seed.levels) {
            if (level.experience > current.experience && (next == null || level.experience < next.experience)) {
                next = level;
            }
        }
        return next == null ? current.experience : next.experience;
    }

    synchronized void addPoints(User user, int value, String type, String taskName) {
        user.points += value;
        if (value > 0) {
            user.historyPoint += value;
        }
        PointRecord record = new PointRecord();
        record.id = nextId();
        record.uin = user.uin;
        record.value = value;
        record.type = type;
        record.taskName = taskName;
        record.time = now();
        points.add(record);
    }

    synchronized List<PointRecord> pointsOf(String uin) {
        List<PointRecord> list = new ArrayList<PointRecord>();
        for (int i = points.size() - 1; i >= 0; i--) {
            if (points.get(i).uin.equals(uin)) {
                list.add(points.get(i));
            }
        }
        return list;
    }

    /** Points earned in a period: rank type 1 this month, 2 this week, otherwise all time. */
    synchronized int pointsIn(User user, int rankType) {
        if (rankType != 1 && rankType != 2) {
            return user.historyPoint;
        }
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        if (rankType == 1) {
            start.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
        }
        int sum = 0;
        for (PointRecord record : points) {
            if (record.uin.equals(user.uin) && record.value > 0 && record.time >= start.getTimeInMillis()) {
                sum += record.value;
            }
        }
        return sum;
    }

    /** The daily check-in: true when it added points, false when the user had signed today. */
    synchronized boolean signIn(User user) {
        String today = today();
        if (today.equals(user.lastSignDate)) {
            return false;
        }
        user.lastSignDate = today;
        user.experience += seed.signInExperience;
        addPoints(user, seed.signInPoints, "sign", "签到");
        return true;
    }

    // ----- tasks -----

    synchronized UserTask userTask(String uin, String taskId, boolean create) {
        Map<String, UserTask> map = userTasks.get(uin);
        if (map == null) {
            if (!create) {
                return null;
            }
            map = new HashMap<String, UserTask>();
            userTasks.put(uin, map);
        }
        UserTask userTask = map.get(taskId);
        if (userTask == null && create) {
            userTask = new UserTask();
            map.put(taskId, userTask);
        }
        return userTask;
    }

    synchronized String taskState(String uin, String taskId) {
        UserTask userTask = userTask(uin, taskId, false);
        return userTask == null ? "new" : userTask.state;
    }

    /** Users who joined the task (any state other than "new"). */
    synchronized int joinCount(String taskId) {
        int count = 0;
        for (Map<String, UserTask> map : userTasks.values()) {
            UserTask userTask = map.get(taskId);
            if (userTask != null && !"new".equals(userTask.state)) {
                count++;
            }
        }
        return count;
    }

    synchronized int bugCount(String taskId, String uin) {
        int count = 0;
        for (Bug bug : bugs.values()) {
            if (taskId.equals(bug.taskId) && (uin == null || uin.equals(bug.uin))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Moves the user's state of a task: "new" → "working" (joining, refused when the task is
     * full or expired) → "closed"/"finished"; "new" again leaves it. Returns null on success,
     * else the reason.
     */
    synchronized String changeTaskState(String uin, String taskId, String state) {
        Task task = tasks.get(taskId);
        if (task == null) {
            return "no such task";
        }
        if (!"new".equals(state) && !"working".equals(state) && !"closed".equals(state)
                && !"finished".equals(state)) {
            return "bad state " + state;
        }
        String current = taskState(uin, taskId);
        if (current.equals(state)) {
            return null;
        }
        if ("working".equals(state) && "new".equals(current)) {
            if (task.limitNo > 0 && joinCount(taskId) >= task.limitNo) {
                return "task full";
            }
            if (isExpired(task)) {
                return "task expired";
            }
            User user = users.get(uin);
            if (task.vipOnly && (user == null || user.privilege <= 0)) {
                return "VIP only";
            }
        } else if (!"working".equals(current) && !"new".equals(state)) {
            return "task not joined";
        }
        UserTask userTask = userTask(uin, taskId, true);
        if ("working".equals(state) && userTask.joinTime == 0) {
            userTask.joinTime = now();
        }
        userTask.state = state;
        userTask.updateTime = now();
        return null;
    }

    static boolean isExpired(Task task) {
        return task.expire != null && !task.expire.isEmpty() && task.expire.compareTo(today()) < 0;
    }

    // ----- gifts -----

    /** Result of an exchange: ret 0 and the deal, or the refusal. */
    public static class ExchangeResult {
        int ret;
        String errorInfo;
        Deal deal;
    }

    public static final int RET_NO_SUCH_GIFT = 200001;
    public static final int RET_NEED_PHONE = 200002;
    public static final int RET_SOLD_OUT = 200003;
    public static final int RET_NOT_ENOUGH_POINTS = 200004;
    public static final int RET_LIMITED = 200005;

    /** Gift types as the app reads them: sent by courier, a card number and password, a QQ red packet. */
    public static final int GIFT_PARCEL = 0;
    public static final int GIFT_CARD = 1;
    public static final int GIFT_RED_PACKET = 2;

    /** The state the gift list shows the user: limited (already exchanged once), out of stock, or alive. */
    synchronized String giftState(User user, Gift gift) {
        if (gift.limitedGiftExchangeFlag == 1 && hasExchanged(user.uin, gift.giftId)) {
            return "limited";
        }
        return gift.giftAmount > 0 ? "alive" : "out_of_stock";
    }

    synchronized boolean hasExchanged(String uin, String giftId) {
        for (Deal deal : deals) {
            if (deal.uin.equals(uin) && deal.gift.giftId.equals(giftId)) {
                return true;
            }
        }
        return false;
    }

    /** The QQ wallet link a red packet's page opens. */
    public static String redPacketLink(int dealId) {
        return "mqqapi://wallet/open?src_type=web&viewtype=0&version=1&view=7&deal=" + dealId;
    }

    synchronized ExchangeResult exchange(User user, String giftId) {
        ExchangeResult result = new ExchangeResult();
        Gift gift = gifts.get(giftId);
        if (gift == null) {
            result.ret = RET_NO_SUCH_GIFT;
            result.errorInfo = "礼品不存在";
        } else if (gift.needPhone && (user.phone == null || user.phone.isEmpty())) {
            result.ret = RET_NEED_PHONE;
            result.errorInfo = "请先绑定手机号";
        } else if (gift.giftAmount <= 0) {
            result.ret = RET_SOLD_OUT;
            result.errorInfo = "礼品已兑完";
        } else if (gift.limitedGiftExchangeFlag == 1 && hasExchanged(user.uin, gift.giftId)) {
            result.ret = RET_LIMITED;
            result.errorInfo = "该礼品限量兑换，您已经兑换过了";
        } else if (user.points < gift.giftPoint) {
            result.ret = RET_NOT_ENOUGH_POINTS;
            result.errorInfo = "积分不足";
        } else {
            gift.giftAmount--;
            addPoints(user, -gift.giftPoint, "exchange", gift.giftName);
            Deal deal = new Deal();
            deal.dealId = nextId();
            deal.uin = user.uin;
            deal.gift = gift;
            deal.cost = gift.giftPoint;
            deal.time = now();
            if (!gift.codes.isEmpty()) {
                deal.code = gift.codes.remove(0);
            }
            deals.add(deal);
            result.deal = deal;
        }
        return result;
    }

    synchronized List<Deal> dealsOf(String uin) {
        List<Deal> list = new ArrayList<Deal>();
        for (int i = deals.size() - 1; i >= 0; i--) {
            if (deals.get(i).uin.equals(uin)) {
                list.add(deals.get(i));
            }
        }
        return list;
    }

    synchronized Deal deal(int dealId) {
        for (Deal deal : deals) {
            if (deal.dealId == dealId) {
                return deal;
            }
        }
        return null;
    }

    /** The last verification code made for a user and phone number (no SMS is sent here). */
    public synchronized String phoneCode(String uin, String phone) {
        return phoneCodes.get(uin + "|" + phone);
    }

    // ----- gift and update reads and set-up (for the gift tests) -----

    /** Exchanges a gift for the user as an earlier exchange in the app would have; the deal id, or -1 when refused. */
    public synchronized int exchangeFor(String uin, String giftId) {
        ExchangeResult result = exchange(users.get(uin), giftId);
        return result.deal == null ? -1 : result.deal.dealId;
    }

    /** Number of the user's exchanges, and the gifts left of a kind. */
    public synchronized int dealCount(String uin) {
        return dealsOf(uin).size();
    }

    public synchronized int giftsLeft(String giftId) {
        Gift gift = gifts.get(giftId);
        return gift == null ? 0 : gift.giftAmount;
    }

    /** The card number ("number:password") handed out with a deal, null when none. */
    public synchronized String dealCode(int dealId) {
        Deal deal = deal(dealId);
        return deal == null ? null : deal.code;
    }

    /** The prizes of the user's draws, oldest first ("" for no prize). */
    public synchronized List<String> drawPrizesOf(String uin) {
        List<String> prizes = new ArrayList<String>();
        for (Draw draw : draws) {
            if (draw.uin.equals(uin)) {
                prizes.add(draw.prize.points > 0 ? draw.prize.gift_msg : "");
            }
        }
        return prizes;
    }

    /** Publishes a version of the app, as the operators would; returns the one it replaces (to put back). */
    public synchronized Update publishUpdate(Update update) {
        Update old = seed.update;
        seed.update = update;
        return old;
    }

    /** Sets the splash that the app shows after login (null: none); returns the one it replaces. */
    public synchronized Flash publishFlash(Flash flash) {
        Flash old = seed.flash;
        seed.flash = flash;
        return old;
    }

    public static Update update(int versionCode, String versionName, String apkUrl, String feature, boolean force) {
        Update update = new Update();
        update.version_code = versionCode;
        update.version_name = versionName;
        update.apk_file = "";
        update.apk_url = apkUrl;
        update.feature = feature;
        update.force = force ? 1 : 0;
        return update;
    }

    /** Whether an image address (a path under /static/) is one the state's answers name. */
    synchronized boolean namesImage(String path) {
        List<String> named = new ArrayList<String>();
        if (seed.flash != null) {
            named.add(seed.flash.flash_image_url);
        }
        for (Banner banner : seed.banners) {
            named.add(banner.imageUrl);
        }
        for (Bulletin bulletin : seed.bulletins) {
            named.add(bulletin.image_url);
        }
        for (User user : users.values()) {
            named.add(user.avatar);
        }
        for (Task task : tasks.values()) {
            named.addAll(task.icon_url);
            named.addAll(task.imageURL);
        }
        for (Gift gift : gifts.values()) {
            named.add(gift.giftImage);
        }
        return named.contains(path);
    }

    /** A plain grey 16x16 PNG, served for every image the state names. */
    static byte[] placeholderImage() {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, 0xcccccc);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The bytes of a published installer file (served under /media/apk/). */
    public static byte[] apkData(String name) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < 64 * 1024) {
            sb.append("stand-in installer ").append(name).append('\n');
        }
        try {
            return sb.toString().getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ----- account reads and set-up (for the account tests) -----

    /** The user's phone number, points left, or a personal-info field; null/0 for an unknown user. */
    public synchronized String phoneOf(String uin) {
        User user = users.get(uin);
        return user == null ? null : user.phone;
    }

    public synchronized int pointsLeft(String uin) {
        User user = users.get(uin);
        return user == null ? 0 : user.points;
    }

    public synchronized String personalInfoOf(String uin, String field) {
        User user = users.get(uin);
        return user == null ? null : user.personalInfo.get(field);
    }

    /** Sets a personal-info field as an earlier save from the user would have. */
    public synchronized void putPersonalInfo(String uin, String field, String value) {
        users.get(uin).personalInfo.put(field, value);
    }

    /** A number bound earlier. */
    public synchronized void bindPhone(String uin, String phone) {
        users.get(uin).phone = phone;
    }

    /** The daily check-in made elsewhere (another device); false when already signed today. */
    public synchronized boolean signInToday(String uin) {
        return signIn(users.get(uin));
    }

    /** Credits (or debits) the user's points with a ledger record, as an accepted bug or task would. */
    public synchronized void award(String uin, int value, String taskName) {
        addPoints(users.get(uin), value, "task", taskName);
    }

    /** Raises the user's experience (and so the level), as years of accepted bugs would. */
    public synchronized void gainExperience(String uin, int value) {
        users.get(uin).experience += value;
    }

    // ----- appeals -----

    synchronized int appealsThisMonth(String uin) {
        String month = today().substring(0, 7);
        int count = 0;
        for (Bug bug : bugs.values()) {
            if (bug.uin.equals(uin) && bug.appealTime > 0 && day(bug.appealTime).startsWith(month)) {
                count++;
            }
        }
        return count;
    }

    /** Appeals a rejected bug of the user; null on success, else the reason. */
    public synchronized String appeal(String uin, String bugId, String fileUuid, String remark) {
        Bug bug = bugs.get(bugId);
        if (bug == null || !bug.uin.equals(uin)) {
            return "没有这个问题单";
        }
        if (!"rejected".equals(bug.state)) {
            return "只有被驳回的问题单可以申诉";
        }
        if (appealsThisMonth(uin) >= seed.appealsPerMonth) {
            return "本月申诉次数已用完";
        }
        bug.state = "reopen";
        bug.appealFile = fileUuid;
        bug.appealRemark = remark == null ? "" : remark;
        bug.appealTime = now();
        bug.updateTime = bug.appealTime;
        return null;
    }

    // ----- data collection -----

    synchronized Map<Long, Map<String, String>> answersOf(String uin, String taskId) {
        String key = uin + "|" + taskId;
        Map<Long, Map<String, String>> map = corpusAnswers.get(key);
        if (map == null) {
            map = new LinkedHashMap<Long, Map<String, String>>();
            corpusAnswers.put(key, map);
        }
        return map;
    }

    synchronized Set<Long> givenUpOf(String uin, String taskId) {
        Set<Long> set = corpusGivenUp.get(uin + "|" + taskId);
        if (set == null) {
            set = new HashSet<Long>();
            corpusGivenUp.put(uin + "|" + taskId, set);
        }
        return set;
    }

    /** Forms the user answered, or all users when uin is null. */
    synchronized int answeredForms(String taskId, String uin) {
        int count = 0;
        for (Map.Entry<String, Map<Long, Map<String, String>>> e : corpusAnswers.entrySet()) {
            if (e.getKey().endsWith("|" + taskId) && (uin == null || e.getKey().equals(uin + "|" + taskId))) {
                count += e.getValue().size();
            }
        }
        return count;
    }

    synchronized int formIndex(Corpus corpus, long formId) {
        for (int i = 0; i < corpus.forms.size(); i++) {
            if (corpus.forms.get(i).form_id == formId) {
                return i;
            }
        }
        return -1;
    }

    /** The first form after the given one (wrapping round) neither answered nor given up; null when none is left. */
    synchronized CorpusForm nextForm(String uin, Task task, long afterFormId) {
        Map<Long, Map<String, String>> answers = answersOf(uin, task.taskId);
        Set<Long> givenUp = givenUpOf(uin, task.taskId);
        int start = formIndex(task.corpus, afterFormId) + 1;
        int size = task.corpus.forms.size();
        for (int i = 0; i < size; i++) {
            CorpusForm form = task.corpus.forms.get((start + i) % size);
            if (!answers.containsKey(form.form_id) && !givenUp.contains(form.form_id)) {
                return form;
            }
        }
        return null;
    }

    // ----- lucky draw -----

    synchronized int drawsToday(String uin) {
        int count = 0;
        String today = today();
        for (Draw d : draws) {
            if (d.uin.equals(uin) && today.equals(day(d.time))) {
                count++;
            }
        }
        return count;
    }

    /** One draw: spends the cost and adds the prize's points; null with the reason when refused. */
    synchronized Draw draw(User user, StringBuilder refusal) {
        LuckyDraw rule = seed.luckyDraw;
        if (rule == null || rule.pause || rule.prizes.isEmpty()) {
            refusal.append("抽奖暂停中");
            return null;
        }
        if (drawsToday(user.uin) >= rule.total_time) {
            refusal.append("今天的抽奖次数已用完");
            return null;
        }
        if (user.points < rule.cost_score) {
            refusal.append("积分不足");
            return null;
        }
        if (mDrawRandom == null) {
            mDrawRandom = new java.util.Random(rule.randomSeed);
        }
        int total = 0;
        for (Prize p : rule.prizes) {
            total += Math.max(0, p.weight);
        }
        int pick = mDrawRandom.nextInt(Math.max(1, total));
        Prize prize = rule.prizes.get(rule.prizes.size() - 1);
        for (Prize p : rule.prizes) {
            pick -= Math.max(0, p.weight);
            if (pick < 0) {
                prize = p;
                break;
            }
        }
        if (rule.cost_score > 0) {
            addPoints(user, -rule.cost_score, "lucky_draw", "抽奖");
        }
        if (prize.points > 0) {
            addPoints(user, prize.points, "lucky_draw_prize", prize.gift_msg);
        }
        Draw draw = new Draw();
        draw.uin = user.uin;
        draw.prize = prize;
        draw.time = now();
        draws.add(draw);
        return draw;
    }

    // ----- tutors -----

    /** Makes the tutor the student's, as choosing one in the app does; null on success, else the reason. */
    public synchronized String chooseTutor(String student, String tutor) {
        return makeTutor(users.get(student), users.get(tutor));
    }

    /** Who invited the user (the bound invite code), or null. */
    public synchronized String teacherOf(String uin) {
        User user = users.get(uin);
        return user == null ? null : user.teacherId;
    }

    /** The student's tutor, or null without one. */
    public synchronized String tutorOf(String student) {
        Tutorship t = tutorshipOf(student);
        return t == null ? null : t.tutor;
    }

    /** The student's rating of the tutor and the tutor's of the student, -1 until given; null without a tutor. */
    public synchronized int[] ratingsOf(String student) {
        Tutorship t = tutorshipOf(student);
        return t == null ? null : new int[]{t.tutorPoint, t.studentPoint};
    }

    /** The student's current pair (not ended), updating its status from the points earned. */
    synchronized Tutorship tutorshipOf(String student) {
        for (Tutorship t : tutorships) {
            if (t.student.equals(student)) {
                User user = users.get(student);
                if (t.status == 1 && user != null && user.historyPoint - t.startPoints >= seed.graduatePoints) {
                    t.status = 2;
                }
                return t;
            }
        }
        return null;
    }

    synchronized List<Tutorship> studentsOf(String tutor) {
        List<Tutorship> list = new ArrayList<Tutorship>();
        for (Tutorship t : new ArrayList<Tutorship>(tutorships)) {
            if (t.tutor.equals(tutor)) {
                list.add(tutorshipOf(t.student));
            }
        }
        return list;
    }

    synchronized boolean canTutor(User user) {
        return levelOf(user.experience).level >= seed.tutorLevel;
    }

    synchronized boolean canLearn(User user) {
        return !canTutor(user) && tutorshipOf(user.uin) == null;
    }

    synchronized int tutorChoicesLeft(String student) {
        Integer used = tutorChoicesUsed.get(student);
        return seed.tutorChoices - (used == null ? 0 : used);
    }

    /** Makes the tutor the student's; null on success, else the reason. */
    synchronized String makeTutor(User student, User tutor) {
        if (student.uin.equals(tutor.uin)) {
            return "不能拜自己为师";
        }
        if (!canTutor(tutor)) {
            return "对方还不能收徒";
        }
        Tutorship current = tutorshipOf(student.uin);
        if (current != null && current.status != 1) {
            return "已经出师";
        }
        if (tutorChoicesLeft(student.uin) <= 0) {
            return "更换次数已用完";
        }
        if (current != null) {
            tutorships.remove(current);
        }
        Tutorship t = new Tutorship();
        t.student = student.uin;
        t.tutor = tutor.uin;
        t.startPoints = student.historyPoint;
        t.startTime = now();
        tutorships.add(t);
        Integer used = tutorChoicesUsed.get(student.uin);
        tutorChoicesUsed.put(student.uin, used == null ? 1 : used + 1);
        return null;
    }

    synchronized boolean endTutorship(String student, String tutor) {
        Tutorship t = tutorshipOf(student);
        if (t == null || !t.tutor.equals(tutor)) {
            return false;
        }
        tutorships.remove(t);
        return true;
    }

    /** Average rating the tutor got from students; 0 without any. */
    synchronized float tutorScore(String tutor) {
        int sum = 0;
        int count = 0;
        for (Tutorship t : tutorships) {
            if (t.tutor.equals(tutor) && t.tutorPoint >= 0) {
                sum += t.tutorPoint;
                count++;
            }
        }
        return count == 0 ? 0f : (float) sum / count;
    }

    /** Records a teacher's reminder to a student; false when it was already sent today. */
    synchronized boolean noticeStudent(String teacher, String student) {
        return studentNotices.add(teacher + ">" + student + "@" + today());
    }

    // ----- likes -----

    /** Sets or clears the user's like of a target; returns the total likes of the target. */
    synchronized int like(String target, String uin, boolean like) {
        Set<String> set = likes.get(target);
        if (set == null) {
            set = new HashSet<String>();
            likes.put(target, set);
        }
        if (like) {
            set.add(uin);
        } else {
            set.remove(uin);
        }
        return set.size();
    }

    public synchronized int likeCount(String target) {
        Set<String> set = likes.get(target);
        return set == null ? 0 : set.size();
    }

    synchronized boolean hasLiked(String target, String uin) {
        Set<String> set = likes.get(target);
        return set != null && uin != null && set.contains(uin);
    }

    // ----- uploads and bugs -----

    synchronized StoredFile storeFile(String uin, String name, String contentType, byte[] data) {
        StoredFile file = new StoredFile();
        file.uuid = randomHex(16);
        file.uin = uin;
        file.name = name;
        file.contentType = contentType;
        file.data = data;
        files.put(file.uuid, file);
        return file;
    }

    synchronized Bug addBug(String uin, String taskId, String title, String type, Map<String, String> fields) {
        Bug bug = new Bug();
        bug.bugId = String.valueOf(nextId());
        bug.uin = uin;
        bug.taskId = taskId;
        bug.title = title;
        bug.type = type;
        bug.time = now();
        bug.updateTime = bug.time;
        bug.fields.putAll(fields);
        bugs.put(bug.bugId, bug);
        return bug;
    }

    /** Records a bug of the user as the reviewers left it (state, points, reason); returns its id. */
    public synchronized String addJudgedBug(String uin, String taskId, String title, String state, int point, String reason) {
        Bug bug = addBug(uin, taskId, title, "ui", new LinkedHashMap<String, String>());
        bug.state = state;
        bug.point = point;
        bug.reason = reason == null ? "" : reason;
        return bug.bugId;
    }

    /** The bug's state, or null when there is no such bug. */
    public synchronized String bugState(String bugId) {
        Bug bug = bugs.get(bugId);
        return bug == null ? null : bug.state;
    }

    /** Whether the bug was posted to the forum (real_submit_post). */
    public synchronized boolean postedToBbs(String bugId) {
        Bug bug = bugs.get(bugId);
        return bug != null && "1".equals(bug.fields.get("bbs_posted"));
    }

    /** Titles of the user's bugs, newest first. */
    public synchronized List<String> bugTitlesOf(String uin) {
        List<String> titles = new ArrayList<String>();
        for (Bug bug : bugsOf(uin)) {
            titles.add(bug.title);
        }
        return titles;
    }

    synchronized List<Bug> bugsOf(String uin) {
        List<Bug> list = new ArrayList<Bug>(bugs.values());
        List<Bug> mine = new ArrayList<Bug>();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).uin.equals(uin)) {
                mine.add(list.get(i));
            }
        }
        return mine;
    }
}
