package com.tencent.tesly.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tencent.tesly.AppTestBase;
import com.tencent.tesly.R;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.TaskInfo;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.main.task.PersonalTaskFragment;
import com.tencent.tesly.util.AccountUtil;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** What the feedback tests share: opening the report form, joining a task, running the upload services. */
public abstract class FeedbackTestBase extends AppTestBase {

    /** Titles unique within the JVM, since the stand-in server's state lives as long as it. */
    protected static String uniqueTitle(String base) {
        return base + " " + System.nanoTime();
    }

    protected String uin() {
        return AccountUtil.getUserId(app());
    }

    /** Main menu "反馈" → the report form. */
    protected NewFeedbackActivity openReportForm(MainActivity main) {
        Shadows.shadowOf(main).clickMenuItem(R.id.action_feedback);
        Intent intent = waitForStarted(main, "report form");
        assertEquals(NewFeedbackActivity.class.getName(), intent.getComponent().getClassName());
        return (NewFeedbackActivity) follow(intent);
    }

    /**
     * The user joins the task on the server (setup), then pulls "my tasks" to refresh, which stores
     * the joined task locally for the form's task list.
     */
    protected void joinTask(MainActivity main, final String taskId) {
        assertNull(server().state().join(uin(), taskId));
        PersonalTaskFragment personal = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalTaskFragment) {
                personal = (PersonalTaskFragment) f;
            }
        }
        assertNotNull("no my-tasks tab", personal);
        personal.onRefresh();
        waitUntil("joined task stored", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                BaseDaoObject<TaskInfo, String> dao = new BaseDaoObject<TaskInfo, String>(app(), TaskInfo.class);
                List<TaskInfo> rows = dao.queryForAllEq("taskId", taskId, "openid", AccountUtil.getOpenId(app()));
                for (TaskInfo row : rows == null ? java.util.Collections.<TaskInfo>emptyList() : rows) {
                    if (row.isPersonal()) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Clicks the form's task row and picks the task named in the list dialog. */
    protected void chooseTask(Activity form, String taskName) {
        click(form, R.id.layBugTask);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no task list", dialog);
        CharSequence[] items = Shadows.shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (taskName.contentEquals(items[i])) {
                clickRow(dialog.getListView(), i);
                return;
            }
        }
        throw new AssertionError("task " + taskName + " not listed");
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
    /** The draft record ("path;time;description") of the report with this description, or null. */
    protected static String draftRecord(String desc) {
        for (String record : DraftRecordStore.getRecords()) {
            if (record.endsWith(";" + desc)) {
                return record;
            }
        }
        return null;
    }

    /** The service the app started last, for the given class; fails when none was started. */
    protected Intent startedService(Class<?> cls) {
        Intent intent;
        do {
            intent = Shadows.shadowOf(app()).getNextStartedService();
        } while (intent != null && !cls.getName().equals(intent.getComponent().getClassName()));
        assertNotNull("no " + cls.getSimpleName() + " started", intent);
        return intent;
    }

    /** Runs an IntentService on its intent as the system would. */
    protected <T extends IntentService> T runService(Class<T> cls, Intent intent) {
        return Robolectric.buildIntentService(cls, intent).create().handleIntent().get();
    }

    /** The app's feedback notification (one id for progress, success and failure). */
    protected Notification feedbackNotification() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(nm).getNotification(51800321);
    }

    protected String notificationTitle() {
        Notification n = feedbackNotification();
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** A view under root with a click listener (item widgets put theirs on an inner layout). */
    protected static View clickable(View root) {
        if (root.hasOnClickListeners()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View v = clickable(group.getChildAt(i));
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
