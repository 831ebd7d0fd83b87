package com.tencent.tesly.main;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.tencent.tesly.AppTestBase;
import com.tencent.tesly.R;
import com.tencent.tesly.data.interceptor.TicketInterceptor;
import com.tencent.tesly.database.table.TaskInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What the main-screen tests share: tabs, task lists, started services and the app's process kill. */
public abstract class MainTestBase extends AppTestBase {

    /**
     * Calls of an earlier test's app may still end in a 401 after it is gone; they must not open
     * the offline screen in this test's app. The session tests arm it again once their app runs.
     */
    @Before
    @After
    public void noOfflineScreenFromEarlierApps() {
        TicketInterceptor.isShowTimeout = false;
    }


    protected void selectTab(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(position).select();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tab page of that class (exactly, so the task square is not taken for my tasks). */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T page(MainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getClass() == cls) {
                return (T) f;
            }
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    protected RecyclerView recycler(Fragment page) {
        RecyclerView found = find(page.getView(), RecyclerView.class);
        assertNotNull("no list in " + page, found);
        return found;
    }

    /** The tasks a task page shows, in order. */
    protected List<TaskInfo> tasks(Fragment page) {
        RecyclerArrayAdapter<?> adapter = (RecyclerArrayAdapter<?>) recycler(page).getAdapter();
        List<TaskInfo> list = new ArrayList<TaskInfo>();
        for (int i = 0; i < adapter.getCount(); i++) {
            list.add((TaskInfo) adapter.getItem(i));
        }
        return list;
    }

    protected TaskInfo task(Fragment page, String taskId) {
        for (TaskInfo info : tasks(page)) {
            if (taskId.equals(info.getTaskId())) {
                return info;
            }
        }
        return null;
    }

    protected void waitForTask(final Fragment page, final String taskId) {
        waitUntil("task " + taskId + " listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return task(page, taskId) != null;
            }
        });
    }

    /** The row of a task as the list shows it (scrolled to), or fails. */
    protected View row(Fragment page, String taskId) {
        List<TaskInfo> list = tasks(page);
        for (int i = 0; i < list.size(); i++) {
            if (taskId.equals(list.get(i).getTaskId())) {
                RecyclerView rv = recycler(page);
                rv.scrollToPosition(i);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
                assertNotNull("row of task " + taskId + " not shown", holder);
                return holder.itemView;
            }
        }
        throw new AssertionError("task " + taskId + " not listed");
    }

    protected void clickRow(Fragment page, String taskId) {
        click(row(page, taskId));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes the started services until one of that class; null when none was started. */
    protected Intent startedService(Class<? extends Service> cls) {
        Intent intent;
        while ((intent = Shadows.shadowOf(app()).getNextStartedService()) != null) {
            if (cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    protected void clearStartedServices() {
        while (Shadows.shadowOf(app()).getNextStartedService() != null) {
            // drop
        }
    }
    protected static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ----- the app's process kill (AppKiller ends the JVM's process) -----


    /** Waits until the app asked to end its process (exits counted by the guard after since). */
    protected void waitForProcessKill(final ExitGuard guard, final int since) {
        waitUntil("the app's process kill", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return guard.exits() > since;
            }
        });
        assertTrue(guard.exits() > since);
    }
}
