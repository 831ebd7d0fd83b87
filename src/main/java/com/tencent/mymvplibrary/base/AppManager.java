package com.tencent.mymvplibrary.base;

/**
 * App-wide exit of the library's screens.
 */
public class AppManager {

    private static AppManager sInstance;

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppManager();
        }
        return sInstance;
    }

    /**
     * Closes every open screen of the library.
     */
    public void exitApp() {
        ActivityRegistry.getInstance().clear();
    }
}
