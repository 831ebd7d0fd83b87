package com.tencent.mymvplibrary.base;

/**
 * Resets the library's screen state, e.g. when the login has expired and the user starts over.
 */
public class BaseAppManager {

    private static BaseAppManager sInstance;

    private BaseAppManager() {
    }

    public static synchronized BaseAppManager getInstance() {
        if (sInstance == null) {
            sInstance = new BaseAppManager();
        }
        return sInstance;
    }

    /**
     * Closes the open screens and forgets them, so the next screen starts a fresh stack.
     */
    public void reset() {
        ActivityRegistry.getInstance().clear();
    }
}
