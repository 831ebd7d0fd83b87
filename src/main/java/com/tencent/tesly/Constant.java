package com.tencent.tesly;

/**
 * Server addresses used by the older screens. Every value comes from ServerConfig, so they all
 * point at the one configured host.
 */
public class Constant {

    public static final boolean IS_DEBUG_SERVER = ServerConfig.debugMode;

    /**
     * The host currently in use; only shown in logs when a request fails.
     */
    public static final String REAL_IP = ServerConfig.host;

    public static final String SERVER_URL = ServerConfig.httpBaseUrl;

    /**
     * Relative file paths from the server are appended directly, as the newer code does with
     * ServerConfig.httpSiteUrl.
     */
    public static final String FILE_SERVER_ROOT = ServerConfig.httpSiteUrl;

    public static final String TESLY_ROOT_STATIC = ServerConfig.staticUrl;

    public static final String LOGIN_URL = ServerConfig.loginUrl;
    public static final String HELP_URL = ServerConfig.helpUrl;
    public static final String FEEDBACK_URL = ServerConfig.feedbackUrl;
    public static final String GET_TAPD_PROJECT_URL = ServerConfig.tapdProjectsUrl;

    public static final String UPLOAD_URL = ServerConfig.bugCreationUrl;
    public static final String UPLOAD_AUTO_URL = ServerConfig.automationResultUploadUrl;

    /**
     * Followed by the bug id and its token parameters.
     */
    public static final String BUG_SHARE_URL = ServerConfig.bugInfoUrl;

    /**
     * Followed by the point deal id.
     */
    public static final String SHARE_URL_GIFT_ROOT = ServerConfig.rewardShareUrl;

    public static final String SHARE_URL_TESLY = ServerConfig.inviteFriendsUrl;

    /**
     * Fallback icon for a task without one, the same image the newer task lists use.
     */
    public static final String TASK_ICON_URL = ServerConfig.qqBrowserImageUrl;

    /**
     * Followed by the tool's apk name and ".apk".
     */
    public static final String URL_OTHERS_APK = ServerConfig.apkMediaUrl;

    /**
     * Packet captures leave out the traffic to the app's own server.
     */
    public static final String PCAP_HOST_NAME = ServerConfig.domainHost;
}
