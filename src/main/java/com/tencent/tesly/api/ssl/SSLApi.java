/*
 * Lists server endpoints as constants whose url joins a base from ServerConfig with a path. Three
 * bases appear: apiV1Url, apiUrl and, for the single entry GET_BULLETINS, apiBaseUrl. Each url is
 * built once when the enum is initialized, so it reflects the ServerConfig values at that moment,
 * and callers read it as CONSTANT.url.
 */
package com.tencent.tesly.api.ssl;

import com.tencent.tesly.ServerConfig;

public enum SSLApi {

    GET_MY_ACHIEVEMENT(ServerConfig.apiV1Url + "/account/achievement"),

    LIKE(ServerConfig.apiV1Url + "/social/like"),

    CHECK_UPDATE(ServerConfig.apiV1Url + "/check/update"),

    /**
     * GET_SPLASH and GET_FLASH_INFO share the path /operation/get_flash_info but use different
     * bases, so they reach the same endpoint only if apiV1Url equals apiUrl.
     */
    GET_SPLASH(ServerConfig.apiV1Url + "/operation/get_flash_info"),

    UPLOAD_FILE(ServerConfig.apiV1Url + "/upload/file"),

    UPLOAD_FEEDBACK(ServerConfig.apiV1Url + "/bug/create"),

    /**
     * Entries that end in a slash, like this one, turn an appended segment into a child path: url
     * + "abc" gives .../coverage/upload/abc, where the same url without the slash would give
     * .../coverage/uploadabc.
     */
    UPLOAD_COVERAGE_FILE(ServerConfig.apiUrl + "/coverage/upload/"),

    GET_FEEDBACK_LIST(ServerConfig.apiUrl + "/getUserBugs"),

    GET_FEEDBACK_DETAIL(ServerConfig.apiV1Url + "/bug/appealinfo"),

    GET_APPEAL_RESULT(ServerConfig.apiV1Url + "/bug/appealresult"),

    UPLOAD_SDK_ANALYSIS_FILE(ServerConfig.apiUrl + "/task/sdk/analysis"),

    NEED_TUTOR(ServerConfig.apiV1Url + "/tutor/need"),

    GET_TUTOR(ServerConfig.apiV1Url + "/tutor/get"),

    MAKE_TUTOR(ServerConfig.apiV1Url + "/tutor/make"),

    JUDGE_TUTOR(ServerConfig.apiV1Url + "/tutor/judgetutor"),

    JUDGE_STUDENT(ServerConfig.apiV1Url + "/tutor/judgestudent"),

    HAVE_TUTOR_STUDENT(ServerConfig.apiV1Url + "/tutor/have"),

    GET_TUTOR_INFO(ServerConfig.apiV1Url + "/tutor/info"),

    GET_TUTOR_STUDENT_LIST(ServerConfig.apiV1Url + "/tutor/studentlist"),

    GET_VERIFICATION_CODE(ServerConfig.apiV1Url + "/phone/code"),

    BIND_PHONE_NUM(ServerConfig.apiV1Url + "/phone/bind"),

    /**
     * Differs from BIND_PHONE_NUM only by the trailing slash, so the two strings are not equal
     * even though they name the same path.
     */
    GET_BIND_PHONE_NUM(ServerConfig.apiV1Url + "/phone/bind/"),

    GET_SCORE_DETAIL(ServerConfig.apiUrl + "/getAccountDetail"),

    GET_SCORE_DETAIL_NEW(ServerConfig.apiV1Url + "/account/point/detail"),

    GET_BANNER_LIST(ServerConfig.apiUrl + "/operation/getBannerList"),

    /**
     * GET_MINE_DATA, API_USERS_NEW and BIND_INVITE all hold apiV1Url + "/users"; they are
     * different constants, so code that switches on the constant tells them apart, while code that
     * compares url strings does not.
     */
    GET_MINE_DATA(ServerConfig.apiV1Url + "/users"),//新接口

    GET_BULLETINS(ServerConfig.apiBaseUrl + "/BulletinBoard/getBulletins"),

    UPLOAD_DATATASK_FILE(ServerConfig.apiUrl + "/v1/uploads/"),

    GET_NEXT_CORPUS (ServerConfig.apiUrl + "/v1/get_next_corpus/"),

    SAVE_CORPUS_ANSWER_EXIT (ServerConfig.apiUrl + "/v1/save_corpus_answer_exit/"),

    SAVE_CORPUS_ANSWER_GOON (ServerConfig.apiUrl + "/v1/save_corpus_answer_goon/"),

    REVERT_CORPUS (ServerConfig.apiUrl + "/v1/revert_corpus/"),

	LOGIN_TESLY(ServerConfig.apiUrl + "/PersonalInformation/AllInfo"), // 老接口

