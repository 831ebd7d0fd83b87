/*
 * Covers data-collection tasks: task 304 is a web page and task 104 is the app's own question
 * screens. Native answers are read back with corpusAnswersOf(user, "104") under key 7001. Each
 * saved value is the picked option's number, not its text. The drop-down tests and the swap test
 * sign in with a fresh uin made from a prefix and System.nanoTime() % 100000 (so 15 followed by 0
 * to 99999). That keeps their answers and swapped groups apart from UIN's. findText matches only
 * shown TextViews, so waitForOption and the clicks act on the group that is on screen.
 */
package com.tencent.tesly.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.datatask.DataCollectionActivity;
import com.tencent.tesly.ui.TaskDetailDataCollectionNative_;
import com.tencent.tesly.ui.TaskDetailDataCollection_;
import com.tencent.tesly.ui.WebViewDataCollectionActivity;
import com.tencent.tesly.widget.spinner.AutoCompleteSpinner;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Data-collection tasks, on a web page or in the app's own question screens. */
public class DataCollectionTaskTest extends TaskTestBase {

    /** Joining a web data-collection task opens its page for this user and task. */
    @Test
    public void webTaskOpensCollectionPage() {
        // Leaving resets the task, so the detail screen offers joining.
        leaveTask("304");
        Activity detail = openTaskDetail("304");
        assertEquals(TaskDetailDataCollection_.class, detail.getClass());
        waitForText(detail, R.id.btnStartTest, "领取任务");

        click(detail, R.id.btnStartTest);
        waitForTaskState("304", "working");
        Intent page = waitForStarted(detail, "data collection page");
        assertEquals(WebViewDataCollectionActivity.class.getName(), page.getComponent().getClassName());
        // UIN appears both as appid and as username, and the task id appears in the path and in
        // task_id.
        assertEquals("http://" + ServerConfig.host + "/tesly/mda/survey/304?appid=" + UIN
                + "&task_id=304&form_id=0&username=" + UIN, page.getStringExtra("url_key"));
        assertEquals("笔记应用问卷", page.getStringExtra("title_key"));
        // Once joined, the same button changes to start collecting.
        waitForText(detail, R.id.btnStartTest, "开始采集");
        follow(page);
    }

