/*
 * Drives the main screen's two task lists under Robolectric against the server state the tests
 * control. Each test opens the main activity, takes a tab's list fragment and waits for given task
 * ids to load. It then checks row views, the dialog, toast or activity a click produces. Server
 * changes such as a join go straight to server().state() before a refresh or load-more, so the
 * tests show the fragment picks up counts it did not have. Activity starts are read from the
 * shadow application's queue, so a null check only holds if no earlier start was left unread.
 */
package com.tencent.tesly.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.database.table.TaskInfo;
import com.tencent.tesly.main.task.PersonalTaskFragment;
import com.tencent.tesly.main.task.TaskListFragment;
import com.tencent.tesly.ui.ListBugActivity_;
import com.tencent.tesly.ui.TaskDetailActivity_new_;
import com.tencent.tesly.ui.WebViewActivity_;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The task square (tab 0) and my tasks (tab 1). */
public class TaskListTest extends MainTestBase {

    @Test
    public void taskSquareListsTasksAndOpensTaskDetail() {
        MainActivity main = openMainScreen();
        TaskListFragment square = page(main, TaskListFragment.class);
        // Waiting for a later task as well as the first means the order check at index 0 runs on a
        // filled list, not on the first rows to arrive.
        waitForTask(square, "101");
        waitForTask(square, "105");
        // the newcomer task comes first
        assertEquals("101", tasks(square).get(0).getTaskId());
        assertEquals("新手任务", ((TextView) row(square, "101").findViewById(R.id.tv_title)).getText().toString());
        // a deadline given as a date, far ahead
        assertEquals("长期任务", ((TextView) row(square, "101").findViewById(R.id.tv_task_expired_tip)).getText().toString());

        // The detail activity gets the task id as the string extra "id", the key asserted below.
        clickRow(square, "101");
        Intent detail = waitForStarted(main, "task detail");
        assertEquals(TaskDetailActivity_new_.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("id"));
    }

    @Test
    public void unavailableTasksAreRefusedVipOnlyWithVipDialog() {
        MainActivity main = openMainScreen();
        TaskListFragment square = page(main, TaskListFragment.class);
        // Task 105 is the VIP-only one and 103 the expired ordinary one; both must be loaded
        // before their rows are looked up.
        waitForTask(square, "105");
        waitForTask(square, "103");

        // the VIP mark names the task's kind: an expired ordinary task has none
        assertTrue(row(square, "105").findViewById(R.id.iv_vip_tip).isShown());
        assertFalse(row(square, "103").findViewById(R.id.iv_vip_tip).isShown());

        // a VIP-only task for a user without a privilege
        clickRow(square, "105");
        // The latest alert dialog is the one this click produced; a null here means the click did
        // something other than warn.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no VIP dialog", dialog);
        assertEquals("此任务是VIP专享，您还不是VIP，没有资格领取", Shadows.shadowOf(dialog).getMessage().toString());
        // No activity may start before the dialog is answered: the refused click must not open the
        // task detail.
        assertNull(Shadows.shadowOf(app()).getNextStartedActivity());
        // The positive button leads away from the list to a web page explaining the VIP status.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent faq = waitForStarted(main, "how to become VIP");
        assertEquals(WebViewActivity_.class.getName(), faq.getComponent().getClassName());

        // an expired task is refused with a tip, no dialog and no detail
        dialog.dismiss();
        clickRow(square, "103");
        assertEquals("此任务是普通任务，您没有资格领取", latestToastText());
        // The expired task must show no dialog of its own, so the latest alert dialog is still the
        // VIP one dismissed above.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(Shadows.shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void refreshUpdatesJoinCounts() {
        MainActivity main = openMainScreen();
        final TaskListFragment square = page(main, TaskListFragment.class);
        waitForTask(square, "101");
        // The baseline is read from the loaded model, and the row label is first checked to match
        // it, so the later +1 check tests the refresh path alone.
        final int joined = task(square, "101").getActualNo();
        assertEquals(String.valueOf(joined),
                ((TextView) row(square, "101").findViewById(R.id.tv_task_receive_count)).getText().toString());

        // another user joins; the list itself has nothing new, the counts come fresh
        assertNull(server().state().join("20003", "101"));
        // Calls the refresh handler directly, as a pull-to-refresh would.
        square.onRefresh();
        // Polls the model until the count moves by exactly one: for example 3 before the join must
        // become 4, and 5 would also fail.
        waitUntil("join count updated", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return task(square, "101").getActualNo() == joined + 1;
            }
        });
        assertEquals(String.valueOf(joined + 1),
                ((TextView) row(square, "101").findViewById(R.id.tv_task_receive_count)).getText().toString());
    }

    @Test
    public void loadingMoreAtTheEndUpdatesJoinCounts() throws InterruptedException {
        MainActivity main = openMainScreen();
        final TaskListFragment square = page(main, TaskListFragment.class);
        waitForTask(square, "101");
        // Waits up to 5000 for the app's outstanding calls, so a late response to the first load
        // cannot land after the baseline is read.
        waitForAppCalls(5000);
        final int joined = task(square, "101").getActualNo();

        // another user joins; the end of the list is reached and the server has no further page
        assertNull(server().state().join("21" + System.nanoTime() % 100000, "101"));
        // Called directly at the end of the list; with no further page the only visible effect can
        // be the refreshed counts.
        square.onLoadMore();
        waitUntil("join count updated", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return task(square, "101").getActualNo() == joined + 1;
            }
        });
        assertEquals(String.valueOf(joined + 1),
                ((TextView) row(square, "101").findViewById(R.id.tv_task_receive_count)).getText().toString());
    }

    @Test
    public void myTasksListsJoinedTasksAndOpensDrafts() {
        // a user of its own, who joined the newcomer task only
        assertNull(server().state().join("10302", "101"));
        MainActivity main = openMainScreenAs("10302");
        selectTab(main, 1);
        PersonalTaskFragment mine = page(main, PersonalTaskFragment.class);
        waitForTask(mine, "101");
        // Exactly one task proves the list holds joined tasks only, not the whole square; its
        // state must differ from "new".
        assertEquals(1, tasks(mine).size());
        assertNotEquals("new", tasks(mine).get(0).getState());

        // The drafts menu item belongs to the activity, so it is clicked through the activity's
        // shadow, not through the fragment.
        Shadows.shadowOf(main).clickMenuItem(R.id.action_draft);
        Intent drafts = waitForStarted(main, "drafts");
        assertEquals(ListBugActivity_.class.getName(), drafts.getComponent().getClassName());
    }
}
