// Stand-in of the app's server for tests: routes each request to one handler per endpoint the
// app calls, checks the session headers that the app's TicketInterceptor adds (a bad or expired
// ticket answers 401), and computes every answer from StubState.
package com.tencent.tesly.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.tencent.tesly.stubserver.StubJson.array;
import static com.tencent.tesly.stubserver.StubJson.fail;
import static com.tencent.tesly.stubserver.StubJson.obj;
import static com.tencent.tesly.stubserver.StubJson.ok;

class StubDispatcher implements HttpHandler {

    /** How a route treats the session headers. */
    enum Auth {
        /** Not looked at (login, server time, uploaded files). */
        NONE,
        /** Checked only when a ticket is sent; the user then comes from the session. */
        OPTIONAL,
        /** A valid ticket is needed. */
        REQUIRED
    }

    interface Handler {
        Object handle(Call call) throws HttpError;
    }

    /** One request with its route match and the session user (null when none). */
    static class Call {
        final StubRequest request;
        final Matcher match;
        final StubState.User user;
        final String baseUrl;

        Call(StubRequest request, Matcher match, StubState.User user, String baseUrl) {
            this.request = request;
            this.match = match;
            this.user = user;
            this.baseUrl = baseUrl;
        }

        String param(String name) {
            return request.param(name);
        }

        String param(String name, String fallback) {
            return request.param(name, fallback);
        }
    }

    static class HttpError extends Exception {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A raw answer (bytes and type) instead of JSON. */
    static class Raw {
        final String contentType;
        final byte[] data;

