package com.tencent.tesly.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.tencent.tesly.AppTestBase;
import com.tencent.tesly.database.table.TaskInfo;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.main.task.TaskListFragment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;

/**
 * What the task-detail tests share: the way from the main screen's task square (tab 0) to the
 * detail screen of one task, as a user goes.
 */
public abstract class TaskTestBase extends AppTestBase {

    /** Test user of the sign-in stand-in. */
    protected static final String UIN = "10001";

    /** Starts from a task the test user has not joined (the server outlives a test). */
    protected void leaveTask(String taskId) {
        server().state().leave(UIN, taskId);
    }

    /** Opens the main screen, waits for the task in the task square and taps it. */
    protected Intent tapTaskInSquare(final String taskId) {
        final MainActivity main = openMainScreen();
        final View[] item = new View[1];
        waitUntil("task " + taskId + " in the task square", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                item[0] = findTaskItem(main, taskId);
                return item[0] != null;
            }
        });
        click(item[0]);
        return waitForStarted(main, "task detail of " + taskId);
    }

    /** Opens the detail screen of a task from the task square. */
    protected Activity openTaskDetail(String taskId) {
        Activity detail = follow(tapTaskInSquare(taskId));
        try {
            // the detail and the server's task state are in before the test taps
            waitForAppCalls(5000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return detail;
    }

    private static View findTaskItem(MainActivity main, String taskId) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() != TaskListFragment.class || fragment.getView() == null) {
                continue;
            }
            RecyclerView list = findRecycler(fragment.getView());
            if (list == null || !(list.getAdapter() instanceof RecyclerArrayAdapter)) {
                continue;
            }
            RecyclerArrayAdapter<?> adapter = (RecyclerArrayAdapter<?>) list.getAdapter();
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                int position = list.getChildAdapterPosition(child);
                if (position >= 0 && position < adapter.getCount()
                        && taskId.equals(((TaskInfo) adapter.getItem(position)).getTaskId())) {
                    return child;
                }
            }
            // not laid out yet, or further down: bring it into view
            for (int i = 0; i < adapter.getCount(); i++) {
                if (taskId.equals(((TaskInfo) adapter.getItem(i)).getTaskId())) {
                    list.scrollToPosition(i);
                }
            }
        }
        return null;
    }

    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The system installs (or has installed) a package; the app hears PACKAGE_ADDED. */
    protected void installPackage(String packageName, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        Shadows.shadowOf(app().getPackageManager()).installPackage(info);
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a service the app started, as the system would. */
    @SuppressWarnings("unchecked")
    protected Service runService(Intent intent) {
        assertNotNull("no service started", intent);
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Service service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            return service;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for the activity to start the service named by class or action (others it starts
     * meanwhile are passed over) and returns that intent.
     */
    protected Intent waitForService(final Activity from, final String classOrAction) {
        final Intent[] started = new Intent[1];
        try {
            waitUntil("service " + classOrAction, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    Intent next;
                    while ((next = Shadows.shadowOf(from).getNextStartedService()) != null) {
                        if (classOrAction.equals(next.getAction()) || (next.getComponent() != null
                                && classOrAction.equals(next.getComponent().getClassName()))) {
                            started[0] = next;
                            return true;
                        }
                    }
                    return false;
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " (last toast: " + latestToastText() + ")");
        }
        return started[0];
    }

    /** Waits for a dialog with the title and returns it. */
    protected AlertDialog waitForDialog(final String title) {
        final AlertDialog[] dialog = new AlertDialog[1];
        waitUntil("dialog " + title, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                dialog[0] = ShadowAlertDialog.getLatestAlertDialog();
                return dialog[0] != null && dialog[0].isShowing()
                        && title.equals(String.valueOf(Shadows.shadowOf(dialog[0]).getTitle()));
            }
        });
        return dialog[0];
    }
    /** Taps a button of a dialog and lets its click run. */
    protected static void clickDialog(AlertDialog dialog, int which) {
        click(dialog.getButton(which));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitForTaskState(final String taskId, final String state) {
        waitUntil("task " + taskId + " " + state + " on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return state.equals(server().state().taskStateOf(UIN, taskId));
            }
        });
    }

    /** Waits until the view is shown with the text. */
    protected void waitForText(final Activity activity, final int id, final String text) {
        final TextView view = (TextView) activity.findViewById(id);
        assertNotNull(view);
        try {
            waitUntil(text + " shown", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return view.getVisibility() == View.VISIBLE && text.equals(view.getText().toString());
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " (shows \"" + view.getText() + "\", visibility "
                    + view.getVisibility() + ")");
        }
    }
}
