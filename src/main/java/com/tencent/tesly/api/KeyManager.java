/*
 * Derives a request key in two steps: it digests userId and A2 key joined by "&", then digests
 * that result with TokenUtils.version. getInstance caches one instance built from the first
 * Context passed in. clear drops the cache, so the next getInstance derives the key from the
 * current account values.
 */
package com.tencent.tesly.api;

import android.content.Context;

import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.TokenUtils;

/**
 * description:秘钥管理<br>
 */
public class KeyManager {
    public static final String LOG_TAG = KeyManager.class.getSimpleName();
    private static KeyManager instance;

    private String privateKey;

    /**
     * The constructor is public, so instances created directly skip the cached singleton.
     */
    public KeyManager(Context context) {
        String userId = AccountUtil.getUserId(context);
        String a2Key = AccountUtil.getA2Key(context);

        TeslyLog.debugLogAlt(LOG_TAG, "userId is:" + userId);

        privateKey = TokenUtils.digest(userId + "&" + a2Key);
        privateKey = TokenUtils.digest(privateKey + "&" + TokenUtils.version);
    }

    public static synchronized KeyManager getInstance(Context context) {
        if (instance == null) {
            instance = new KeyManager(context);
        }
        return instance;
    }

    public String getKey() {
        return privateKey;
    }

    /**
     * Resets only the static cache; instances already handed out keep their old key.
     */
    public void clear() {
        if (instance != null) {
            instance = null;
        }
    }
}