    LOGIN_TESLY_NEW(ServerConfig.apiV1Url + "/login"), // 新登陆接口

    /**
     * Path case varies between entries, as with /v1/task/ here and /v1/Task/ on the next entry,
     * and each path is sent exactly as written.
     */
    GET_TASK_LIST(ServerConfig.apiUrl + "/v1/task/PublicTasklist"),

    GET_PERSONAL_TASK_LIST(ServerConfig.apiUrl + "/v1/Task/PersonalTaskList"),

    GET_TASK_DETAIL(ServerConfig.apiUrl + "/Task/TaskDescription/"),

	GET_TASK_BUG(ServerConfig.apiUrl + "/Bug/BugList"),

	CHANGE_TASK_STATE(ServerConfig.apiUrl + "/Task/TaskState"),

	GET_TASK_STATE(ServerConfig.apiUrl + "/v1/Task/get_task_state"),

	GET_TASK_JOIN_NUM(ServerConfig.apiUrl + "/task/participantslimit"),

    UPLOAD_CHEAT_INFO(ServerConfig.apiUrl + "/operation/upload_cheat_info"),

    GET_OPERATION_RESULT(ServerConfig.apiUrl + "/operation/get_op_student"),

    GET_OPERATION_NOTIFY(ServerConfig.apiUrl + "/operation/get_operation_notify"),

    LUCKY_DRAW_ONCE(ServerConfig.apiV1Url + "/gift/check_user_lucky"),

    GET_LUCKY_DRAW_RULE(ServerConfig.apiUrl + "/operation/get_lucky_draw_rule"),

    GET_LUCKY_DRAW_RESULT(ServerConfig.apiUrl + "/operation/get_lucky_draw_result"),

    GET_FLASH_INFO(ServerConfig.apiUrl + "/operation/get_flash_info"),

    NOTIFY_STUDENT (ServerConfig.apiUrl + "/operation/notify_student_task"),

	GET_SCORE_RANK(ServerConfig.apiUrl + "/Point/PointSorted"),

    GET_GOLDEN_BUG(ServerConfig.apiUrl + "/golden_bugs"),

    /**
     * Holds the same url as GET_MY_INVITE_LIST; NOTIFY_STUDENT and NOTIFY_INVITED_TASK likewise
     * share one url.
     */
    GET_STUDENT_LIST(ServerConfig.apiUrl + "/get_my_student_list"),

    GET_GIFT_LIST(ServerConfig.apiUrl + "/v1/Gift/GiftList"),

    API_USERS_NEW(ServerConfig.apiV1Url + "/users"),//新接口

    /**
     * Equals API_USERS_NEW's url only when apiV1Url is apiUrl + "/v1".
     */
    API_USERS_OLD(ServerConfig.apiUrl + "/v1/users"),

    EXCHANGE_GIFT(ServerConfig.apiUrl + "/v1/Point/Consumption"), //old

    EXCHANGE_GIFT_NEW(ServerConfig.apiV1Url + "/users/gifts"), //new

    GET_EXCHANGE_LIST(ServerConfig.apiUrl + "/operation/get_deal_records"),

    UPDATE_PERSONAL_INFO(ServerConfig.apiUrl + "/v1/PersonalInformation/Update"),

    GET_PERSONAL_INFO(ServerConfig.apiUrl + "/v1/userinfo"),

    GET_NEW_NOTIFICATION(ServerConfig.apiUrl + "/get_new_announcements"),

    SIGN_IN(ServerConfig.apiUrl + "/v1/user/attendee"),

    GET_UPDATE_THANKS_INFO (ServerConfig.apiUrl + "/operation/get_update_thanks_info"),

    GET_EXCELLENT_USER (ServerConfig.apiUrl + "/operation/get_excellent_user"),

    GET_INVITE_INFO (ServerConfig.apiUrl + "/get_student_info"),

    GET_MY_INVITE_LIST (ServerConfig.apiUrl + "/get_my_student_list"),

    NOTIFY_INVITED_TASK (ServerConfig.apiUrl + "/operation/notify_student_task"),

    BIND_INVITE(ServerConfig.apiV1Url + "/users"),

    UPLOAD_DAU_DATA(ServerConfig.apiUrl + "/dau_upload"),

    UPLOAD_DEVICE_INFO(ServerConfig.apiUrl + "/v1/device_upload/"),
    GET_UTC_TIME(ServerConfig.apiUrl + "/v1/utctimestamp/"),

    CGI_USER_GIFT_DIGITINFO(ServerConfig.apiV1Url + "/gift/exchange/detail");// 兑换详情



    public String url;

    SSLApi(String url) {
        this.url = url;
    }
}