    /** Join a native task, answer the first group and save it: the server has the answers. */
    @Test
    public void nativeTaskSavesAnswers() {
        leaveTask("104");
        Activity detail = openTaskDetail("104");
        assertEquals(TaskDetailDataCollectionNative_.class, detail.getClass());
        waitForText(detail, R.id.btnStartTest, "领取任务");

        click(detail, R.id.btnStartTest);
        waitForTaskState("104", "working");
        Intent next = waitForStarted(detail, "question screen");
        assertEquals(DataCollectionActivity.class.getName(), next.getComponent().getClassName());
        final Activity questions = follow(next);
        // Questions load asynchronously, so the test polls for the option text.
        waitUntil("first group", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(questions.getWindow().getDecorView(), "香蕉") != null;
            }
        });
        // Choosing 香蕉 is saved as "2" for answer_1, as asserted below.
        click(findText(questions.getWindow().getDecorView(), "香蕉"));
        click(questions, R.id.tv_save_and_go_on);

        waitUntil("answers on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server().state().corpusAnswersOf(UIN, "104").containsKey(7001L);
            }
        });
        Map<String, String> answers = server().state().corpusAnswersOf(UIN, "104").get(7001L);
        assertEquals("2", answers.get("answer_1"));
        waitUntil("result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The result text counts the one group saved.
                return findText(questions.getWindow().getDecorView(), "你已成功提交了1组题目") != null;
            }
        });
    }

    /** A group can't be saved before its required questions are answered. */
    @Test
    public void unansweredGroupIsNotSaved() {
        server().state().join(UIN, "104");
        // The stored group count is taken before the attempt, so the check afterwards shows that
        // nothing was added.
        final int saved = server().state().corpusAnswersOf(UIN, "104").size();
        Activity detail = openTaskDetail("104");
        waitForText(detail, R.id.btnStartTest, "开始采集");
        click(detail, R.id.btnStartTest);
        final Activity questions = follow(waitForStarted(detail, "question screen"));
        waitUntil("questions", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for the questions-loaded toast makes sure the save click meets questions
                // that are present but unanswered.
                return "题目拉取成功".equals(latestToastText());
            }
        });
        click(questions, R.id.tv_save_and_go_on);
        // Checked right after the click, with no wait: the refusal happens on the device and sends
        // no request.
        assertEquals("请先完成1道题", latestToastText());
        assertEquals(saved, server().state().corpusAnswersOf(UIN, "104").size());
    }

    /** 换一组 gives the next group; the swapped one is not given again. */
    @Test
    public void swappedGroupIsNotGivenAgain() {
        String uin = "15" + System.nanoTime() % 100000;
        server().state().join(uin, "104");
        // Signs in after joining, so the detail screen opens as an already joined task.
        signInAs(uin);
        Activity detail = openTaskDetail("104");
        waitForText(detail, R.id.btnStartTest, "开始采集");
        click(detail, R.id.btnStartTest);
        Activity questions = follow(waitForStarted(detail, "question screen"));
        waitForOption(questions, "香蕉");

        click(questions, R.id.tv_change_group);
        // Swapping asks for confirmation in a dialog titled 提示, and the positive button confirms
        // it.
        clickDialog(waitForDialog("提示"), DialogInterface.BUTTON_POSITIVE);
        // 三 belongs to the next group, so its appearance shows that the swap took place.
        waitForOption(questions, "三");
        // started again, the questions begin with the group after the swapped one
        click(detail, R.id.btnStartTest);
        // Starting again from the same detail screen gives the group after the swapped one.
        waitForOption(follow(waitForStarted(detail, "question screen")), "三");
    }

    /** Typing in a drop-down question narrows its options; the option picked is the one saved. */
    @Test
    public void narrowedDropDownSavesPickedOption() {
        String uin = "16" + System.nanoTime() % 100000;
        // The helper has already answered the first question with 香蕉, so the save only needs the
        // drop-down.
        Activity questions = openDropDownQuestion(uin);

        AutoCompleteSpinner spinner = (AutoCompleteSpinner) questions.findViewById(R.id.auto_complete_spinner);
        // Focus and a click open the drop-down before text is typed, so the typed text filters its
        // options.
        spinner.requestFocus();
        click(spinner);
        spinner.setText("不");
        final ListPopupWindow dropDown = Shadows.shadowOf(app()).getLatestListPopupWindow();
        waitUntil("options narrowed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView options = dropDown.getListView();
                // getListView can be null until the popup shows. A count of 1 means only 不清楚 still
                // matches "不".
                return options != null && options.getCount() == 1;
            }
        });
        assertEquals("不清楚", String.valueOf(dropDown.getListView().getItemAtPosition(0)));
        clickRow(dropDown.getListView(), 0);
        click(questions, R.id.tv_save_and_go_on);

        final String user = uin;
        waitUntil("answers on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server().state().corpusAnswersOf(user, "104").containsKey(7001L);
            }
        });
        // Picking 不清楚 is saved as "3" for answer_2.
        assertEquals("3", server().state().corpusAnswersOf(uin, "104").get(7001L).get("answer_2"));
    }

    /** Text typed over a picked option goes back to that option when the list closes; it is saved. */
    @Test
    public void typedTextOverPickedOptionGoesBackToIt() {
        String uin = "15" + System.nanoTime() % 100000;
        Activity questions = openDropDownQuestion(uin);

        final AutoCompleteSpinner spinner = (AutoCompleteSpinner) questions.findViewById(R.id.auto_complete_spinner);
        click(spinner);
        // Row 1 of the unfiltered list is 一般, as the next line asserts.
        clickRow(ShadowListPopupWindow.getLatestListPopupWindow().getListView(), 1);
        assertEquals("一般", spinner.getText().toString());
        click(spinner);
        // The appended text matches no option, so when the list closes the field reverts to the
        // option that was picked.
        spinner.append("吧");
        waitUntil("picked option back", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "一般".equals(spinner.getText().toString());
            }
        });

        final String user = uin;
        click(questions, R.id.tv_save_and_go_on);
        waitUntil("answers on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server().state().corpusAnswersOf(user, "104").containsKey(7001L);
            }
        });
        // The saved value is 一般's number "2", not the typed text.
        assertEquals("2", server().state().corpusAnswersOf(uin, "104").get(7001L).get("answer_2"));
    }

    /** Joins task 104 as uin, opens its question screen and picks 香蕉 there. */
    private Activity openDropDownQuestion(String uin) {
        // Joins on the server before signing in, so the detail screen offers start collecting
        // rather than joining.
        server().state().join(uin, "104");
        signInAs(uin);
        Activity detail = openTaskDetail("104");
        waitForText(detail, R.id.btnStartTest, "开始采集");
        click(detail, R.id.btnStartTest);
        Activity questions = follow(waitForStarted(detail, "question screen"));
        waitForOption(questions, "香蕉");
        click(findText(questions.getWindow().getDecorView(), "香蕉"));
        return questions;
    }

    private void waitForOption(final Activity questions, final String option) {
        waitUntil("option " + option, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(questions.getWindow().getDecorView(), option) != null;
            }
        });
    }

    private static TextView findText(View view, String text) {
        // Depth-first search that returns the first shown TextView whose text is exactly equal, or
        // null if there is none. Hidden views with the same text are never matched.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
