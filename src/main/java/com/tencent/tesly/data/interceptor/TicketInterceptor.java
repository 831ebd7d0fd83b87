/*
 * Adds account headers to each outgoing OkHttp request and checks the reply for a 401 from the
 * configured server host. The ticket and uin are read from AccountUtil into the shared
 * ServerConfig fields the first time those are empty, and reused from there afterwards. A static
 * flag lets the forced-offline screen start at most once.
 */
package com.tencent.tesly.data.interceptor;

import android.text.TextUtils;

import com.tencent.tesly.BuglyApplication;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.account.offline.ForceOfflineActivity;
import com.tencent.tesly.util.AccountUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TicketInterceptor implements Interceptor {
    /**
     * Only takeShowTimeout touches it in this class, and it only ever clears it; it is public, so
     * other code can set it back to true.
     */
    public static boolean isShowTimeout = true;
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // getLocalTicket first fills ServerConfig.userName from the stored ticket if it is empty,
        // so the header carries that cached ticket; if both are empty, no ticket header is added.
        if (!TextUtils.isEmpty(getLocalTicket())){
                builder.addHeader("ticket",ServerConfig.userName);
        }
        if (!TextUtils.isEmpty(getUin())) {
                builder.addHeader("uin",ServerConfig.userId);
        }

        builder.addHeader("platformId","1");
        // The response is always returned unchanged. Because takeShowTimeout comes last in the
        // condition below, it runs only for a 401 from the configured host, so no other response
        // uses up the flag.
        Response response = chain.proceed(builder.build());

        // A 401 from our own host means the login expired; show the offline screen only once
        if (HttpUrl.parse(ServerConfig.cgiUrl).host().equals(request.url().host()) && response.code() == 401 && takeShowTimeout()) {
            ForceOfflineActivity.activityStart(BuglyApplication.appContext);
        }

        return response;
    }

    /**
     * Reads and clears the flag under the class lock, so if several 401 replies arrive together
     * only one caller gets true.
     */
    private synchronized static boolean takeShowTimeout() {
        boolean show = isShowTimeout;
        isShowTimeout = false;
        return show;
    }

    private synchronized static String getUin() {
        if (TextUtils.isEmpty(ServerConfig.userId)) {
            ServerConfig.userId = AccountUtil.getUin(BuglyApplication.appContext);
        }
        return ServerConfig.userId;
    }

    private synchronized static String getLocalTicket() {
        if (TextUtils.isEmpty(ServerConfig.userName)) {
            ServerConfig.userName = AccountUtil.getTicket(BuglyApplication.appContext);
        }
        return ServerConfig.userName;
    }
}
