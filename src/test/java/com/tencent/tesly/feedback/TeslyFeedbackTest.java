/*
 * Drives the app-feedback path end to end: the main pager switches to page 3, then settings, then
 * the feedback form, where a unique title is typed and submitted. The intent handed to
 * FeedbackService must carry FeedbackParams naming the app's own package. The service is then run
 * here, and the test waits until the server lists the title under the user's uin.
 */
package com.tencent.tesly.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tencent.tesly.R;
import com.tencent.tesly.data.param.FeedbackParams;
import com.tencent.tesly.main.MainActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Mine → settings "反馈" → feedback on the app itself, sent without choosing a task. */
public class TeslyFeedbackTest extends FeedbackTestBase {

    @Test
    public void feedbackOnTheAppIsStoredWithoutTask() {
        MainActivity main = openMainScreen();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        clickItem(main, R.id.item_my_tab_settings);
        Activity settings = follow(waitForStarted(main, "settings"));
        clickItem(settings, R.id.si_feedback_tesly);
        Intent intent = waitForStarted(settings, "feedback on the app");
        assertEquals(TeslyFeedbackActivity.class.getName(), intent.getComponent().getClassName());
        Activity form = follow(intent);
        // the report is about this app, and the draft button is hidden
        assertEquals(View.GONE, form.findViewById(R.id.btn_feedback_left).getVisibility());

        final String title = uniqueTitle("希望任务列表能按积分排序");
        type(form, R.id.bugDesc, title);
        click(form, R.id.btn_feedback_right);

        // The upload intent is checked before the service runs, so this check covers what the form
        // handed over whatever the upload's result.
        Intent upload = startedService(FeedbackService.class);
        FeedbackParams params = (FeedbackParams) upload.getSerializableExtra("key_feedback_info");
        assertEquals("com.tencent.tesly", params.getApp().get("app_pkg"));
        runService(FeedbackService.class, upload);
        waitUntil("feedback stored on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server().state().bugTitlesOf(uin()).contains(title);
            }
        });
        assertTrue(form.isFinishing());
    }

    /**
     * Fails with the id's resource entry name if the view or a clickable part of it is missing.
     * After the click it idles the main looper so the started activity is recorded before
     * waitForStarted looks for it.
     */
    private void clickItem(Activity activity, int id) {
        View item = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), item);
        View target = clickable(item);
        assertNotNull("nothing clickable in " + activity.getResources().getResourceEntryName(id), target);
        click(target);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
