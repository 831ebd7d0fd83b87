/*
 * Network helpers for downloads. One reports whether any network is connected. The other takes a
 * file name from a URL's last path segment, with a random .apk name when that segment is blank.
 */
package com.tencent.tesly.download.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

public class NetworkUtils {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // A network that is still connecting counts as connected, so this can return
                    // true before a link is usable.
                    if (info[i].getState() == NetworkInfo.State.CONNECTED || info[i].getState() == NetworkInfo.State.CONNECTING) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String getFileNameFromUrl(String url) {
        String fileName;
        int dotIndexNoParams = url.lastIndexOf('?');
        if (dotIndexNoParams > 1) {
            fileName = url.substring(url.lastIndexOf('/', dotIndexNoParams) + 1, dotIndexNoParams);
        } else {
            fileName = url.substring(url.lastIndexOf('/') + 1);
        }

        if (fileName == null || "".equals(fileName.trim())) {
            fileName = UUID.randomUUID() + ".apk";
        }
        return fileName;
    }
}