        Raw(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Auth auth;
        final Handler handler;

        Route(String method, String regex, Auth auth, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex + "/?");
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final StubState mState;
    /** "https://127.0.0.1[:port]": where the app reaches this server. */
    private final String mBaseUrl;
    private final List<Route> mRoutes = new ArrayList<Route>();

    StubDispatcher(StubState state, String baseUrl) {
        mState = state;
        mBaseUrl = baseUrl;
        // start chain
        route("GET", "/tesly/api/v1/utctimestamp", Auth.NONE, c -> utcTime());
        route("POST", "/api/v1/login", Auth.NONE, this::login);
        route(null, "/tesly/api/PersonalInformation/AllInfo", Auth.NONE, this::allInfo);
        route(null, "/tesly/api/operation/get_flash_info", Auth.OPTIONAL, this::flashInfo);
        route(null, "/api/v1/operation/get_flash_info", Auth.OPTIONAL, this::flashInfo);
        route(null, "/tesly/api/operation/upload_cheat_info", Auth.OPTIONAL, this::uploadCheatInfo);
        route("POST", "/tesly/api/dau_upload", Auth.REQUIRED, this::dauUpload);
        route("POST", "/tesly/api/v1/device_upload", Auth.REQUIRED, this::deviceUpload);
        route("GET", "/api/v1/check/update", Auth.OPTIONAL, this::checkUpdate);
        route("GET", "/tesly/api/check_update", Auth.OPTIONAL, this::checkUpdate);
        // tasks
        route("GET", "/tesly/api/v1/task/PublicTasklist", Auth.OPTIONAL, this::publicTaskList);
        route("GET", "/tesly/api/v1/Task/PersonalTaskList", Auth.REQUIRED, this::personalTaskList);
        route("GET", "/tesly/api/Task/TaskDescription", Auth.OPTIONAL, this::taskDescription);
        route(null, "/tesly/api/Task/TaskState", Auth.REQUIRED, this::changeTaskState);
        route(null, "/tesly/api/v1/Task/get_task_state", Auth.REQUIRED, this::getTaskState);
        route("GET", "/media/apk/([^/]+)", Auth.NONE, this::taskPackage);
        route("GET", "/tesly/api/task/participantslimit", Auth.OPTIONAL, this::joinLimits);
        // mine, check-in, points
        route("GET", "/api/v1/users/([^/]+)/profile", Auth.REQUIRED, this::profile);
        route("GET", "/tesly/api/v1/users/([^/]+)/attendance", Auth.REQUIRED, this::attendance);
        route(null, "/tesly/api/(?:v1/)?user/attendee", Auth.REQUIRED, this::signIn);
        route("GET", "/api/v1/account/point/detail", Auth.REQUIRED, this::pointDetail);
        route("GET", "/tesly/api/getAccountDetail", Auth.REQUIRED, this::accountDetail);
        route("GET", "/tesly/api/v1/userinfo", Auth.REQUIRED, this::personalInfo);
        route(null, "/tesly/api/v1/PersonalInformation/Update", Auth.REQUIRED, this::updatePersonalInfo);
        route("GET", "/api/v1/phone/code", Auth.REQUIRED, this::phoneCode);
        route("POST", "/api/v1/phone/bind", Auth.REQUIRED, this::bindPhone);
        route("GET", "/api/v1/phone/bind", Auth.REQUIRED, this::boundPhone);
        // gifts
        route("GET", "/api/v1/users/([^/]+)/gifts", Auth.REQUIRED, this::giftList);
        route("POST", "/api/v1/users/gifts", Auth.REQUIRED, this::exchangeGift);
        route("GET", "/tesly/api/operation/get_deal_records", Auth.REQUIRED, this::dealRecords);
        route("GET", "/api/v1/gift/exchange/detail", Auth.REQUIRED, this::dealDetail);
        route("GET", "/media/update/([^/]+)", Auth.NONE, this::updatePackage);
        route("GET", "/tesly/gift/redpacket", Auth.NONE, this::redPacketPage);
        // discover: ranks, bulletins, golden bugs, banners, likes, news counts
        route("GET", "/tesly/api/Point/PointSorted", Auth.OPTIONAL, this::pointSorted);
        route("GET", "/tesly/api/BulletinBoard/getBulletins", Auth.OPTIONAL, this::bulletins);
        route("GET", "/tesly/api/golden_bugs", Auth.OPTIONAL, this::goldenBugs);
        route("GET", "/tesly/api/operation/getBannerList", Auth.OPTIONAL, this::banners);
        route("GET", "/tesly/api/get_new_announcements", Auth.OPTIONAL, this::newAnnouncements);
        route("GET", "/static/.+", Auth.NONE, this::image);
        route("POST", "/api/v1/social/like", Auth.REQUIRED, this::like);
        // feedback and bugs
        route("POST", "/api/v1/upload/file", Auth.REQUIRED, this::uploadFile);
        route("POST", "/api/v1/bug/create", Auth.REQUIRED, this::createBug);
        route("GET", "/tesly/api/getUserBugs", Auth.REQUIRED, this::userBugs);
        route("GET", "/media/upload/([0-9a-f]+)/[^/]*", Auth.NONE, this::uploadedFile);
        // tutors and invites
        route("GET", "/api/v1/tutor/need", Auth.REQUIRED, this::needTutor);
        route("GET", "/api/v1/tutor/get", Auth.REQUIRED, this::getTutor);
        route("POST", "/api/v1/tutor/make", Auth.REQUIRED, this::makeTutor);
        route("DELETE", "/api/v1/tutor/make", Auth.REQUIRED, this::unbindStudent);
        route("POST", "/api/v1/tutor/judgetutor", Auth.REQUIRED, c -> judge(c, true));
        route("POST", "/api/v1/tutor/judgestudent", Auth.REQUIRED, c -> judge(c, false));
        route("GET", "/api/v1/tutor/have", Auth.REQUIRED, this::haveTutorStudent);
        route("GET", "/api/v1/tutor/info", Auth.REQUIRED, this::tutorInfo);
        route("GET", "/api/v1/tutor/studentlist", Auth.REQUIRED, this::tutorStudentList);
        route("GET", "/tesly/api/get_student_info", Auth.REQUIRED, this::inviteInfo);
        route("GET", "/tesly/api/get_my_student_list", Auth.OPTIONAL, this::invitedList);
        route("GET", "/tesly/api/operation/notify_student_task", Auth.OPTIONAL, this::notifyStudent);
        route("PUT", "/api/v1/users/([^/]+)/teacher", Auth.REQUIRED, this::bindInvite);
        // data collection, lucky draw, appeals, other uploads
        route("GET", "/tesly/api/v1/get_next_corpus", Auth.REQUIRED, this::nextCorpus);
        route("POST", "/tesly/api/v1/save_corpus_answer_exit", Auth.REQUIRED, c -> saveCorpus(c, false));
        route("POST", "/tesly/api/v1/save_corpus_answer_goon", Auth.REQUIRED, c -> saveCorpus(c, true));
        route(null, "/tesly/api/v1/revert_corpus", Auth.REQUIRED, this::revertCorpus);
        route("POST", "/tesly/api/v1/uploads", Auth.REQUIRED, this::uploadDataTaskFiles);
        route("POST", "/api/v1/gift/check_user_lucky", Auth.REQUIRED, this::luckyDraw);
        route("GET", "/tesly/api/operation/get_lucky_draw_rule", Auth.OPTIONAL, this::luckyDrawRule);
        route("GET", "/tesly/api/operation/get_lucky_draw_result", Auth.OPTIONAL, this::luckyDrawResult);
        // appeals, coverage, SDK analysis, achievement, operation pages, task bugs
        route("GET", "/api/v1/bug/appealinfo", Auth.REQUIRED, this::appealInfo);
        route("GET", "/tesly/api/bug_appeal_info", Auth.OPTIONAL, this::appealInfo);
        route("GET", "/api/v1/bug/appealresult", Auth.REQUIRED, this::appealResult);
        route("GET", "/tesly/api/bug_appeal_result_info", Auth.OPTIONAL, this::appealResult);
        route("GET", "/tesly/api/bug_appeal_list", Auth.OPTIONAL, this::appealList);
        route("POST", "/tesly/api/appeal_bug", Auth.OPTIONAL, this::appealBug);
        route("POST", "/tesly/api/coverage/upload", Auth.OPTIONAL, this::uploadCoverage);
        route("POST", "/tesly/api/task/sdk/analysis", Auth.OPTIONAL, this::uploadSdkAnalysis);
        route("GET", "/api/v1/account/achievement", Auth.REQUIRED, this::achievement);
        route("GET", "/tesly/api/operation/get_op_student", Auth.OPTIONAL, this::operatingResult);
        route("GET", "/tesly/api/operation/get_operation_notify", Auth.OPTIONAL, this::operationNotify);
        route("GET", "/tesly/api/operation/get_update_thanks_info", Auth.OPTIONAL, c -> timedList(c, mState.seed.thanks, "thanks_list"));
        route("GET", "/tesly/api/operation/get_excellent_user", Auth.OPTIONAL, c -> timedList(c, mState.seed.excellentUsers, "excellent_list"));
        route("GET", "/tesly/api/Bug/BugList", Auth.OPTIONAL, this::taskBugList);
        route("POST", "/tesly/api/Bug/BugCreation", Auth.OPTIONAL, this::bugCreation);
        route("POST", "/tesly/upload/automationResult", Auth.OPTIONAL, this::bugCreation);
        route("GET", "/tesly/api/real_submit_post", Auth.OPTIONAL, this::postBugToBbs);
    }

    private void route(String method, String regex, Auth auth, Handler handler) {
        mRoutes.add(new Route(method, regex, auth, handler));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            StubRequest request = new StubRequest(exchange);
            Route found = null;
            Matcher match = null;
            boolean pathKnown = false;
            for (Route route : mRoutes) {
                Matcher m = route.pattern.matcher(request.path);
                if (m.matches()) {
                    pathKnown = true;
                    if (route.method == null || route.method.equals(request.method)) {
                        found = route;
                        match = m;
                        break;
                    }
                }
            }
            if (found == null) {
                int status = pathKnown ? 405 : 404;
                send(exchange, status, fail(status, (pathKnown ? "method not allowed: " : "no such endpoint: ")
                        + request.method + " " + request.path));
                return;
            }
            StubState.User user = authenticate(request, found.auth);
            Object answer = found.handler.handle(new Call(request, match, user, mBaseUrl));
            if (answer instanceof Raw) {
                Raw raw = (Raw) answer;
                exchange.getResponseHeaders().set("Content-Type", raw.contentType);
                exchange.sendResponseHeaders(200, raw.data.length);
                OutputStream out = exchange.getResponseBody();
                out.write(raw.data);
                out.close();
            } else {
                send(exchange, 200, StubJson.value(answer));
            }
        } catch (HttpError e) {
            send(exchange, e.status, fail(e.status, e.getMessage()));
        } catch (RuntimeException e) {
            send(exchange, 500, fail(500, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] data = body.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    /** The session user from the "ticket" and "uin" headers; 401 when they do not hold. */
    private StubState.User authenticate(StubRequest request, Auth auth) throws HttpError {
        if (auth == Auth.NONE) {
            return null;
        }
        String ticket = request.header("ticket");
        if (ticket == null || ticket.isEmpty()) {
            if (auth == Auth.REQUIRED) {
                throw new HttpError(401, "login required");
            }
            return null;
        }
        StubState.Session session = mState.session(ticket);
        if (session == null) {
            throw new HttpError(401, "ticket invalid or expired");
        }
        String uin = request.header("uin");
        if (uin != null && !uin.isEmpty() && !uin.equals(session.uin)) {
            throw new HttpError(401, "ticket does not belong to uin " + uin);
        }
        StubState.User user = mState.user(session.uin);
        if (user == null) {
            throw new HttpError(401, "unknown user");
        }
        return user;
    }

    /**
     * The user a call acts for: the session user, who must be the one the parameter names (403
     * otherwise); without a session, the user the parameter names.
     */
    private StubState.User actingUser(Call c, String named) throws HttpError {
        if (c.user != null) {
            if (named != null && !named.isEmpty() && !named.equals(c.user.uin)) {
                throw new HttpError(403, "not allowed for user " + named);
            }
            return c.user;
        }
        StubState.User user = mState.user(named);
        if (user == null) {
            throw new HttpError(404, "no such user " + named);
        }
        return user;
    }

    private static String absolute(Call c, String url) {
        if (url == null || url.isEmpty() || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return c.baseUrl + (url.startsWith("/") ? "" : "/") + url;
    }

    private static void requireToken(boolean valid) throws HttpError {
        if (!valid) {
            throw new HttpError(403, "token mismatch");
        }
    }

    // ===================== start chain =====================

    /** GET /tesly/api/v1/utctimestamp/: the server clock in seconds. */
    private Object utcTime() {
        return ok(obj("utc_timestamp", StubState.now() / 1000L));
    }

    /** POST /api/v1/login (form): creates or finds the user and opens a session. */
    private Object login(Call c) throws HttpError {
        String uin = c.param("uin");
        if (uin == null || uin.trim().isEmpty()) {
            return fail(100001, "缺少uin");
        }
        StubState.Session session = mState.login(uin.trim(), c.param("nickname"), c.param("avatar"),
                c.param("channel"), c.param("teacherId"));
        JsonObject answer = ok(userSummary(c, mState.user(session.uin)));
        answer.add("header", obj("ticket", session.ticket, "uin", session.uin,
                "expire", session.expiresAt / 1000L));
        return answer;
    }

    /** GET /tesly/api/PersonalInformation/AllInfo: the older login; creates/finds the user. */
    private Object allInfo(Call c) throws HttpError {
        String uin = c.request.firstParam("userid", "uin", "openid");
        if (uin == null) {
            return obj("ret", 100001, "result", "fail", "errType", "no user", "errorType", 1, "msg", "缺少userid");
        }
        StubState.Session session = mState.login(uin, c.param("nickname"), c.param("userImage"),
                c.param("channel"), c.param("teacherId"));
        StubState.User user = mState.user(session.uin);
        JsonObject answer = userSummary(c, user);
        answer.addProperty("ret", 0);
        answer.addProperty("msg", "ok");
        answer.addProperty("result", "success");
        answer.addProperty("errType", "");
        answer.addProperty("errorType", 0);
        return answer;
    }

    /** The user fields of UserResposeData (also the data of the new login). */
    private JsonObject userSummary(Call c, StubState.User user) {
        synchronized (mState) {
            int experience = user.experience;
            StubState.Level level = mState.levelOf(experience);
            boolean signed = StubState.today().equals(user.lastSignDate);
            return obj("openid", user.uin, "uin", user.uin, "nickname", user.nickname, "avatar", absolute(c, user.avatar),
                    "doneTask", countTasks(user.uin, true), "workingTask", countTasks(user.uin, false),
                    "rank", rankOf(user, 0), "pointRecord", user.points,
                    "isNeedBindPhone", isEmpty(user.phone) ? 1 : 0, "isForceBindPhone", 0,
                    "privilege", user.privilege, "isSignedToday", signed, "lastSignDate", user.lastSignDate,
                    "level", String.valueOf(level.level), "levelName", level.name,
                    "levelPoint", level.experience, "nextLevelPoint", mState.nextLevelExperience(experience),
                    "experience", experience, "vipLevel", level.level);
        }
    }

    /** Tasks of the user: closed/finished ones when done, else the working ones. */
    private int countTasks(String uin, boolean done) {
        int count = 0;
        synchronized (mState) {
            Map<String, StubState.UserTask> map = mState.userTasks.get(uin);
            if (map != null) {
                for (StubState.UserTask task : map.values()) {
                    boolean isDone = "closed".equals(task.state) || "finished".equals(task.state);
                    if (done ? isDone : "working".equals(task.state)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /** 1-based place of the user when all users are ordered by points of the rank type. */
    private int rankOf(StubState.User user, int rankType) {
        List<StubState.User> ranked = ranking(rankType);
        return ranked.indexOf(user) + 1;
    }

    private List<StubState.User> ranking(final int rankType) {
        synchronized (mState) {
            List<StubState.User> list = new ArrayList<StubState.User>(mState.users.values());
            final Map<StubState.User, Integer> score = new LinkedHashMap<StubState.User, Integer>();
            for (StubState.User u : list) {
                score.put(u, mState.pointsIn(u, rankType));
            }
            Collections.sort(list, new Comparator<StubState.User>() {
                public int compare(StubState.User a, StubState.User b) {
                    int diff = score.get(b) - score.get(a);
                    return diff != 0 ? diff : a.uin.compareTo(b.uin);
                }
            });
            return list;
        }
    }

    /** get_flash_info: the seed's splash; code 1 without one. */
    private Object flashInfo(Call c) {
        StubState.Flash flash = mState.seed.flash;
        if (flash == null || isEmpty(flash.flash_image_url)) {
            return fail(1, "no flash");
        }
        return ok(obj("flash_image_url", absolute(c, flash.flash_image_url), "jump", flash.jump,
                "flash_title", flash.flash_title, "flash_content", flash.flash_content,
                "waitSeconds", flash.waitSeconds, "other_info", absolute(c, flash.other_info)));
    }

    /** POST /tesly/api/operation/upload_cheat_info: keeps the report. */
    private Object uploadCheatInfo(Call c) {
        synchronized (mState) {
            mState.cheatReports.add(new LinkedHashMap<String, String>(c.request.params()));
            return obj("ret", 0, "code", 0, "msg", "ok", "result", 0, "count", mState.cheatReports.size());
        }
    }

    /** POST /tesly/api/dau_upload: counts the user active once per day. */
    private Object dauUpload(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("user_id"));
        requireToken(StubTokens.isEncrypted(c.param("token"), user.uin + StubTokens.salt()));
        boolean first;
        synchronized (mState) {
            first = mState.dau.add(user.uin + "@" + StubState.today());
        }
        return obj("ret", 0, "result", 0, "first", first);
    }

    /** POST /tesly/api/v1/device_upload/: stores the device fields of the user. */
    private Object deviceUpload(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.request.firstParam("user_id", "userId", "openid", "uin"));
        synchronized (mState) {
            mState.devices.put(user.uin, new LinkedHashMap<String, String>(c.request.params()));
        }
        return obj("ret", 0, "result", true, "msg", "ok");
    }

    /** check/update: the seed's newest version for the caller's channel. */
    private Object checkUpdate(Call c) {
        StubState.Update update = mState.seed.update;
        String channel = c.param("channel");
        if (update == null || (!update.channels.isEmpty() && (channel == null || !update.channels.contains(channel)))) {
            return obj("ret", 0, "version_code", 0, "version_name", "", "force", 0);
        }
        return obj("ret", 0, "version_code", update.version_code, "version_name", update.version_name,
                "apk_file", absolute(c, update.apk_file), "apk_url", absolute(c, update.apk_url),
                "feature", update.feature, "force", update.force);
    }

    // ===================== tasks =====================

    /** Update time of a task for a user (seconds): the task's own or the user's last state change. */
    private long updateTime(StubState.Task task, String uin) {
        long time = task.updateTime;
        StubState.UserTask userTask = uin == null ? null : mState.userTask(uin, task.taskId, false);
        if (userTask != null && userTask.updateTime / 1000L > time) {
            time = userTask.updateTime / 1000L;
        }
        return time;
    }

    private JsonObject taskItem(Call c, StubState.Task task, String uin) {
        // Paths of icons, images and files stay relative: the app puts its file host before them.
        long updateTime = updateTime(task, uin);
        return obj("taskId", task.taskId, "task_id", task.taskId, "name", task.name, "icon_url", task.icon_url,
                "state", uin == null ? "new" : mState.taskState(uin, task.taskId), "brief", task.brief,
                "expire", task.expire, "taskpoint", task.taskpoint, "taskPoint", task.taskpoint,
                "task_type", task.task_type, "task_reward_type", task.task_reward_type,
                "updateTime", String.valueOf(updateTime), "update_time", String.valueOf(updateTime),
                "limitNo", task.limitNo, "actualNo", mState.joinCount(task.taskId),
                "task_total", taskTotal(task), "task_finished", finished(task, null),
                "my_finished", uin == null ? 0 : finished(task, uin),
                "serviceType", task.serviceType, "service_type", task.serviceType,
                "taskAvailableTip", availableTip(task), "task_available_tip", availableTip(task), "isNeedTags", task.isNeedTags,
                "tagsMap", task.tagsMap, "bug_template", isEmpty(task.bug_template) ? "" : task.bug_template, "task_extra_score", "",
                "mda_task_url", isEmpty(task.mda_task_url) ? "" : task.mda_task_url,
                "new_bug_template", task.new_bug_template,
                "available", !StubState.isExpired(task) && (!task.vipOnly || isVip(uin)));
    }

    /** The kind of task the app names when it can't be taken ("此任务是…，您没有资格领取"). */
    private static String availableTip(StubState.Task task) {
        return task.vipOnly ? "VIP专享" : "普通任务";
    }

    /**
     * The task list page: tasks updated after "since" (a refresh) or before "max" (loading more),
     * newest first, at most "count".
     */
    private JsonObject taskPage(Call c, List<StubState.Task> tasks, String uin) {
        final long since = parseTime(c.param("since"));
        final long max = parseTime(c.param("max"));
        int count = Math.max(1, c.request.intParam("count", 20));
        int page = Math.max(1, c.request.intParam("page", 1));
        List<JsonObject> items = new ArrayList<JsonObject>();
        synchronized (mState) {
            List<StubState.Task> sorted = new ArrayList<StubState.Task>(tasks);
            final String user = uin;
            Collections.sort(sorted, new Comparator<StubState.Task>() {
                public int compare(StubState.Task a, StubState.Task b) {
                    return Long.compare(updateTime(b, user), updateTime(a, user));
                }
            });
            long newest = -1;
            long oldest = -1;
            for (StubState.Task task : sorted) {
                long time = updateTime(task, uin);
                if ((since > 0 && time <= since) || (max > 0 && time >= max)) {
                    continue;
                }
                if (items.size() >= count) {
                    break;
                }
                items.add(taskItem(c, task, uin));
                newest = Math.max(newest, time);
                oldest = oldest < 0 ? time : Math.min(oldest, time);
            }
            return obj("count", count, "page", page, "since", String.valueOf(newest), "max", String.valueOf(oldest),
                    "size", items.size(), "total", tasks.size(), "taskDataList", items);
        }
    }

    private static long parseTime(String value) {
        try {
            return value == null ? -1 : (long) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private boolean isVip(String uin) {
        StubState.User user = mState.user(uin);
        return user != null && user.privilege > 0;
    }

    /** Work done on a task: answered groups for data collection, else bugs (uin null: everyone's). */
    private int finished(StubState.Task task, String uin) {
        return task.corpus != null ? mState.answeredForms(task.taskId, uin) : mState.bugCount(task.taskId, uin);
    }

    private static int taskTotal(StubState.Task task) {
        return task.corpus != null && task.task_total == 0 ? task.corpus.forms.size() : task.task_total;
    }

    /** GET /tesly/api/v1/task/PublicTasklist: the task square, as a one-element array. */
    private Object publicTaskList(Call c) throws HttpError {
        String openId = c.request.firstParam("openid", "userid");
        String since = c.param("since", "");
        String max = c.param("max", "");
        String plain = (openId == null ? "" : openId) + since + max + StubTokens.salt();
        requireToken(StubTokens.isMd5(c.param("token"), plain) || StubTokens.isEncrypted(c.param("token"), plain));
        String uin = c.user != null ? c.user.uin : (mState.user(openId) != null ? openId : null);
        List<StubState.Task> tasks;
        synchronized (mState) {
            tasks = new ArrayList<StubState.Task>(mState.tasks.values());
        }
        JsonArray answer = new JsonArray();
        answer.add(taskPage(c, tasks, uin));
        return answer;
    }

    /** GET /tesly/api/v1/Task/PersonalTaskList: the tasks the user joined. */
    private Object personalTaskList(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.request.firstParam("userid", "openid"));
        List<StubState.Task> tasks = new ArrayList<StubState.Task>();
        synchronized (mState) {
            for (StubState.Task task : mState.tasks.values()) {
                if (!"new".equals(mState.taskState(user.uin, task.taskId))) {
                    tasks.add(task);
                }
            }
        }
        JsonObject page = taskPage(c, tasks, user.uin);
        page.addProperty("ret", 0);
        return page;
    }

    private StubState.Task task(Call c) throws HttpError {
        String taskId = c.request.firstParam("taskid", "taskId", "task_id");
        StubState.Task task;
        synchronized (mState) {
            task = taskId == null ? null : mState.tasks.get(taskId);
        }
        if (task == null) {
            throw new HttpError(404, "no such task " + taskId);
        }
        return task;
    }

    /** GET /tesly/api/Task/TaskDescription/: the detail, as a one-element array. */
    private Object taskDescription(Call c) throws HttpError {
        StubState.Task task = task(c);
        String uin = c.user != null ? c.user.uin : null;
        JsonObject info = obj("desc", task.desc, "imageURL", task.imageURL, "name", task.name, "taskPoint", task.taskpoint,
                "version", task.version, "test_build_time", task.test_build_time, "build_time", task.build_time,
                "task_url", absolute(c, task.task_url), "download", task.download, "apkURL", task.apkURL,
                "test_file", task.test_file, "testCaseClassName", task.testCaseClassName,
                "startActivityName", task.startActivityName, "targetApkName", task.targetApkName,
                "testApkName", task.testApkName, "icon_url", task.icon_url.isEmpty() ? "" : task.icon_url.get(0),
                "limitNo", task.limitNo, "actualNo", mState.joinCount(task.taskId),
                "cdnURL", isEmpty(task.cdnURL) ? "" : absolute(c, task.cdnURL),
                "coverage", isEmpty(task.coverage) ? "0" : task.coverage, "app_log_path", "",
                "mda_task_url", isEmpty(task.mda_task_url) ? "" : task.mda_task_url, "targetApkSize", 0f,
                "is_need_tags", task.isNeedTags, "tags_map", task.tagsMap);
        int id;
        try {
            id = Integer.parseInt(task.taskId);
        } catch (NumberFormatException e) {
            id = 0;
        }
        JsonArray answer = new JsonArray();
        synchronized (mState) {
            answer.add(obj("task_id", id, "task_type", task.task_type, "taskAllInfo", info,
                    "state", uin == null ? "new" : mState.taskState(uin, task.taskId)));
        }
        return answer;
    }

    /** /tesly/api/Task/TaskState: joins, closes or leaves a task for the user; code 200 on success. */
    private Object changeTaskState(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("openid"));
        StubState.Task task = task(c);
        String state = c.param("taskstate", "");
        requireToken(StubTokens.isEncrypted(c.param("token"), user.uin + task.taskId + state + StubTokens.salt()));
        String refusal = mState.changeTaskState(user.uin, task.taskId, state);
        if (refusal != null) {
            return obj("ret", 1, "code", 409, "result", "409", "errorType", 409, "msg", refusal, "errorInfo", refusal);
        }
        synchronized (mState) {
            return obj("ret", 0, "code", 200, "result", "200", "errorType", 200, "msg", "ok", "errorInfo", "",
                    "taskstate", mState.taskState(user.uin, task.taskId), "actualNo", mState.joinCount(task.taskId));
        }
    }

    /** /tesly/api/v1/Task/get_task_state: the user's state of a task. */
    private Object getTaskState(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("openid"));
        StubState.Task task = task(c);
        requireToken(StubTokens.isEncrypted(c.param("token"), user.uin + task.taskId + StubTokens.salt()));
        return obj("ret", 0, "process_state", mState.taskState(user.uin, task.taskId));
    }

    /**
     * GET /media/apk/{name}: a package a task offers (apkURL, cdnURL or test_file); its bytes are
     * made from its name, as the stand-in has no real packages.
     */
    private Object taskPackage(Call c) throws HttpError {
        String path = "/media/apk/" + c.match.group(1);
        synchronized (mState) {
            for (StubState.Task task : mState.tasks.values()) {
                if (path.equals(task.cdnURL) || task.apkURL.contains(path) || task.test_file.contains(path)) {
                    return new Raw("application/vnd.android.package-archive", StubState.apkData(c.match.group(1)));
                }
            }
        }
        throw new HttpError(404, "no such package " + path);
    }

    /** GET /tesly/api/task/participantslimit: join counts of the listed tasks ("[1, 2]"). */
    private Object joinLimits(Call c) throws HttpError {
        requireToken(StubTokens.isMd5(c.param("token"), StubTokens.salt()));
        String list = c.param("taskidList", "");
        String uin = c.user != null ? c.user.uin : c.param("userId");
        List<JsonObject> data = new ArrayList<JsonObject>();
        synchronized (mState) {
            for (String id : list.replace("[", "").replace("]", "").split(",")) {
                StubState.Task task = mState.tasks.get(id.trim());
                if (task != null) {
                    data.add(obj("taskId", task.taskId, "actualNo", mState.joinCount(task.taskId),
                            "limitNo", task.limitNo, "my_finished", uin == null ? 0 : finished(task, uin),
                            "task_finished", finished(task, null), "task_total", taskTotal(task)));
                }
            }
        }
        return ok(data);
    }

    // ===================== mine, check-in, points =====================

    /** GET /api/v1/users/{uid}/profile: level, points, task counts and rank. */
    private Object profile(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.match.group(1));
        synchronized (mState) {
            StubState.Level level = mState.levelOf(user.experience);
            return ok(obj("experience", user.experience, "is_need_bind_phone", isEmpty(user.phone),
                    "is_force_bind_phone", false, "level", level.level, "level_name", level.name,
                    "level_point", level.experience, "next_level_point", mState.nextLevelExperience(user.experience),
                    "history_point", user.historyPoint, "point_record", user.points, "privilege", user.privilege,
                    "working_task", countTasks(user.uin, false), "done_task", countTasks(user.uin, true),
                    "rank", rankOf(user, 0)));
        }
    }

    /** GET /tesly/api/v1/users/{uid}/attendance: whether the user signed in today. */
    private Object attendance(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.match.group(1));
        synchronized (mState) {
            return ok(obj("sign", StubState.today().equals(user.lastSignDate), "last_sign_date", user.lastSignDate));
        }
    }

    /** /tesly/api/v1/user/attendee: the daily check-in; errorCode 0 added points, 2 already signed. */
    private Object signIn(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.request.firstParam("openId", "openid"));
        boolean added = mState.signIn(user);
        synchronized (mState) {
            StubState.Level level = mState.levelOf(user.experience);
            return obj("errorCode", added ? "0" : "2", "addPoint", String.valueOf(added ? mState.seed.signInPoints : 0),
                    "lastSignDate", user.lastSignDate, "openId", user.uin, "pointRecord", String.valueOf(user.points),
                    "level", String.valueOf(level.level), "levelName", level.name,
                    "experience", String.valueOf(user.experience), "levelPoint", String.valueOf(level.experience),
                    "nextLevelPoint", String.valueOf(mState.nextLevelExperience(user.experience)));
        }
    }

    /** GET /api/v1/account/point/detail: the user's point records, newest first, by page. */
    private Object pointDetail(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("uin"));
        int pageSize = Math.max(1, c.request.intParam("pageSize", 20));
        int currentPage = Math.max(1, c.request.intParam("currentPage", 1));
        List<StubState.PointRecord> records = mState.pointsOf(user.uin);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (int i = (currentPage - 1) * pageSize; i < records.size() && list.size() < pageSize; i++) {
            StubState.PointRecord r = records.get(i);
            // the row shows dealNumber as the signed amount (a leading minus in red)
            list.add(obj("pointValue", (r.value > 0 ? "+" : "") + r.value, "dealNumber", (r.value > 0 ? "+" : "") + r.value,
                    "dealTime", StubState.dateTime(r.time), "taskName", r.taskName));
        }
        return ok(obj("scoreList", list, "total", records.size()));
    }

    /** GET /tesly/api/getAccountDetail: the older point history, paged by since/max (ms). */
    private Object accountDetail(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("openId"));
        long since = parseTime(c.param("since"));
        long max = parseTime(c.param("max"));
        int count = Math.max(1, c.request.intParam("count", 20));
        List<StubState.PointRecord> records = mState.pointsOf(user.uin);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (StubState.PointRecord r : records) {
            if ((since > 0 && r.time <= since) || (max > 0 && r.time >= max)) {
                continue;
            }
            if (list.size() >= count) {
                break;
            }
            list.add(obj("id", String.valueOf(r.id), "num", r.value, "time", StubState.dateTime(r.time),
                    "type", r.type, "updateTime", String.valueOf(r.time)));
        }
        return obj("ret", 0, "accountDetailList", list, "size", list.size(), "total", records.size());
    }

    private static final String[] PERSONAL_FIELDS = {"contactQQ", "contactMobilePhone", "contactAddress",
            "contactWeChat", "consignee", "zipCode", "birthday", "wechatSource", "sex"};

    /** GET /tesly/api/v1/userinfo: the user's contact and shipping info. */
    private Object personalInfo(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("openId"));
        requireToken(StubTokens.isEncrypted(c.param("token"), user.uin + StubTokens.salt()));
        JsonObject answer = obj("ret", 0, "result", 0, "openid", user.uin, "nickname", user.nickname);
        synchronized (mState) {
            for (String field : PERSONAL_FIELDS) {
                String value = user.personalInfo.get(field);
                if ("sex".equals(field)) {
                    answer.addProperty(field, value == null ? 0 : parseIntOr(value, 0));
                } else {
                    answer.addProperty(field, value == null ? "" : value);
                }
            }
        }
        return answer;
    }

