/*
 * Central table of server endpoints: each constant holds one full URL, built by joining a
 * ServerConfig base with a fixed path, and request code reads it from the public url field. Most
 * entries use apiUrl, but the lucky draw uses apiBaseUrl, the exchange records use baseUrl and the
 * social block uses mobileApiUrl, so moving a path between groups changes its host prefix.
 */
package com.tencent.tesly.api.newhttp;

import com.tencent.tesly.ServerConfig;

/**
 * 接口链接管理
 */

public enum Api {

    //获取公告
    GET_BULLETINS(ServerConfig.apiUrl + "/BulletinBoard/getBulletins"),

    /**
     * 提交作弊信息
     */
    UPLOAD_CHEAT_INFO(ServerConfig.apiUrl + "/operation/upload_cheat_info"),

    /**
     * 获取运营结果
     */
    GET_OPERATION_RESULT(ServerConfig.apiUrl + "/operation/get_op_student"),

    /**
     * 获取运营通知信息
     */
    GET_OPERATION_NOTIFY(ServerConfig.apiUrl + "/operation/get_operation_notify"),

    /**
     * 抽奖一次
     */
    LUCKY_DRAW_ONCE(ServerConfig.apiBaseUrl + "/operation/op_lucky_draw"),

    /**
     * 获取抽奖规则
     */
    GET_LUCKY_DRAW_RULE(ServerConfig.apiUrl + "/operation/get_lucky_draw_rule"),

    /**
     * 获取抽奖结果
     */
    GET_LUCKY_DRAW_RESULT(ServerConfig.apiUrl + "/operation/get_lucky_draw_result"),

    /**
     * 获取快报信息
     */
    GET_FLASH_INFO(ServerConfig.apiUrl + "/operation/get_flash_info"),

    /**
     * 通知学生任务
     */
    NOTIFY_STUDENT(ServerConfig.apiUrl + "/operation/notify_student_task"),

    //上传SDK分析文件
    UPLOAD_SDK_ANALYSIS_FILE(ServerConfig.apiUrl + "/task/sdk/analysis"),

    //获取积分排名
    GET_SCORE_RANK(ServerConfig.apiUrl + "/Point/PointSorted"),

    //获取金错题列表
    GET_GOLDEN_BUG(ServerConfig.apiUrl + "/golden_bugs"),

    //获取详细学生列表
    GET_STUDENT_LIST(ServerConfig.apiUrl + "/get_my_student_list"),


    //获取banner列表
    GET_BANNER_LIST(ServerConfig.apiUrl + "/operation/getBannerList"),


    //获取兑换记录
    GET_EXCHANGE_INFO(ServerConfig.baseUrl + "/operation/user_digit_gift_record"),

    /*-------------------------------------------------社交化接口---------------------------------------------------*/
    //点赞
    LIKE(ServerConfig.mobileApiUrl + "/v1/social/like"),

    //发送留言
    TEACH_SEND_MESSAGE(ServerConfig.mobileApiUrl + "/v1/social/message"),

    //拉取留言
    TEACH_GET_MESSAGE(ServerConfig.mobileApiUrl + "/v1/social/message"),

    //拉取个人成绩
    GET_MY_ACHIEVEMENT(ServerConfig.mobileApiUrl + "/v1/account/achievement"),

    //获取任务参与人数限制
    GET_RECEIVE_LIMIT(ServerConfig.apiUrl + "/task/participantslimit");


    /**
     * Set once per constant when the enum is first initialized, so it holds the ServerConfig
     * values read at that moment. The send-message and fetch-message entries hold the same string,
     * so any difference between them must come from how the request is made.
     */
    public String url;

    Api(String url) {
        this.url = url;
    }
}
