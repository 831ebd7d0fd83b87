/*
 * Covers appealing judged bugs from the bug list. Each test seeds a bug on the server with a
 * state, points and a judge remark, opens the list on the tab showing it, and clicks the row to
 * reach the appeal screen. The button's text and effect depend on the bug. A rejected bug goes to
 * the appeal form, and once FeedbackService runs the server marks it reopen. After five appeals
 * the result is shown. A bug still open is refused in the app. An accepted bug's appeal is refused
 * by the server and kept as a draft.
 */
package com.tencent.tesly.history;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.tencent.tesly.R;
import com.tencent.tesly.feedback.AppealFeedbackActivity;
import com.tencent.tesly.feedback.FeedbackService;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.ui.BugAppealActivity_;
import com.tencent.tesly.ui.BugAppealUploadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A rejected bug of the list is appealed through the appeal form; the server marks it appealed. */
public class BugAppealTest extends HistoryTestBase {

    /** Clicks the row as the user does and opens the bug's appeal screen once its info arrived. */
    protected Activity openAppealScreen(Activity list, int tab, String title) {
        // The header count is added because ListView positions include header views while the
        // returned row position is compared without them.
        int position = waitForRow(list, tab, title);
        ListView lv = listOf(list, tab);
        clickRow(lv, position + lv.getHeaderViewsCount());
        Intent intent = waitForStarted(list, "appeal screen");
        assertEquals(BugAppealActivity_.class.getName(), intent.getComponent().getClassName());
        final Activity appeal = follow(intent);
        // Waits until the info block is shown, so the appeal button's text and state reflect the
        // server's answer before the test reads or clicks it.
        waitUntil("appeal info from the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return appeal.findViewById(R.id.ll_bug_appeal_info).isShown();
            }
        });
        return appeal;
    }

    /** The next start of that service among those the app asked for (others, like the logcat one, pass by). */
    protected Intent startedService(Class<?> cls) {
        Intent started;
        // Each loop takes one start from the queue and skips those of other services. A null start
        // means the wanted service was never asked for, and the message adds the last toast.
        do {
            started = Shadows.shadowOf(app()).getNextStartedService();
            assertNotNull("no start of " + cls.getSimpleName() + "; last toast: " + latestToastText(), started);
        } while (!cls.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    @Test
    public void rejectedBugIsAppealedFromTheList() {
        MainActivity main = openMainScreen();
        final String bugId = server().state().addJudgedBug(uin(), "103", "申诉-驳回的问题", "rejected", 0, "无法复现");
        Activity list = openBugList(main);
        selectTab(list, 2);
        Activity appeal = openAppealScreen(list, 2, "申诉-驳回的问题");
        Button button = (Button) appeal.findViewById(R.id.btn_appeal_activity_bug_appeal);
        assertEquals("我要申诉", button.getText().toString());

        click(appeal, R.id.btn_appeal_activity_bug_appeal);
        Intent toForm = waitForStarted(appeal, "appeal form");
        assertEquals(AppealFeedbackActivity.class.getName(), toForm.getComponent().getClassName());
        assertEquals(bugId, toForm.getStringExtra("id"));
        Activity form = follow(toForm);
        ((EditText) form.findViewById(R.id.bugDesc)).setText("复现步骤已补充");
        click(form, R.id.btn_feedback_right);
        Intent upload = startedService(FeedbackService.class);
        // Building the IntentService and calling handleIntent runs the upload inline, since a
        // started service is only recorded in this environment.
        Robolectric.buildIntentService(FeedbackService.class, upload).create().handleIntent();
        waitUntil("bug appealed on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "reopen".equals(server().state().bugState(bugId));
            }
        });

        // listed again, the bug's row shows the appealed flag
        Activity again = openBugList(main);
        assertEquals(View.VISIBLE, rowView(again, 0, "申诉-驳回的问题").findViewById(R.id.bugAppealFlag).getVisibility());
    }

    @Test
    public void appealResultIsShownOnceTheMonthsAppealsAreUsed() {
        // The uin ends in nanoTime modulo 100000, for example "28" + 12345 giving "2812345", so
        // the five appeals seeded below are this account's own.
        String uin = "28" + System.nanoTime() % 100000;   // a month of appeals of its own
        MainActivity main = openMainScreenAs(uin);
        String bugId = null;
        for (int i = 0; i < 5; i++) {
            bugId = server().state().addJudgedBug(uin, "103", "申诉结果-问题" + i, "rejected", 0, "无法复现");
            // Each appeal must return null from the server state, so all five are recorded before
            // the list is opened.
            assertNull(server().state().appeal(uin, bugId, null, "已补充复现视频"));
        }
        Activity list = openBugList(main);
        Activity appeal = openAppealScreen(list, 0, "申诉结果-问题4");
        assertEquals("查看申诉结果", ((Button) appeal.findViewById(R.id.btn_appeal_activity_bug_appeal)).getText().toString());

        click(appeal, R.id.btn_appeal_activity_bug_appeal);
        Intent toResult = waitForStarted(appeal, "appeal result");
        assertEquals(bugId, toResult.getStringExtra(BugAppealUploadActivity.KEY_BUG_ID));
        final Activity result = follow(toResult);
        waitUntil("appeal result shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The remark view shows a label, a newline and the judge remark passed to
                // addJudgedBug, here 无法复现.
                return "处理意见：\n无法复现".equals(((TextView) result.findViewById(R.id.tv_bug_appeal_remark)).getText().toString());
            }
        });
        // the user's own reason stands as 申诉理由
        assertEquals("已补充复现视频", ((TextView) result.findViewById(R.id.et_bug_reason_activity_bug_appeal_upload)).getText().toString());
    }

    @Test
    public void bugUnderReviewCannotBeAppealed() {
        MainActivity main = openMainScreen();
        String bugId = server().state().addJudgedBug(uin(), "102", "申诉-审核中的问题", "open", 0, "");
        Activity list = openBugList(main);
        Activity appeal = openAppealScreen(list, 0, "申诉-审核中的问题");

        click(appeal, R.id.btn_appeal_activity_bug_appeal);
        // The toast text doubles as the assertion message, so a failure shows what was actually
        // toasted.
        assertTrue(latestToastText(), latestToastText().startsWith("bug审核后才能进行申诉"));
        // No screen starts and the bug stays open on the server: the refusal leaves the server's
        // state unchanged.
        assertNull(Shadows.shadowOf(appeal).getNextStartedActivity());
        assertEquals("open", server().state().bugState(bugId));
    }

    @Test
    public void serverRefusesAppealOfAcceptedBug() {
        MainActivity main = openMainScreen();
        final String bugId = server().state().addJudgedBug(uin(), "103", "申诉-已通过的问题", "completed", 10, "");
        Activity list = openBugList(main);
        selectTab(list, 1);
        Activity appeal = openAppealScreen(list, 1, "申诉-已通过的问题");
        click(appeal, R.id.btn_appeal_activity_bug_appeal);
        Activity form = follow(waitForStarted(appeal, "appeal form"));
        ((EditText) form.findViewById(R.id.bugDesc)).setText("我觉得积分给少了");
        click(form, R.id.btn_feedback_right);
        Robolectric.buildIntentService(FeedbackService.class, startedService(FeedbackService.class)).create().handleIntent();
        waitUntil("refused appeal kept as a draft", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The refusal is seen only through the draft toast; the check below confirms the
                // bug keeps its completed state.
                return "反馈提交失败，已保存到草稿箱".equals(latestToastText());
            }
        });
        assertEquals("completed", server().state().bugState(bugId));
    }
}
