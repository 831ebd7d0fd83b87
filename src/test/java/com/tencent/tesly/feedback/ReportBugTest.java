/*
 * Covers the report form from open to upload. The first test lays down a picture, a log dump and a
 * recording where the app looks for them, checks that the form picks each one up, fills the form
 * and submits it. It then runs FeedbackService on the queued intent and waits for the server to
 * hold the title and for the success notification. The second test checks a task's template and
 * tag rules and reads the upload parameters straight from the started service intent.
 */
package com.tencent.tesly.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.data.param.FeedbackParams;
import com.tencent.tesly.imagepicker.ImagesGridActivity;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.ui.TextTagsActivity;
import com.tencent.tesly.util.AppFileUtils;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Main menu "反馈" → the report form → submit → FeedbackService uploads it to the server. */
public class ReportBugTest extends FeedbackTestBase {

    @Test
    public void reportWithScreenshotIsUploadedToServer() throws IOException {
        MainActivity main = openMainScreen();
        joinTask(main, "101");
        // a screenshot, the logcat dump and a screen recording made before the form opens, where
        // the float window and the capture plug-ins put them
        File shot = new File(AppFileUtils.buildPathAndCreateDir(app(), "tesly_image", ".jpg"));
        // The file only needs to exist under the image path; its few bytes are not checked
        // anywhere in this test.
        FileOutputStream out = new FileOutputStream(shot);
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3});
        out.close();
        // An empty log file is enough to make the form show its logcat row, checked below.
        new FileOutputStream(AppFileUtils.buildPathAndCreateDir(app(), "tesly_system_log", ".tesly.log")).close();
        // An empty recording in the bug directory is enough to make the screencast row visible.
        new FileOutputStream(new File(AppFileUtils.getBugDir(app()), "20260101120000.3gp")).close();

        NewFeedbackActivity form = openReportForm(main);
        // The count in the label is 1 because exactly one picture file was written above.
        assertEquals("截图(1)", ((TextView) form.findViewById(R.id.textCapture)).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.layBugLogcat).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.layBugScreencast).getVisibility());
        // the add-picture button after the thumbnails opens the picture picker
        ViewGroup images = (ViewGroup) form.findViewById(R.id.layBugImage);
        // The last child of the thumbnail row is the add-picture button, so it is clicked by
        // position rather than by id.
        click(images.getChildAt(images.getChildCount() - 1));
        assertEquals(ImagesGridActivity.class.getName(),
                Shadows.shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        chooseTask(form, "新手任务");
        final String title = uniqueTitle("点击登录后闪退");
        type(form, R.id.bugDesc, title);
        type(form, R.id.bugDetail, "打开后点登录");
        click(form, R.id.radioBugAlways);
        click(form, R.id.btn_feedback_right);
        // Submitting closes the form at once; the upload happens in the service run below, not in
        // the activity.
        assertTrue(form.isFinishing());

        // startedService drains queued service starts up to the first FeedbackService, and
        // runService runs its intent synchronously.
        runService(FeedbackService.class, startedService(FeedbackService.class));
        waitUntil("bug stored on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server().state().bugTitlesOf(uin()).contains(title);
            }
        });
        waitUntil("success notification", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The regex strips everything up to the last ": ", so a title of the form "prefix:
                // Bug上传成功" still matches; a missing notification gives null and keeps waiting.
                return "Bug上传成功".equals(notificationTitle() == null ? null : notificationTitle().replaceAll("^.*: ", ""));
            }
        });
        // the uploaded report's files are gone and no draft was kept
        assertFalse(shot.exists());
        assertNull(draftRecord(title));
    }

    /** A task with tags and a template: the details start from the template, and a tag must be chosen. */
    @Test
    public void taskTemplateFillsDetailsAndATagMustBeChosen() {
        MainActivity main = openMainScreen();
        joinTask(main, "301");
        NewFeedbackActivity form = openReportForm(main);
        chooseTask(form, "笔记应用测试");
        // Choosing this task fills the details with the task's template text and shows the
        // placeholder for no tag chosen.
        assertEquals("操作步骤：\n期望结果：\n实际结果：", ((TextView) form.findViewById(R.id.bugDetail)).getText().toString());
        assertEquals("未选择标签", ((TextView) form.findViewById(R.id.tv_bug_tags_unchoosed)).getText().toString());
        type(form, R.id.bugDesc, uniqueTitle("删除笔记后列表空白"));
        click(form, R.id.radioBugAlways);
        click(form, R.id.btn_feedback_right);
        // With no tag chosen, submitting is refused with a toast instead of starting the upload.
        assertEquals("请选择问题标签", latestToastText());

        click(form, R.id.layBugTags);
        Intent toTags = Shadows.shadowOf(form).getNextStartedActivity();
        assertEquals(Arrays.asList("闪退", "界面错乱", "数据丢失"), toTags.getSerializableExtra(TextTagsActivity.KEY_TAGS_ALL));
        Shadows.shadowOf(form).receiveResult(toTags, Activity.RESULT_OK, new Intent()
                .putExtra(TextTagsActivity.KEY_TAGS_CHOOSED_OUTPUT, new ArrayList<String>(Arrays.asList("界面错乱"))));
        // Lets the result delivery run on the main looper before the tag label is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("界面错乱", ((TextView) form.findViewById(R.id.tv_bug_tags)).getText().toString());
        click(form, R.id.btn_feedback_right);
        FeedbackParams params = (FeedbackParams) startedService(FeedbackService.class).getSerializableExtra("key_feedback_info");
        // The chosen tag is sent as its 1-based position followed by ";": "界面错乱" is the second of
        // the three tags offered, hence "2;".
        assertEquals("2;", params.getBug().get("tags_choosed"));
    }
}
