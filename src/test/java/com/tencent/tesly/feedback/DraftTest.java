/*
 * Drives a report through the draft path end to end: the form's left button saves it, DraftService
 * writes the draft directory and its record, the My tasks page's menu opens the draft list, and
 * the matching row opens DraftFeedbackActivity with the saved fields filled in. Its right button
 * then sends the report through FeedbackService. Each service is run synchronously on the intent
 * the app queued, and the server is polled until the title shows up.
 */
package com.tencent.tesly.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.ui.ListBugActivity_;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A report kept as a draft, found in My tasks → "草稿箱", opened and sent from there. */
public class DraftTest extends FeedbackTestBase {

    @Test
    public void draftIsSavedListedAndSent() {
        MainActivity main = openMainScreen();
        joinTask(main, "101");
        NewFeedbackActivity form = openReportForm(main);
        chooseTask(form, "新手任务");
        final String title = uniqueTitle("夜间模式下按钮看不清");
        type(form, R.id.bugDesc, title);
        click(form, R.id.radioBugOccasional);
        // The left button saves instead of sending; the DraftService start consumed on the next
        // line shows that it did.
        click(form, R.id.btn_feedback_left);
        runService(DraftService.class, startedService(DraftService.class));
        // draftRecord matches on the record's trailing description, so the time-suffixed title
        // keeps drafts left by other tests from matching.
        String record = draftRecord(title);
        assertNotNull("no draft record", record);
        // The record's first field is the draft directory; it is kept so its removal can be
        // checked after sending.
        String dir = record.split(";")[0];
        assertTrue(new File(dir, "bug.json").exists());

        // My tasks → menu "草稿箱"
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // Runs pending main-looper work so the page switch has settled before the menu item is
        // clicked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Shadows.shadowOf(main).clickMenuItem(R.id.action_draft);
        Intent toList = waitForStarted(main, "draft box");
        assertEquals(ListBugActivity_.class.getName(), toList.getComponent().getClassName());
        Activity list = follow(toList);
        ListView listView = (ListView) list.findViewById(R.id.listView);
        Shadows.shadowOf(listView).populateItems();
        int row = -1;
        // Scans every row and keeps the last one whose string form contains the title; row stays
        // -1 when none does.
        for (int i = 0; i < listView.getCount(); i++) {
            if (String.valueOf(listView.getItemAtPosition(i)).contains(title)) {
                row = i;
            }
        }
        assertTrue("draft not listed", row >= 0);
        clickRow(listView, row);
        Intent toDraft = waitForStarted(list, "draft page");
        assertEquals(DraftFeedbackActivity.class.getName(), toDraft.getComponent().getClassName());
        Activity draft = follow(toDraft);
        // The draft page must show the saved description and frequency choice, proving both
        // survived the round trip through the draft store.
        assertEquals(title, ((TextView) draft.findViewById(R.id.bugDesc)).getText().toString());
        assertTrue(((android.widget.RadioButton) draft.findViewById(R.id.radioBugOccasional)).isChecked());

        click(draft, R.id.btn_feedback_right);
        runService(FeedbackService.class, startedService(FeedbackService.class));
        waitUntil("draft stored on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server().state().bugTitlesOf(uin()).contains(title);
            }
        });
        // sent from the draft box: its record and directory are gone
        assertNull(draftRecord(title));
        assertTrue(!new File(dir).exists());
    }
}
