package com.tencent.mymvplibrary.base;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the open AppFragmentActivity screens (registered in onCreate, removed in onDestroy), so
 * they can all be closed at once, e.g. on logout.
 */
public class ActivityRegistry {

    private static ActivityRegistry sInstance;

    private final LinkedList<AppFragmentActivity> mActivities = new LinkedList<AppFragmentActivity>();

    private ActivityRegistry() {
    }

    public static synchronized ActivityRegistry getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityRegistry();
        }
        return sInstance;
    }

    public synchronized void register(AppFragmentActivity activity) {
        if (activity != null && !mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void unregister(AppFragmentActivity activity) {
        mActivities.remove(activity);
    }

    /**
     * The open screens, oldest first.
     */
    public synchronized List<AppFragmentActivity> getActivities() {
        return new ArrayList<AppFragmentActivity>(mActivities);
    }

    /**
     * Finishes every registered screen and forgets them.
     */
    public void clear() {
        List<AppFragmentActivity> open;
        synchronized (this) {
            open = new ArrayList<AppFragmentActivity>(mActivities);
            mActivities.clear();
        }
        for (AppFragmentActivity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
