/*
 * Tracks the app's foreground activity and passes lifecycle events on to registered
 * IActivityHandler instances. inject reads the ActivityThread's activity-record map through
 * reflection. On API 14 and later with an Application context it registers lifecycle callbacks;
 * otherwise it puts a MyCallback into ActivityThread's mH handler to catch resume messages. Either
 * way it then starts a single-thread executor and a background poll for an activity that is
 * already shown. The current activity is kept in a static weak reference, set by resume callbacks,
 * by those polls or by a scan of the record map. inject must run before getCurrentActivityAsync or
 * any resume message, because both submit work to the executor it creates.
 */
package com.tencent.tesly.sdk.useraction;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler.Callback;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.tencent.tesly.sdk.report.ErrorFileReport;
import com.tencent.tesly.sdk.utils.ReflectionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActivityHooker {

    /**
     * The reflected mActivities object, read only through reflective entrySet and iterator calls;
     * its values are the per-activity records.
     */
    protected static Object m_Activities;
    /**
     * Null until a shown activity is found. After that it is only replaced and never cleared, so
     * get() can return null once the activity has been collected.
     */
    protected static WeakReference<Activity> m_curActivity;
    /**
     * Set before register runs, so a failed registration is never retried.
     */
    protected static boolean m_injected = false;
    protected static ExecutorService m_singleThreadPool = null;
    /**
     * Copy-on-write, since handlers are added and removed on the caller's thread, while dispatch
     * may run on m_singleThreadPool.
     */
    private static List<IActivityHandler> m_handlers = new CopyOnWriteArrayList<IActivityHandler>();

    public static void addActivityHandler(IActivityHandler plugin) {
        if (plugin == null) {
            return;
        }
        
        if (m_handlers == null) {
            m_handlers = new ArrayList<IActivityHandler>();
        }
        
        m_handlers.add(plugin);
    }
    
    public static void removeActivityHandler(IActivityHandler plugin) {
        if (plugin == null || m_handlers == null) {
            return;
        }
        
        m_handlers.remove(plugin);
    }
    
    private static void onActivityResume(Activity act) {
        if (act == null || m_handlers == null) {
            return;
        }
        
        // Each handler runs inside its own try, so one that throws does not stop the rest; the
        // pause, stop and destroy dispatchers follow the same pattern.
        for (int i = 0; i < m_handlers.size(); i++) {
            try {
                m_handlers.get(i).onActivityResume(act);
            } catch (Exception ex) {
                ErrorFileReport.e("onActivityResume failed: " + android.util.Log.getStackTraceString(ex));
            }
        }
    }
    
    private static void onActivityPause(Activity act) {
        if (act == null || m_handlers == null) {
            return;
        }
        
        for (int i = 0; i < m_handlers.size(); i++) {
            try {
                m_handlers.get(i).onActivityPause(act);
            } catch (Exception ex) {
                ErrorFileReport.e("onActivityPause failed: " + android.util.Log.getStackTraceString(ex));
            }
        }
    }
    
    private static void onActivityStop(Activity act) {
        if (act == null || m_handlers == null) {
            return;
        }
        
        for (int i = 0; i < m_handlers.size(); i++) {
            try {
                m_handlers.get(i).onActivityStop(act);
            } catch (Exception ex) {
                ErrorFileReport.e("onActivityStop failed: " + android.util.Log.getStackTraceString(ex));
            }
        }
    }
    
    private static void onActivityDestory(Activity act) {
        if (act == null || m_handlers == null) {
            return;
        }
        
        for (int i = 0; i < m_handlers.size(); i++) {
            try {
                m_handlers.get(i).onActivityDestory(act);
            } catch (Exception ex) {
                ErrorFileReport.e("onActivityDestory failed: " + android.util.Log.getStackTraceString(ex));
            }
        }
    }
    
    public static boolean isInjected() {
        return m_injected;
    }

    /**
     * Calls entrySet().iterator() on the map by reflection. It returns null if the map was not
     * found or the result is not an Iterator, and the generic cast is unchecked.
     */
    private static Iterator<Entry<IBinder, Object>> getActivitiesIterator() {
        Iterator<Entry<IBinder, Object>> it = null;
        if (m_Activities != null) {
            Object entrySet = ReflectionUtil.invokeMethod(m_Activities, "entrySet");
            Object res = ReflectionUtil.invokeMethod(entrySet, "iterator");
            if (res != null && res instanceof Iterator<?>) {
                it = (Iterator<Entry<IBinder, Object>>) res;
            }
        }
        return it;
    }

    public static Activity getCurrentActivity() {
        // The map is scanned only while nothing is cached. Once an activity is cached, it is
        // returned even if it is no longer shown.
        if (m_curActivity == null) {
            Iterator<Entry<IBinder, Object>> it = getActivitiesIterator();
            if (it != null) {
                while (it.hasNext()) {
                    Entry<IBinder, Object> en = it.next();
                    Object val = en.getValue();
                    Activity act = getActivityFromActivityClientRecorder(val);
                    if (act != null) {
                        m_curActivity = new WeakReference<Activity>(act);
                        break;
                    }
                }
            }
        }
        return m_curActivity != null ? m_curActivity.get() : null;
    }

    public static void getCurrentActivityAsync() {
        // Polls every 100 ms for up to 5000 ms, about 50 tries, until m_curActivity is set by this
        // or other code. The first shown activity found is cached and reported to the handlers as
        // resumed from the executor thread.
        if (m_curActivity == null) {
            m_singleThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    int time = 0;
                    while (m_curActivity == null && time < 5000) {
                        time += 100;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                        Iterator<Entry<IBinder, Object>> it = getActivitiesIterator();
                        if (it != null) {
                            while (it.hasNext()) {
                                Entry<IBinder, Object> en = it.next();
                                Object val = en.getValue();
                                if (val != null) {
                                    Activity act = getActivityFromActivityClientRecorder(val);
                                    if (act != null) {
                                        m_curActivity = new WeakReference<Activity>(act);
                                        onActivityResume(act);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    private static boolean isActivityShown(Object activityClientRecord) {
        boolean res = false;
        if (activityClientRecord != null) {
            // A record counts as shown only when paused, stopped and hideForNow are all false;
            // each field is read as a Boolean, and a missing value counts as false.
            boolean paused = Boolean.TRUE.equals(ReflectionUtil.getFieldValue(activityClientRecord, "paused"));
            if (!paused) {
                boolean stopped = Boolean.TRUE.equals(ReflectionUtil.getFieldValue(activityClientRecord, "stopped"));
                if (!stopped) {
                    boolean hideForNow = Boolean.TRUE.equals(ReflectionUtil.getFieldValue(activityClientRecord, "hideForNow"));
                    if (!hideForNow) {
                        res = true;
                    }
                }
            }
        }
        return res;
    }
    /**
     * Returns the record's activity field only when the record counts as shown and the field holds
     * an Activity; otherwise it returns null.
     */
    private static Activity getActivityFromActivityClientRecorder(Object activityClientRecord) {
        Activity res = null;
        if (activityClientRecord != null) {
            if (isActivityShown(activityClientRecord)) {
                Object act2 = ReflectionUtil.getFieldValue(activityClientRecord, "activity");
                if (act2 != null && act2 instanceof Activity) {
                    res = (Activity)act2;
                }
            }
        }
        return res;
    }
    
    /**
     * Deferred to the executor because MyCallback receives the resume message before
     * ActivityThread's handler processes it, so at that moment the record is not yet shown. The
     * method polls this one record every 100 ms for up to 5 s.
     */
    private static void getActivityFromRecordAsync(final Object activityClientRecord) {
        if (activityClientRecord == null) {
            return;
        }
        
        m_singleThreadPool.execute(new Runnable() {
        @Override
        public void run() {
            int time = 0;
            while (time < 5000) {
                time += 100;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                Activity act = getActivityFromActivityClientRecorder(activityClientRecord);
                if (act != null) {
                    m_curActivity = new WeakReference<Activity>(act);
                    onActivityResume(act);
                    break;
                }
            }
        }
    });
}

    public static void inject(Context context) {
        try {
            // The flag is set before registering, so any Throwable from the reflection calls is
            // logged once and never retried.
            if (!m_injected) {
                m_injected = true;
                register(context);
            }
        } catch (Throwable e) {
            ErrorFileReport.e("inject activity error:" + Log.getStackTraceString(e));
        }
    }

    private static void registerApplication(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }
            
            @Override
            public void onActivityStarted(Activity activity) {
            }
            
            @Override
            public void onActivityResumed(Activity activity) {
                // The activity is cached before dispatch, so handlers that call getCurrentActivity
                // see this activity.
                m_curActivity = new WeakReference<Activity>(activity);
                onActivityResume(activity);
            }
            
            @Override
            public void onActivityPaused(Activity activity) {
                onActivityPause(activity);
            }
            
            @Override
            public void onActivityStopped(Activity activity) {
                onActivityStop(activity);
            }
            
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
            
            @Override
            public void onActivityDestroyed(Activity activity) {
                onActivityDestory(activity);
            }
        });
        m_injected = true;
    }
    
    private static void register(Context context) throws ClassNotFoundException {
        // currentActivityThread is a hidden framework method reached by reflection, and a null
        // result ends registration with only an error log.
        Object currentThread = ReflectionUtil.invokeStaticMethod(Class.forName("android.app.ActivityThread"),
                "currentActivityThread");
        if (currentThread != null) {
            // May stay null, in which case every scan of the record map finds nothing.
            m_Activities = ReflectionUtil.getFieldValue(currentThread, "mActivities");

            Context app = null;
            if (context != null) {
                app = context.getApplicationContext();
            }
            // ActivityLifecycleCallbacks exist only from API 14 onward, and registering them also
            // needs the application context to be an Application.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && app instanceof Application) {
                registerApplication((Application) app);
            } else {
                // Fall back to hooking the ActivityThread's H handler callback
                Object mh = ReflectionUtil.getFieldValue(currentThread, "mH");
                if (mh != null) {
                    Object mCallback = ReflectionUtil.getFieldValue(mh, "mCallback");
                    MyCallback callback = new MyCallback();
                    // Any existing callback is chained, so its handling still runs after ours.
                    if (mCallback != null && mCallback instanceof Callback) {
                        callback.setOriCallback((Callback) mCallback);
                    }
                    ReflectionUtil.setFieldValue(mh, "mCallback", callback);
                }
            }
            // Created here and never replaced; both async helpers submit to it, so neither may run
            // before this point.
            m_singleThreadPool = Executors.newSingleThreadExecutor();
            getCurrentActivityAsync();
        } else {
            ErrorFileReport.e("currentActivityThread is null.");
        }
    }

    /**
     * Finds the record whose key equals the resumed token by scanning the whole map, then waits on
     * that record asynchronously.
     */
    private static void getResumeActivity(IBinder token) {
        if (token == null) {
            return;
        }

        Object actvitiyRecorder = null;
        Iterator<Entry<IBinder, Object>> it = getActivitiesIterator();
        if (it != null) {
            while (it.hasNext()) {
                Entry<IBinder, Object> en = it.next();
                if (en != null && token.equals(en.getKey())) {
                    actvitiyRecorder = en.getValue();
                    break;
                }
            }
        }

        if (actvitiyRecorder != null) {
            getActivityFromRecordAsync(actvitiyRecorder);
        }
    }

    public static class MyCallback implements Callback {
        /**
         * Matched against msg.what; LAUNCH_ACTIVITY is recognised but has no action.
         */
        public static final int LAUNCH_ACTIVITY = 100;
        public static final int RESUME_ACTIVITY = 107;

        private Callback m_Old;

        public void setOriCallback(Callback old) {
            m_Old = old;
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case LAUNCH_ACTIVITY:
                break;
            case RESUME_ACTIVITY:
                // The activity token is expected in msg.obj.
                IBinder token = (IBinder)msg.obj;
                getResumeActivity(token);
                break;
            default:
                break;
            }

            // Returning the old callback's result, or false, lets the handler's own handleMessage
            // still process the message.
            return m_Old != null ? m_Old.handleMessage(msg) : false;
        }
    }
}