    /** /tesly/api/v1/PersonalInformation/Update: stores the user's nickname and contact info. */
    private Object updatePersonalInfo(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("userid"));
        requireToken(StubTokens.isEncrypted(c.param("token"), user.uin + StubTokens.salt()));
        synchronized (mState) {
            if (!isEmpty(c.param("nickname"))) {
                user.nickname = c.param("nickname");
            }
            for (String field : PERSONAL_FIELDS) {
                String value = c.param(field);
                if (value != null && !"null".equals(value)) {
                    user.personalInfo.put(field, value);
                }
            }
        }
        return obj("ret", 0, "result", 0, "errorType", 0, "openid", user.uin);
    }

    /** GET /api/v1/phone/code: makes a 6-digit code for the phone number (sent by no SMS here). */
    private Object phoneCode(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("userId"));
        String phone = c.param("phoneNum");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail(300001, "手机号格式不对");
        }
        String code = String.format(Locale.ROOT, "%06d", Math.abs(mState.randomHex(4).hashCode()) % 1000000);
        synchronized (mState) {
            mState.phoneCodes.put(user.uin + "|" + phone, code);
        }
        return ok(null);
    }

    /** POST /api/v1/phone/bind: binds the number when the code matches. */
    private Object bindPhone(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("userId"));
        String phone = c.param("phoneNum");
        synchronized (mState) {
            String expected = mState.phoneCodes.get(user.uin + "|" + phone);
            if (expected == null || !expected.equals(c.param("code"))) {
                return fail(300002, "验证码错误");
            }
            mState.phoneCodes.remove(user.uin + "|" + phone);
            user.phone = phone;
        }
        return ok(null);
    }

    /** GET /api/v1/phone/bind/: the bound number. */
    private Object boundPhone(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("userId"));
        synchronized (mState) {
            return ok(obj("phoneNum", user.phone == null ? "" : user.phone));
        }
    }

    // ===================== gifts =====================

    /** GET /api/v1/users/{uin}/gifts: the gift mall, by page. */
    private Object giftList(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.match.group(1));
        int pageSize = Math.max(1, c.request.intParam("pageSize", 20));
        int currentPage = Math.max(1, c.request.intParam("currentPage", 1));
        List<JsonObject> list = new ArrayList<JsonObject>();
        synchronized (mState) {
            List<StubState.Gift> gifts = new ArrayList<StubState.Gift>(mState.gifts.values());
            for (int i = (currentPage - 1) * pageSize; i < gifts.size() && list.size() < pageSize; i++) {
                StubState.Gift g = gifts.get(i);
                list.add(obj("giftId", g.giftId, "giftName", g.giftName, "giftPoint", g.giftPoint,
                        "giftImage", g.giftImage, "giftState", mState.giftState(user, g),
                        "giftAmount", g.giftAmount, "limitedGiftExchangeFlag", g.limitedGiftExchangeFlag,
                        "giftDetailUrl", absolute(c, g.giftDetailUrl), "giftType", g.giftType));
            }
            return ok(obj("gifts", list, "total", gifts.size()));
        }
    }

    /** POST /api/v1/users/gifts: spends points on a gift; refuses when short, sold out or unbound. */
    private Object exchangeGift(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("uin"));
        StubState.ExchangeResult result = mState.exchange(user, c.param("giftId"));
        synchronized (mState) {
            return obj("ret", result.ret, "code", result.ret, "errorInfo", result.errorInfo == null ? "" : result.errorInfo,
                    "msg", result.errorInfo == null ? "ok" : result.errorInfo, "result", result.ret == 0 ? 0 : -1,
                    "errorType", result.ret == 0 ? "" : String.valueOf(result.ret), "openid", user.uin,
                    "leftPoint", user.points, "dealId", result.deal == null ? 0 : result.deal.dealId);
        }
    }

    private JsonObject dealItem(Call c, StubState.Deal d) {
        return obj("dealId", d.dealId, "dealCost", d.cost, "dealDate", StubState.dateTime(d.time),
                "dealType", "exchange", "digitSubmenu", d.gift.giftType == StubState.GIFT_CARD,
                "extraInfo", d.gift.giftType == StubState.GIFT_RED_PACKET ? c.baseUrl + "/tesly/gift/redpacket?dealId=" + d.dealId : "",
                "giftId", d.gift.giftId, "giftImage", d.gift.giftImage, "giftName", d.gift.giftName,
                "giftType", d.gift.giftType, "updateTime", d.time,
                "dealDone", d.gift.giftType == StubState.GIFT_RED_PACKET || d.code != null);
    }

    /** GET /tesly/api/operation/get_deal_records: the user's exchanges, newest first, by since/max_time (ms). */
    private Object dealRecords(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("user_id"));
        long since = parseTime(c.param("since"));
        long max = parseTime(c.param("max_time"));
        int count = Math.max(1, c.request.intParam("count", 20));
        List<StubState.Deal> deals = mState.dealsOf(user.uin);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (StubState.Deal d : deals) {
            if ((since > 0 && d.time <= since) || (max > 0 && d.time >= max)) {
                continue;
            }
            if (list.size() >= count) {
                break;
            }
            list.add(dealItem(c, d));
        }
        return obj("ret", 0, "errorType", 0, "errorInfo", "", "dealList", list, "total", deals.size(),
                "size", list.size());
    }

    /** GET /api/v1/gift/exchange/detail: the card number and password of a digital gift. */
    private Object dealDetail(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("uin"));
        StubState.Deal deal = mState.deal(c.request.intParam("dealId", -1));
        if (deal == null || !deal.uin.equals(user.uin)) {
            return fail(404, "没有这笔兑换");
        }
        List<JsonObject> data = new ArrayList<JsonObject>();
        if (deal.code != null) {
            int colon = deal.code.indexOf(':');
            String number = colon < 0 ? deal.code : deal.code.substring(0, colon);
            String password = colon < 0 ? "" : deal.code.substring(colon + 1);
            // the card screen shows dealNumber as the card's face value (面额)
            data.add(obj("dealNumber", isEmpty(deal.gift.faceValue) ? "" : deal.gift.faceValue, "dealId", deal.dealId, "giftNumber", number,
                    "giftPwd", password.isEmpty() ? "" : StubTokens.des3Encrypt(password),
                    "expire", deal.gift.giftType == 2 ? StubState.day(deal.time + 365L * 86400000L) : "",
                    "deliveryNum", ""));
        }
        JsonObject answer = ok(data);
        answer.addProperty("gift_type_id", deal.gift.giftType);
        answer.addProperty("rtTips", deal.code == null ? "礼品正在发放中" : "");
        return answer;
    }

    /** GET /media/update/{name}: the installer of the published version (see check/update). */
    private Object updatePackage(Call c) throws HttpError {
        StubState.Update update = mState.seed.update;
        String path = "/media/update/" + c.match.group(1);
        if (update == null || !(update.apk_url.endsWith(path) || update.apk_file.endsWith(path))) {
            throw new HttpError(404, "no such installer " + path);
        }
        return new Raw("application/vnd.android.package-archive", StubState.apkData(c.match.group(1)));
    }

    /** GET /tesly/gift/redpacket?dealId=: the page of a QQ red packet, which hands on to QQ's wallet. */
    private Object redPacketPage(Call c) throws HttpError {
        StubState.Deal deal = mState.deal(c.request.intParam("dealId", -1));
        if (deal == null || deal.gift.giftType != StubState.GIFT_RED_PACKET) {
            throw new HttpError(404, "no such red packet");
        }
        String link = StubState.redPacketLink(deal.dealId);
        String html = "<html><head><meta charset=\"utf-8\"><title>QQ红包</title></head><body>"
                + "<a id=\"open\" href=\"" + link + "\">领取红包</a>"
                + "<script>location.href=document.getElementById('open').href;</script></body></html>";
        try {
            return new Raw("text/html; charset=utf-8", html.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ===================== discover =====================

    /** GET /tesly/api/Point/PointSorted: users by points of the rank type, with likes. */
    private Object pointSorted(Call c) throws HttpError {
        String userId = c.request.firstParam("userid", "userId");
        int rankType = c.request.intParam("rank_type", 0);
        requireToken(StubTokens.isMd5(c.param("token"), (userId == null ? "" : userId) + rankType + StubTokens.salt()));
        int count = Math.max(1, c.request.intParam("count", 20));
        // reverse true (what the rank screens send) is the board order, most points first
        boolean ascending = "0".equals(c.param("reverse")) || "false".equalsIgnoreCase(c.param("reverse"));
        List<StubState.User> ranked = ranking(rankType);
        if (ascending) {
            Collections.reverse(ranked);
        }
        String viewer = c.user != null ? c.user.uin : userId;
        List<JsonObject> list = new ArrayList<JsonObject>();
        synchronized (mState) {
            for (StubState.User u : ranked) {
                if (list.size() >= count) {
                    break;
                }
                String target = "user:" + u.uin;
                list.add(obj("nickname", u.nickname, "openid", u.uin, "userImage", absolute(c, u.avatar),
                        "pointRecord", mState.pointsIn(u, rankType), "likeNum", mState.likeCount(target),
                        "like", mState.hasLiked(target, viewer)));
            }
        }
        JsonObject answer = ok(null);
        answer.add("sortedData", array(list));
        return answer;
    }

    /** GET /tesly/api/BulletinBoard/getBulletins: the bulletins of a tab (pushType), newest first. */
    private Object bulletins(Call c) throws HttpError {
        requireToken(StubTokens.isMd5(c.param("token"), StubTokens.salt()));
        int pushType = c.request.intParam("pushType", 0);
        List<JsonObject> list = new ArrayList<JsonObject>();
        List<StubState.Bulletin> bulletins = new ArrayList<StubState.Bulletin>(mState.seed.bulletins);
        Collections.sort(bulletins, new Comparator<StubState.Bulletin>() {
            public int compare(StubState.Bulletin a, StubState.Bulletin b) {
                return String.valueOf(b.create_time).compareTo(String.valueOf(a.create_time));
            }
        });
        for (StubState.Bulletin b : bulletins) {
            if (pushType != 0 && b.pushType != 0 && b.pushType != pushType) {
                continue;
            }
            list.add(obj("id", b.id, "title", b.title, "desc", b.desc, "detail_url", absolute(c, b.detail_url),
                    "image_url", absolute(c, b.image_url), "create_time", b.create_time));
        }
        return ok(obj("bulletinDataList", list));
    }

    /** GET /tesly/api/golden_bugs: the golden bugs with their like counts for the viewer. */
    private Object goldenBugs(Call c) {
        String viewer = c.user != null ? c.user.uin : c.param("userId");
        List<JsonObject> list = new ArrayList<JsonObject>();
        synchronized (mState) {
            for (StubState.GoldenBug g : mState.seed.goldenBugs) {
                // the app likes a golden bug (like type 3) by its author's id
                String target = "t3:" + g.userId;
                list.add(obj("bug_id", g.bug_id, "title", g.title, "task_name", g.task_name, "userId", g.userId,
                        "username", g.username, "avatar", absolute(c, g.avatar), "point", g.point,
                        "url", g.url, "create_time", g.create_time,
                        "likeNum", mState.likeCount(target), "like", mState.hasLiked(target, viewer)));
            }
        }
        JsonObject answer = ok(list);
        answer.add("goldenBugsDataList", array(list));
        return answer;
    }

    /** GET /tesly/api/operation/getBannerList: the banners in index order. */
    private Object banners(Call c) {
        List<StubState.Banner> banners = new ArrayList<StubState.Banner>(mState.seed.banners);
        Collections.sort(banners, new Comparator<StubState.Banner>() {
            public int compare(StubState.Banner a, StubState.Banner b) {
                return a.index - b.index;
            }
        });
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (StubState.Banner b : banners) {
            list.add(obj("index", b.index, "title", b.title, "imageUrl", absolute(c, b.imageUrl),
                    "contentUrl", absolute(c, b.contentUrl), "type", b.type, "extraInfo", b.extraInfo));
        }
        return ok(obj("bannerList", list));
    }

    /** GET /static/...: a plain placeholder image at each image address the state names. */
    private Object image(Call c) throws HttpError {
        if (!mState.namesImage(c.request.path)) {
            throw new HttpError(404, "no such image " + c.request.path);
        }
        return new Raw("image/png", StubState.placeholderImage());
    }

    /** GET /tesly/api/get_new_announcements: counts of bulletins, gifts and golden bugs after the given times. */
    private Object newAnnouncements(Call c) {
        String bulletinSince = c.param("announcement_last_time", "");
        String goldenSince = c.param("golden_bug_last_time", "");
        int bulletins = 0;
        for (StubState.Bulletin b : mState.seed.bulletins) {
            if (b.create_time != null && b.create_time.compareTo(bulletinSince) > 0) {
                bulletins++;
            }
        }
        int golden = 0;
        for (StubState.GoldenBug g : mState.seed.goldenBugs) {
            if (g.create_time != null && g.create_time.compareTo(goldenSince) > 0) {
                golden++;
            }
        }
        int gifts = 0;
        synchronized (mState) {
            for (StubState.Gift g : mState.gifts.values()) {
                if (g.giftAmount > 0) {
                    gifts++;
                }
            }
        }
        return obj("ret", 0, "announcement_count", bulletins, "golden_bug_count", golden, "gift_count",
                isEmpty(c.param("gift_last_time")) ? gifts : 0);
    }

    /** POST /api/v1/social/like (JSON): like (1) or unlike of a target; one like per user. */
    private Object like(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("user_id"));
        String likeId = c.param("like_id");
        if (isEmpty(likeId)) {
            return fail(400, "like_id required");
        }
        int type = c.request.intParam("like_type", 0);
        String target = (type == 0 ? "bug:" : type == 1 ? "user:" : "t" + type + ":") + likeId;
        boolean like = c.request.intParam("like", 0) == 1;
        // hasLiked tells the app that the like (or its cancel) was already in place: a repeat
        boolean repeat = mState.hasLiked(target, user.uin) == like;
        int total = mState.like(target, user.uin, like);
        return ok(obj("hasLiked", repeat, "totalLike", total));
    }

    // ===================== feedback and bugs =====================

    /** POST /api/v1/upload/file (multipart): stores the file; answers its uuid and url. */
    private Object uploadFile(Call c) throws HttpError {
        StubState.User user = c.user;
        if (c.request.files().isEmpty()) {
            return fail(400, "no file");
        }
        List<JsonObject> data = new ArrayList<JsonObject>();
        for (StubRequest.Part part : c.request.files()) {
            StubState.StoredFile file = mState.storeFile(user.uin, part.fileName, part.contentType, part.data);
            data.add(obj("uuid", file.uuid, "url", c.baseUrl + "/media/upload/" + file.uuid + "/" + part.fileName,
                    "size", part.data.length));
        }
        return ok(data);
    }

    /** GET /media/upload/{uuid}/{name}: an uploaded file. */
    private Object uploadedFile(Call c) throws HttpError {
        StubState.StoredFile file;
        synchronized (mState) {
            file = mState.files.get(c.match.group(1));
        }
        if (file == null) {
            throw new HttpError(404, "no such file");
        }
        return new Raw(file.contentType == null ? "application/octet-stream" : file.contentType, file.data);
    }

    /** POST /api/v1/bug/create (JSON {app, bug, device} or a form): records the bug report. */
    private Object createBug(Call c) throws HttpError {
        Map<String, String> fields = new LinkedHashMap<String, String>(c.request.params());
        JsonObject json = c.request.json();
        if (json != null) {
            for (String section : new String[]{"app", "device", "bug"}) {
                if (json.has(section) && json.get(section).isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject(section).entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            fields.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            }
        }
        StubState.User user = actingUser(c, null);
        String named = firstOf(fields, "username", "userId", "openid", "uin");
        if (named != null && !named.equals(user.uin)) {
            throw new HttpError(403, "not allowed for user " + named);
        }
        String title = firstOf(fields, "bug_desc", "title", "bugtitle", "bug_title", "bug_detail");
        if (isEmpty(title)) {
            return fail(400, "缺少问题描述");
        }
        String fileUuid = fields.get("fileUuid");
        if (!isEmpty(fileUuid)) {
            synchronized (mState) {
                if (!mState.files.containsKey(fileUuid)) {
                    return fail(400, "附件不存在");
                }
            }
        }
        // An appeal (AppealFeedbackActivity) names the user's rejected bug it is about: the bug is
        // appealed with this report's attachment, within the monthly quota.
        String appealed = fields.get("bugId");
        if (!isEmpty(appealed)) {
            String refusal = mState.appeal(user.uin, appealed, fileUuid, fields.get("bug_desc"));
            if (refusal != null) {
                return fail(409, refusal);
            }
            JsonObject answer = ok(obj("bugId", appealed));
            answer.addProperty("bugId", appealed);
            return answer;
        }
        // A bug on a task needs the task joined; an id the server does not know is feedback on
        // the app itself and is kept without a task.
        String taskId = firstOf(fields, "taskid", "app_task_id", "taskId", "task_id");
        if (taskId != null) {
            synchronized (mState) {
                if (!mState.tasks.containsKey(taskId)) {
                    fields.put("feedback_task_id", taskId);
                    taskId = null;
                } else if (!"working".equals(mState.taskState(user.uin, taskId))) {
                    return fail(409, "请先领取任务");
                }
            }
        }
        StubState.Bug bug = mState.addBug(user.uin, taskId, title, firstOf(fields, "bug_type", "type", "bugType", "bug_frequency"), fields);
        JsonObject answer = ok(obj("bugId", bug.bugId));
        answer.addProperty("bugId", bug.bugId);
        return answer;
    }

    /** GET /tesly/api/getUserBugs: the user's bugs, newest first, by since/max bug id. */
    private Object userBugs(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("openid"));
        long since = parseTime(c.param("since"));
        long max = parseTime(c.param("max"));
        int count = Math.max(1, c.request.intParam("count", 20));
        List<StubState.Bug> bugs = mState.bugsOf(user.uin);
        List<JsonObject> list = new ArrayList<JsonObject>();
        String newest = null;
        String oldest = null;
        synchronized (mState) {
            for (StubState.Bug b : bugs) {
                long id = parseTime(b.bugId);
                if ((since > 0 && id <= since) || (max > 0 && id >= max)) {
                    continue;
                }
                if (list.size() >= count) {
                    break;
                }
                StubState.Task task = b.taskId == null ? null : mState.tasks.get(b.taskId);
                list.add(obj("bugId", b.bugId, "bugtitle", b.title, "bugType", b.type, "taskid", b.taskId == null ? "" : b.taskId,
                        "bugstate", b.state, "bugpoint", b.point, "reason", b.reason,
                        "taskName", task == null ? "" : task.name, "createTime", StubState.dateTime(b.time),
                        "badinfo", b.reason, "judgeTime", StubState.dateTime(b.updateTime),
                        "isHasAppealed", b.appealTime > 0));
                newest = newest == null ? b.bugId : newest;
                oldest = b.bugId;
            }
        }
        return obj("ret", 0, "bugBaseInfoList", list, "total", bugs.size(), "size", list.size(),
                "since", newest, "max", oldest);
    }

    // ===================== appeals and other uploads =====================

    private StubState.Bug ownBug(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.request.firstParam("username", "user_id"));
        StubState.Bug bug;
        synchronized (mState) {
            bug = mState.bugs.get(c.param("bug_id"));
        }
        if (bug == null || !bug.uin.equals(user.uin)) {
            throw new HttpError(404, "no such bug " + c.param("bug_id"));
        }
        return bug;
    }

    /** appealinfo / bug_appeal_info: the bug's detail and the user's appeals this month. */
    private Object appealInfo(Call c) throws HttpError {
        StubState.Bug bug = ownBug(c);
        synchronized (mState) {
            int done = mState.appealsThisMonth(bug.uin);
            int videos = 0;
            int attachments = 0;
            int logs = 0;
            for (String key : bug.fields.keySet()) {
                if (key.toLowerCase(Locale.ROOT).contains("video")) {
                    videos++;
                } else if (key.toLowerCase(Locale.ROOT).contains("log")) {
                    logs++;
                } else if (key.toLowerCase(Locale.ROOT).contains("file")) {
                    attachments++;
                }
            }
            List<String> images = new ArrayList<String>(bug.images);
            JsonObject data = obj("video_count", videos, "total_appeal_time", mState.seed.appealsPerMonth,
                    "done_appeal_time", done, "bug_detail", bug.fields.containsKey("detail") ? bug.fields.get("detail") : bug.title,
                    "attach_count", attachments, "applog_count", logs, "bug_images", images);
            JsonObject answer = ok(data);
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                answer.add(e.getKey(), e.getValue());
            }
            return answer;
        }
    }

    /** appealresult / bug_appeal_result_info: the state of the bug's appeal. */
    private Object appealResult(Call c) throws HttpError {
        StubState.Bug bug = ownBug(c);
        synchronized (mState) {
            // the screen shows appeal_reason as the user's 申诉理由 and appeal_remark as the 处理意见
            JsonObject data = obj("bugId", bug.bugId, "bug_title", bug.title, "appeal_remark", bug.reason,
                    "appeal_reason", bug.appealRemark, "bug_state", bug.state,
                    "bug_attachment", bug.appealFile == null ? "" : c.baseUrl + "/media/upload/" + bug.appealFile + "/appeal",
                    "update_time", StubState.dateTime(bug.updateTime));
            JsonObject answer = ok(data);
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                answer.add(e.getKey(), e.getValue());
            }
            return answer;
        }
    }

    /** GET /tesly/api/bug_appeal_list: the user's appealed bugs. */
    private Object appealList(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("user_id"));
        List<JsonObject> list = new ArrayList<JsonObject>();
        synchronized (mState) {
            for (StubState.Bug bug : mState.bugsOf(user.uin)) {
                if (bug.appealTime > 0) {
                    list.add(obj("bug_title", bug.title, "bug_state", bug.state,
                            "bug_update_time", StubState.dateTime(bug.updateTime), "bug_point", String.valueOf(bug.point)));
                }
            }
        }
        return obj("result", 0, "msg", "ok", "bugAppealList", list);
    }

    /** POST /tesly/api/appeal_bug (multipart, Filedata): appeals a rejected bug. */
    private Object appealBug(Call c) throws HttpError {
        StubState.Bug bug = ownBug(c);
        String fileUuid = null;
        for (StubRequest.Part part : c.request.files()) {
            fileUuid = mState.storeFile(bug.uin, part.fileName, part.contentType, part.data).uuid;
        }
        if (fileUuid == null) {
            return obj("result", 1, "error_type", 1, "msg", "缺少申诉材料");
        }
        String refusal = mState.appeal(bug.uin, bug.bugId, fileUuid, c.param("appeal_remark"));
        synchronized (mState) {
            int done = mState.appealsThisMonth(bug.uin);
            return obj("result", refusal == null ? 0 : 1, "error_type", refusal == null ? 0 : 1,
                    "msg", refusal == null ? "申诉已提交" : refusal, "done_appeal_time", done,
                    "total_appeal_time", mState.seed.appealsPerMonth);
        }
    }

    /** POST /tesly/api/coverage/upload/ (multipart "emma"): stores a coverage file of a joined task. */
    private Object uploadCoverage(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("openId"));
        StubState.Task task = task(c);
        if (!"working".equals(mState.taskState(user.uin, task.taskId)) && !"closed".equals(mState.taskState(user.uin, task.taskId))) {
            return obj("ret", 1, "result", 1, "reason", "task not joined");
        }
        if (c.request.files().isEmpty()) {
            return obj("ret", 1, "result", 1, "reason", "no file");
        }
        int size = 0;
        for (StubRequest.Part part : c.request.files()) {
            mState.storeFile(user.uin, "coverage-" + task.taskId, part.contentType, part.data);
            size += part.data.length;
        }
        return obj("ret", 0, "result", 0, "reason", "200", "size", size);
    }

    /** POST /tesly/api/task/sdk/analysis (multipart "file"): stores the user's SDK analysis file. */
    private Object uploadSdkAnalysis(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.request.firstParam("uin", "userId", "user_id"));
        if (c.request.files().isEmpty()) {
            return fail(400, "no file");
        }
        for (StubRequest.Part part : c.request.files()) {
            mState.storeFile(user.uin, "sdk-analysis", part.contentType, part.data);
        }
        // The app takes code 200 as stored (and then deletes its zip).
        JsonObject answer = ok(null);
        answer.addProperty("code", 200);
        return answer;
    }

    /** GET /api/v1/account/achievement: the user's totals for the share page. */
    private Object achievement(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("userId"));
        synchronized (mState) {
            int liked = mState.likeCount("user:" + user.uin);
            for (StubState.GoldenBug g : mState.seed.goldenBugs) {
                if (user.uin.equals(g.userId)) {
                    // golden bugs are liked by their author's id (like type 3)
                    liked += mState.likeCount("t3:" + g.userId);
                    break;
                }
            }
            int wins = 0;
            for (StubState.Draw d : mState.draws) {
                if (d.uin.equals(user.uin) && d.prize.points > 0) {
                    wins++;
                }
            }
            int accepted = 0;
            for (StubState.Bug b : mState.bugsOf(user.uin)) {
                if ("accepted".equals(b.state) || "closed".equals(b.state)) {
                    accepted++;
                }
            }
            return ok(obj("rank", rankOf(user, 0), "studentNum", invitedBy(user.uin).size(), "likedNum", liked,
                    "taskNum", countTasks(user.uin, true) + countTasks(user.uin, false), "nickName", user.nickname,
                    "restScore", user.points, "userId", user.uin, "avatar", absolute(c, user.avatar),
                    "vipLevel", mState.levelOf(user.experience).level, "historyScore", user.historyPoint,
                    "exchangeTime", mState.dealsOf(user.uin).size(), "winningTime", wins, "completedBug", accepted));
        }
    }

    /** GET /tesly/api/operation/get_op_student: inviters ranked by their invited users' points. */
    private Object operatingResult(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("user_id"));
        synchronized (mState) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            final Map<JsonObject, Integer> totals = new LinkedHashMap<JsonObject, Integer>();
            for (StubState.User u : mState.users.values()) {
                List<StubState.User> invited = invitedBy(u.uin);
                if (invited.isEmpty()) {
                    continue;
                }
                int studentPoints = 0;
                for (StubState.User s : invited) {
                    studentPoints += s.historyPoint;
                }
                JsonObject item = obj("avatar_url", absolute(c, u.avatar), "teacher_id", u.uin,
                        "total_student_point", studentPoints, "total_num", invited.size(), "nickname", u.nickname,
                        "total_mine_point", u.historyPoint, "total_point", studentPoints + u.historyPoint);
                totals.put(item, studentPoints + u.historyPoint);
                list.add(item);
            }
            Collections.sort(list, new Comparator<JsonObject>() {
                public int compare(JsonObject a, JsonObject b) {
                    return totals.get(b) - totals.get(a);
                }
            });
            int rank = 0;
            for (int i = 0; i < list.size(); i++) {
                if (user.uin.equals(list.get(i).get("teacher_id").getAsString())) {
                    rank = i + 1;
                }
            }
            return ok(obj("rank", rank, "rank_list", list));
        }
    }

    /** GET /tesly/api/operation/get_operation_notify: the seed's operation notice. */
    private Object operationNotify(Call c) {
        StubState.OperationNotify notify = mState.seed.operationNotify;
        if (notify == null) {
            return fail(1, "no notify");
        }
        return ok(obj("notify", notify.notify, "detail_url", absolute(c, notify.detail_url)));
    }

    /** A seed list ordered by "update_time", newest first, paged by since/max_time and count. */
    private Object timedList(Call c, List<JsonObject> items, String key) {
        String since = c.param("since", "");
        String max = c.param("max_time", "");
        int count = Math.max(1, c.request.intParam("count", 20));
        List<JsonObject> sorted = new ArrayList<JsonObject>(items);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return String.valueOf(b.get("update_time")).compareTo(String.valueOf(a.get("update_time")));
            }
        });
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject item : sorted) {
            String time = item.has("update_time") ? item.get("update_time").getAsString() : "";
            if ((!since.isEmpty() && !"0".equals(since) && !"-1".equals(since) && time.compareTo(since) <= 0)
                    || (!max.isEmpty() && !"0".equals(max) && !"-1".equals(max) && time.compareTo(max) >= 0)) {
                continue;
            }
            if (list.size() >= count) {
                break;
            }
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> e : item.entrySet()) {
                boolean isUrl = e.getKey().toLowerCase(Locale.ROOT).endsWith("url") && e.getValue().isJsonPrimitive();
                copy.add(e.getKey(), isUrl ? StubJson.value(absolute(c, e.getValue().getAsString())) : e.getValue());
            }
            list.add(copy);
        }
        return obj("ret", 0, "errorType", 0, "errorInfo", "", key, list, "data", list);
    }

    /** GET /tesly/api/Bug/BugList: the user's bugs on one task, by since/max bug id. */
    private Object taskBugList(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("openid"));
        StubState.Task task = task(c);
        long since = parseTime(c.param("since"));
        long max = parseTime(c.param("max"));
        int count = Math.max(1, c.request.intParam("count", 20));
        List<JsonObject> list = new ArrayList<JsonObject>();
        int total = 0;
        synchronized (mState) {
            for (StubState.Bug b : mState.bugsOf(user.uin)) {
                if (!task.taskId.equals(b.taskId)) {
                    continue;
                }
                total++;
                long id = parseTime(b.bugId);
                if ((since > 0 && id <= since) || (max > 0 && id >= max) || list.size() >= count) {
                    continue;
                }
                list.add(obj("bugId", b.bugId, "bugtitle", b.title, "bugType", b.type, "taskid", b.taskId == null ? "" : b.taskId,
                        "bugstate", b.state, "bugpoint", b.point, "reason", b.reason, "taskName", task.name));
            }
        }
        return obj("ret", 0, "bugBaseInfo", list, "count", list.size(), "page", 1, "total", total);
    }

    /**
     * POST /tesly/api/Bug/BugCreation/ and /tesly/upload/automationResult/ (multipart: Filedata zip,
     * videoN, taskid, username): the older bug upload; records the bug with its files.
     */
    private Object bugCreation(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("username"));
        StubRequest.Part zip = null;
        for (StubRequest.Part part : c.request.files()) {
            if ("Filedata".equals(part.name)) {
                zip = part;
            }
        }
        if (zip == null) {
            return obj("ret", 1, "msg", "缺少问题文件");
        }
        if (isEmpty(c.param("token"))) {
            return obj("ret", 2, "msg", "token missing");
        }
        String taskId = c.param("taskid");
        synchronized (mState) {
            if (taskId == null || !mState.tasks.containsKey(taskId)) {
                return obj("ret", 3, "msg", "任务不存在");
            }
        }
        Map<String, String> fields = new LinkedHashMap<String, String>(c.request.params());
        fields.remove("token");
        for (StubRequest.Part part : c.request.files()) {
            fields.put(part.name, mState.storeFile(user.uin, part.fileName, part.contentType, part.data).uuid);
        }
        String title = c.param("title", zip.fileName);
        StubState.Bug bug = mState.addBug(user.uin, taskId, title, c.param("bugType", "auto".equals(c.param("type")) ? "auto" : ""), fields);
        // UploadService reads "result" and "bugid"; the other uploaders read "ret" and "bugId".
        return obj("ret", 0, "msg", "ok", "bugId", bug.bugId, "result", "succeed", "bugid", bug.bugId);
    }

    /**
     * GET /tesly/api/real_submit_post (bug_id, username, lskey): posts the user's bug to the
     * forum again; result 0 when posted, -1 when the QQ key is missing.
     */
    private Object postBugToBbs(Call c) throws HttpError {
        StubState.Bug bug = ownBug(c);
        if (isEmpty(c.param("lskey"))) {
            return obj("result", -1, "msg", "lskey missing");
        }
        synchronized (mState) {
            bug.fields.put("bbs_posted", "1");
        }
        return obj("result", 0, "msg", "ok");
    }

    // ===================== data collection =====================

    private StubState.Task corpusTask(Call c, StubState.User user) throws HttpError {
        StubState.Task task;
        synchronized (mState) {
            task = mState.tasks.get(c.param("task_id"));
        }
        if (task == null || task.corpus == null) {
            throw new HttpError(404, "no data-collection task " + c.param("task_id"));
        }
        if (!"working".equals(mState.taskState(user.uin, task.taskId))) {
            throw new HttpError(409, "task not joined");
        }
        return task;
    }

    private JsonObject corpusData(StubState.User user, StubState.Task task, StubState.CorpusForm form) {
        StubState.Corpus corpus = task.corpus;
        int done = mState.answersOf(user.uin, task.taskId).size();
        return obj("task_finished", done, "task_total", corpus.forms.size(), "necessary_flag", corpus.necessary_flag,
                "countdown_timer", corpus.countdown_timer, "done_form_count", done, "username", user.uin,
                "form_id", form.form_id, "task_id", task.taskId, "survey_original_id", corpus.survey_original_id,
                "survey_remark", corpus.survey_remark, "survey_title", corpus.survey_title,
                "questions_list", form.questions_list);
    }

    private Object corpusAnswer(StubState.User user, StubState.Task task, StubState.CorpusForm form) {
        if (form == null) {
            JsonObject answer = fail(1, "题目已全部完成");
            answer.add("data", obj("task_finished", task.corpus.forms.size(), "task_total", task.corpus.forms.size(),
                    "done_form_count", task.corpus.forms.size(), "username", user.uin, "task_id", task.taskId));
            return answer;
        }
        return ok(corpusData(user, task, form));
    }

    /** GET /tesly/api/v1/get_next_corpus/: the next unanswered group after form_id. */
    private Object nextCorpus(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("username"));
        StubState.Task task = corpusTask(c, user);
        synchronized (mState) {
            return corpusAnswer(user, task, mState.nextForm(user.uin, task, c.request.longParam("form_id", -1)));
        }
    }

    /** POST save_corpus_answer_exit/goon: stores the answers ("answer_<question id>") of a group. */
    private Object saveCorpus(Call c, boolean goOn) throws HttpError {
        StubState.User user = actingUser(c, c.param("username"));
        StubState.Task task = corpusTask(c, user);
        long formId = c.request.longParam("form_id", -1);
        synchronized (mState) {
            int index = mState.formIndex(task.corpus, formId);
            if (index < 0) {
                return fail(404, "没有这组题");
            }
            StubState.CorpusForm form = task.corpus.forms.get(index);
            Map<String, String> answers = new LinkedHashMap<String, String>();
            for (JsonObject question : form.questions_list) {
                String id = question.get("id").getAsString();
                String value = c.param("answer_" + id);
                boolean required = question.has("necessary_flag") && question.get("necessary_flag").getAsInt() == 1;
                if (required && (value == null || value.isEmpty() || "null".equals(value))) {
                    return fail(2, "第" + id + "题必须回答");
                }
                if (value != null) {
                    answers.put("answer_" + id, value);
                }
            }
            mState.answersOf(user.uin, task.taskId).put(form.form_id, answers);
            if (!goOn) {
                return ok(null);
            }
            return corpusAnswer(user, task, mState.nextForm(user.uin, task, form.form_id));
        }
    }

    /**
     * /tesly/api/v1/revert_corpus/ (换一组): the group form_id is given up by the user, never to be
     * given to that user again (nothing is deleted), and the next group comes.
     */
    private Object revertCorpus(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("username"));
        StubState.Task task = corpusTask(c, user);
        long formId = c.request.longParam("form_id", -1);
        synchronized (mState) {
            if (mState.formIndex(task.corpus, formId) < 0) {
                return fail(404, "没有这组题");
            }
            if (task.corpus.necessary_flag == 1) {
                return fail(3, "本组题目是必答题，不能切换");
            }
            mState.givenUpOf(user.uin, task.taskId).add(formId);
            return corpusAnswer(user, task, mState.nextForm(user.uin, task, formId));
        }
    }

    /** POST /tesly/api/v1/uploads/ (multipart): stores the answer files. */
    private Object uploadDataTaskFiles(Call c) throws HttpError {
        if (c.request.files().isEmpty()) {
            return fail(400, "no file");
        }
        List<JsonObject> files = new ArrayList<JsonObject>();
        for (StubRequest.Part part : c.request.files()) {
            StubState.StoredFile file = mState.storeFile(c.user.uin, part.fileName, part.contentType, part.data);
            String url = c.baseUrl + "/media/upload/" + file.uuid + "/" + part.fileName;
            files.add(obj("name", file.uuid, "size", part.data.length, "url", url, "thumbnailUrl", url,
                    "deleteUrl", url, "deleteType", "DELETE", "convert", new ArrayList<Object>()));
        }
        return ok(obj("files", files));
    }

    // ===================== lucky draw =====================

    /** POST /api/v1/gift/check_user_lucky: one draw (result 0 with the prize, -1 refused). */
    private Object luckyDraw(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("uin"));
        StringBuilder refusal = new StringBuilder();
        StubState.Draw draw = mState.draw(user, refusal);
        if (draw == null) {
            return ok(obj("result", -1, "reason", refusal.toString(), "gift_id", 0, "gift_group_id", 0, "gift_msg", ""));
        }
        return ok(obj("result", 0, "reason", draw.prize.points > 0 ? "恭喜获得" + draw.prize.gift_msg : "谢谢参与",
                "gift_id", draw.prize.gift_id, "gift_group_id", draw.prize.gift_group_id, "gift_msg", draw.prize.gift_msg));
    }

    /** GET /tesly/api/operation/get_lucky_draw_rule: the rule and the user's draws left today. */
    private Object luckyDrawRule(Call c) throws HttpError {
        StubState.LuckyDraw rule = mState.seed.luckyDraw;
        if (rule == null) {
            return fail(1, "暂无抽奖");
        }
        StubState.User user = actingUser(c, c.param("user_id"));
        return ok(obj("pause", rule.pause, "rest_time", Math.max(0, rule.total_time - mState.drawsToday(user.uin)),
                "total_time", rule.total_time, "rule_detail", rule.rule_detail, "is_show_notify", !isEmpty(rule.extra_notify),
                "cost_score", rule.cost_score, "extra_notify", rule.extra_notify, "title", rule.title, "content", rule.content));
    }

    /** GET /tesly/api/operation/get_lucky_draw_result: everyone's recent prizes and the user's own. */
    private Object luckyDrawResult(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("user_id"));
        List<JsonObject> all = new ArrayList<JsonObject>();
        List<JsonObject> mine = new ArrayList<JsonObject>();
        synchronized (mState) {
            for (int i = mState.draws.size() - 1; i >= 0; i--) {
                StubState.Draw d = mState.draws.get(i);
                if (d.prize.points <= 0) {
                    continue;
                }
                StubState.User who = mState.user(d.uin);
                if (all.size() < 50) {
                    all.add(obj("datetime", StubState.dateTime(d.time), "giftmsg", d.prize.gift_msg,
                            "nickname", who == null ? d.uin : who.nickname));
                }
                if (d.uin.equals(user.uin)) {
                    mine.add(obj("datetime", StubState.dateTime(d.time), "giftmsg", d.prize.gift_msg));
                }
            }
        }
        return ok(obj("all_reward_list", all, "my_reward_list", mine));
    }

    // ===================== tutors and invites =====================

    private StubState.User namedUser(String uin) throws HttpError {
        StubState.User user = mState.user(uin);
        if (user == null) {
            throw new HttpError(404, "no such user " + uin);
        }
        return user;
    }

    /** GET /api/v1/tutor/need: 1 when the user may still choose a tutor. */
    private Object needTutor(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("username"));
        synchronized (mState) {
            boolean need = mState.canLearn(user) && mState.tutorChoicesLeft(user.uin) > 0;
            return ok(obj("boolNeed", need ? 1 : 0));
        }
    }

    private JsonObject tutorCard(Call c, StubState.User tutor) {
        StubState.Level level = mState.levelOf(tutor.experience);
        return obj("userName", tutor.uin, "nickName", tutor.nickname, "avatarUrl", absolute(c, tutor.avatar),
                "studentCount", mState.studentsOf(tutor.uin).size(), "avgScore", mState.tutorScore(tutor.uin),
                "bugCount", mState.bugsOf(tutor.uin).size(), "taskCount", countTasks(tutor.uin, true),
                "vipLevel", String.valueOf(level.level));
    }

    /** GET /api/v1/tutor/get: the "next"-th tutor the user may choose (cycling), with choices left. */
    private Object getTutor(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("username"));
        synchronized (mState) {
            StubState.Tutorship current = mState.tutorshipOf(user.uin);
            List<StubState.User> candidates = new ArrayList<StubState.User>();
            for (StubState.User u : mState.users.values()) {
                if (!u.uin.equals(user.uin) && mState.canTutor(u) && (current == null || !current.tutor.equals(u.uin))) {
                    candidates.add(u);
                }
            }
            if (candidates.isEmpty()) {
                return fail(1, "暂无可选导师");
            }
            int next = Math.abs(c.request.intParam("next", 0)) % candidates.size();
            JsonObject card = tutorCard(c, candidates.get(next));
            card.addProperty("totalTimes", mState.seed.tutorChoices);
            card.addProperty("leftTimes", mState.tutorChoicesLeft(user.uin));
            card.addProperty("tutorUrl", c.baseUrl + "/tesly/tutor/" + candidates.get(next).uin);
            return ok(card);
        }
    }

    /** POST /api/v1/tutor/make: the student chooses (or changes) the tutor. */
    private Object makeTutor(Call c) throws HttpError {
        StubState.User student = actingUser(c, c.param("studentName"));
        StubState.User tutor = namedUser(c.param("tutorName"));
        String refusal = mState.makeTutor(student, tutor);
        if (refusal != null) {
            return fail(2, refusal);
        }
        return ok(obj("tutorName", tutor.uin));
    }

    /** DELETE /api/v1/tutor/make (JSON): the tutor lets a student go, or the student leaves. */
    private Object unbindStudent(Call c) throws HttpError {
        String studentName = c.param("studentName");
        String tutorName = c.param("tutorName");
        if (c.user == null || (!c.user.uin.equals(studentName) && !c.user.uin.equals(tutorName))) {
            throw new HttpError(403, "not your pair");
        }
        if (!mState.endTutorship(studentName, tutorName)) {
            return fail(2, "不是师徒关系");
        }
        return ok(obj("tutorName", tutorName));
    }

    /** POST /api/v1/tutor/judgetutor and judgestudent: one rating each side, after graduating. */
    private Object judge(Call c, boolean ofTutor) throws HttpError {
        String studentName = c.param("studentName");
        String tutorName = c.param("tutorName");
        actingUser(c, ofTutor ? studentName : tutorName);
        int point = c.request.intParam("point", -1);
        if (point < 0 || point > 5) {
            return fail(3, "评分应在0到5之间");
        }
        synchronized (mState) {
            StubState.Tutorship t = mState.tutorshipOf(studentName);
            if (t == null || !t.tutor.equals(tutorName)) {
                return fail(2, "不是师徒关系");
            }
            if (t.status < 2) {
                return fail(4, "还未出师");
            }
            if (ofTutor) {
                if (t.tutorPoint >= 0) {
                    return fail(5, "已经评价过");
                }
                t.tutorPoint = point;
                t.tutorJudgeInfo = c.param("judgeInfo", "");
                t.status = 3;
            } else {
                if (t.studentPoint >= 0) {
                    return fail(5, "已经评价过");
                }
                t.studentPoint = point;
                t.studentJudgeInfo = c.param("judgeInfo", "");
            }
            return ok(obj());
        }
    }

    /** GET /api/v1/tutor/have: the user's tutor/student relations and qualifications. */
    private Object haveTutorStudent(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("username"));
        synchronized (mState) {
            return ok(obj("hasStudentQualify", mState.canLearn(user) ? 1 : 0,
                    "hasTutor", mState.tutorshipOf(user.uin) != null ? 1 : 0,
                    "hasStudent", mState.studentsOf(user.uin).isEmpty() ? 0 : 1,
                    "hasTutorQualify", mState.canTutor(user) ? 1 : 0));
        }
    }

    private static int days(long since) {
        return (int) ((StubState.now() - since) / 86400000L);
    }

    /** GET /api/v1/tutor/info: the user's tutor. */
    private Object tutorInfo(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("username"));
        synchronized (mState) {
            StubState.Tutorship t = mState.tutorshipOf(user.uin);
            if (t == null) {
                return ok(obj("hasTutor", 0));
            }
            JsonObject tutor = tutorCard(c, namedUser(t.tutor));
            // the student's tutor page reads the name as "nickname" and the rating's words as "comments"
            tutor.add("nickname", tutor.remove("nickName"));
            tutor.addProperty("tutorName", t.tutor);
            tutor.addProperty("point", t.tutorPoint);
            tutor.addProperty("status", t.status);
            tutor.addProperty("comments", t.tutorJudgeInfo);
            tutor.addProperty("studentDays", days(t.startTime));
            return ok(obj("hasTutor", 1, "tutor", tutor));
        }
    }

    /** GET /api/v1/tutor/studentlist: the user's students. */
    private Object tutorStudentList(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.param("username"));
        synchronized (mState) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (StubState.Tutorship t : mState.studentsOf(user.uin)) {
                StubState.User student = namedUser(t.student);
                list.add(obj("avatarUrl", absolute(c, student.avatar), "studentName", student.uin,
                        "nickname", student.nickname, "point", t.studentPoint, "status", t.status,
                        "comments", t.studentJudgeInfo, "bugCount", mState.bugsOf(student.uin).size(),
                        "taskCount", countTasks(student.uin, true),
                        "historyRecord", student.historyPoint - t.startPoints, "studentDays", days(t.startTime)));
            }
            return ok(obj("hasStudent", list.isEmpty() ? 0 : 1, "students", list));
        }
    }

    private List<StubState.User> invitedBy(String teacher) {
        List<StubState.User> list = new ArrayList<StubState.User>();
        for (StubState.User u : mState.users.values()) {
            if (teacher.equals(u.teacherId)) {
                list.add(u);
            }
        }
        return list;
    }

    /** GET /tesly/api/get_student_info: how many users the user invited and their points, with ranks. */
    private Object inviteInfo(Call c) throws HttpError {
        final StubState.User user = actingUser(c, c.param("openid"));
        synchronized (mState) {
            final Map<String, int[]> stats = new LinkedHashMap<String, int[]>();
            for (StubState.User u : mState.users.values()) {
                int coins = 0;
                List<StubState.User> invited = invitedBy(u.uin);
                for (StubState.User s : invited) {
                    coins += s.historyPoint;
                }
                stats.put(u.uin, new int[]{invited.size(), coins});
            }
            int numRank = 1;
            int coinRank = 1;
            int[] mine = stats.get(user.uin);
            for (int[] other : stats.values()) {
                if (other[0] > mine[0]) {
                    numRank++;
                }
                if (other[1] > mine[1]) {
                    coinRank++;
                }
            }
            return obj("error_type", 200, "student_plan", c.baseUrl + "/tesly/invite/friends?uin=" + user.uin,
                    "student_num", mine[0], "student_gold_coin", mine[1], "student_num_rank", numRank,
                    "student_gold_coin_rank", coinRank);
        }
    }

    /** GET /tesly/api/get_my_student_list: the users the teacher invited. */
    private Object invitedList(Call c) throws HttpError {
        StubState.User teacher = actingUser(c, c.param("openid"));
        synchronized (mState) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (StubState.User s : invitedBy(teacher.uin)) {
                String target = "user:" + s.uin;
                list.add(obj("openid", s.uin, "nickname", s.nickname, "userImage", absolute(c, s.avatar),
                        "time", StubState.dateTime(s.createTime), "likeNum", mState.likeCount(target),
                        "like", mState.hasLiked(target, teacher.uin), "pointRecord", s.historyPoint));
            }
            JsonObject answer = ok(null);
            answer.addProperty("error_type", 200);
            answer.add("myStudentsList", array(list));
            return answer;
        }
    }

    /** GET /tesly/api/operation/notify_student_task: a teacher reminds an invited user, once a day. */
    private Object notifyStudent(Call c) throws HttpError {
        StubState.User teacher = actingUser(c, c.param("teacher_id"));
        StubState.User student = namedUser(c.param("student_id"));
        if (!teacher.uin.equals(student.teacherId)) {
            return obj("ret", 0, "errorType", 201, "errorInfo", "不是你邀请的好友");
        }
        if (!mState.noticeStudent(teacher.uin, student.uin)) {
            return obj("ret", 0, "errorType", 201, "errorInfo", "今天已经通知过了");
        }
        return obj("ret", 0, "errorType", 200, "errorInfo", "");
    }

    /** PUT /api/v1/users/{uin}/teacher (JSON {inviteCode}): the inviter, named by uin, once. */
    private Object bindInvite(Call c) throws HttpError {
        StubState.User user = actingUser(c, c.match.group(1));
        String code = c.param("inviteCode");
        synchronized (mState) {
            if (user.teacherId != null) {
                return fail(2, "已经绑定过邀请人");
            }
            StubState.User teacher = mState.user(code);
            if (teacher == null || teacher == user) {
                return fail(1, "邀请码无效");
            }
            user.teacherId = teacher.uin;
            return ok(obj());
        }
    }

    // ===================== small helpers =====================

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static int parseIntOr(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String firstOf(Map<String, String> map, String... keys) {
        for (String key : keys) {
            String value = map.get(key);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return null;
    }
}
