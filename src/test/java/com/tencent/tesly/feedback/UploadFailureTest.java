/*
 * Checks the failure path of a bug report. A report on task 101 is submitted, and before the
 * upload service runs the user is taken off that task on the server, so the upload is refused. The
 * test then expects a draft record whose first ';'-separated field is a directory holding bug.json
 * with the report's text and task id. It also expects a notification ending in the save-to-drafts
 * message.
 */
package com.tencent.tesly.feedback;

import android.content.Intent;

import com.google.gson.Gson;
import com.tencent.tesly.R;
import com.tencent.tesly.data.param.FeedbackParams;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.util.AppFileUtils;

import org.junit.Test;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** An upload the server refuses is kept as a draft, with its bug.json, and the failure notified. */
public class UploadFailureTest extends FeedbackTestBase {

    @Test
    public void refusedUploadIsKeptAsDraft() {
        MainActivity main = openMainScreen();
        joinTask(main, "101");
        NewFeedbackActivity form = openReportForm(main);
        chooseTask(form, "新手任务");
        final String title = uniqueTitle("退出任务后仍能提交");
        type(form, R.id.bugDesc, title);
        click(form, R.id.btn_feedback_right);
        Intent upload = startedService(FeedbackService.class);
        // meanwhile the user left the task: the server refuses reports on it
        assertNull(server().state().leave(uin(), "101"));
        // The finally block rejoins task 101 even when the wait fails, so later tests sharing the
        // server still find the user in that task.
        try {
            runService(FeedbackService.class, upload);
            waitUntil("draft kept after the refused upload", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return draftRecord(title) != null;
                }
            });
        } finally {
            server().state().join(uin(), "101");
        }
        assertFalse(server().state().bugTitlesOf(uin()).contains(title));
        // The part of the draft record before the first ';' is read as the draft's directory, and
        // its bug.json is parsed back into FeedbackParams.
        String dir = draftRecord(title).split(";")[0];
        FeedbackParams kept = new Gson().fromJson(AppFileUtils.readFileToString(dir + File.separator + "bug.json"),
                FeedbackParams.class);
        assertNotNull(kept);
        assertEquals(title, kept.getBug().get("bug_desc"));
        assertEquals("101", kept.getBug().get("taskid"));
        assertTrue(notificationTitle().endsWith("上传失败，已保存到草稿箱"));
    }
}
