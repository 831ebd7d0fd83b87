/*
 * Central table of server addresses, built once when the class loads. debugMode is true when
 * ServerHosts reports a custom host; then both host and fileHost come from ServerHosts.getHost(),
 * and otherwise fixed defaults are used. Every URL below derives from host, fileHost, cgiHost or a
 * fixed host, so the choice made at class load applies to all of them. Later changes in
 * ServerHosts are not picked up.
 */
package com.tencent.tesly;

import com.tencent.tesly.util.ServerHosts;

public class ServerConfig {
    /**
     * The only mutable fields; userId is written at application start from the stored account.
     */
    public static String userName = "";
    public static String userId = "";
    public static final boolean debugMode = ServerHosts.isCustomHost();
    public static final String fileHost = debugMode ? ServerHosts.getHost() : "file.service.example";
    public static final String host = debugMode ? ServerHosts.getHost() : "service.example";
    public static final String baseUrl = String.format("https://%s/tesly", host);
    public static final String apiUrl = String.format("https://%s/tesly/api", host);
    /**
     * Uses a fixed host and is not affected by debugMode.
     */
    public static final String mobileApiUrl = String.format("https://%s/api", "dev.service.example");
    public static final String siteUrl = String.format("https://%s", host);
    public static final String apiBaseUrl = String.format("https://%s/tesly/api", host);
    public static final String staticUrl = String.format("https://%s/static", host);
    public static final String domain = host;
    public static final String httpsBaseUrl = "https://" + domain;
    /**
     * Ends with a slash, which the endpoint strings appended to it rely on. apiRootUrlSecondary
     * holds the same value.
     */
    public static final String apiRootUrl = "https://" + domain + "/tesly/api/";
    public static final String apiRootUrlSecondary = "https://" + domain + "/tesly/api/";
    public static final String bugInfoUrl = baseUrl + "/bug/buginfo/?bug_id=";
    /**
     * These ServerConfig-qualified reads escape Java's forward-reference check. Moving one above
     * the field it reads would compile and silently give null.
     */
    public static final String domainHost = ServerConfig.domain;
    public static final String loginUrl = ServerConfig.apiRootUrl + "login/";
    public static final String helpUrl = ServerConfig.apiRootUrl + "help/";
    public static final String feedbackUrl = ServerConfig.apiRootUrl + "feedback/";
    public static final String tapdProjectsUrl = ServerConfig.apiRootUrl + "get_tapd_projects/";
    public static final String helpPageUrl = String.format("%s/help/", baseUrl);
    public static final String bugCreationUrl = String.format("https://%s/tesly/api/Bug/BugCreation/", host);
    public static final String automationResultUploadUrl = String.format("https://%s/tesly/upload/automationResult/", host);
    public static final String checkUpdateUrl = apiRootUrl + "check_update/";
    public static final String coverageUploadUrl = apiRootUrl + "coverage/upload/";
    public static final String attendeeUrl = apiRootUrl + "user/attendee";
    public static final String httpBaseUrl = String.format("http://%s/tesly", host);
    /**
     * Plain http on fileHost; qqBrowserImageUrl and DEFAULT_ICON_URL are built from it.
     */
    public static final String httpSiteUrl = String.format("http://%s", fileHost);
    public static final String qqBrowserImageUrl = String.format("%s/media/upload/app/QQbrowser.png", httpSiteUrl);
    public static final String apkMediaUrl = httpsBaseUrl + "/media/apk/";
    public static final String inviteFriendsUrl = String.format("%s/invite/friends?", baseUrl);
    public static final String rewardShareUrl = String.format("%s/reward/share?pointdeal_id=", baseUrl);
    /**
     * Chosen through its own ServerHosts check, independently of debugMode. cgiUrl, apiV1Url and
     * apiV2Url all use it.
     */
    public static final String cgiHost = ServerHosts.isCustomApiHost() ? ServerHosts.getApiHost() : "api.service.example";
    public static final String cgiUrl = String.format("https://%s/cgi", cgiHost);
    public static final String apiV1Url = String.format("https://%s/api/v1", cgiHost);
    public static final String apiV2Url = String.format("https://%s/api/v2", cgiHost);
    public static final String tutorRuleUrl = String.format("%s/tutor/rule", baseUrl);
    public static final String userGuideUrl = String.format("%s/user/guide", baseUrl);
    public static final String VIP_FAQ_URL = userGuideUrl;
    public static final String DEFAULT_ICON_URL = qqBrowserImageUrl;
}
