package com.tencent.tesly.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.service.DownloadService;
import com.tencent.tesly.stubserver.StubState;
import com.tencent.tesly.ui.TaskDetailActivity_new_;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The task detail of a bug-test task from the task square, with the download of the app under test. */
public class TaskDetailTest extends TaskTestBase {

    private static final String NOTES = "com.example.notes";

    /** Start the download of the app under test, install it, join the task, and the app under test opens. */
    @Test
    public void installJoinAndStartTesting() {
        leaveTask("301");
        Activity detail = openTaskDetail("301");
        assertEquals(TaskDetailActivity_new_.class, detail.getClass());
        waitForText(detail, R.id.tv_title, "笔记应用测试");
        waitForText(detail, R.id.tv_task_deadline, "截止日期：2099-12-31");
        waitForText(detail, R.id.btnInstall, "需要安装(1.0.0)");
        assertEquals("new", server().state().taskStateOf(UIN, "301"));

        click(detail, R.id.btnInstall);
        Intent download = waitForService(detail, DownloadService.class.getName());
        assertEquals(server().hostAndPort(), Uri.parse(download.getStringExtra("download_url_key")).getAuthority());
        assertEquals("/media/apk/notes-1.0.0.apk", Uri.parse(download.getStringExtra("download_url_key")).getPath());
        assertEquals("notes-1.0.0.apk", download.getStringExtra("save_file_name"));
        // the download lands and the installer is handed the package
        Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent();
        Intent installer = waitForStarted(detail, "installer");
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        try {
            assertTrue(Arrays.equals(StubState.apkData("notes-1.0.0.apk"),
                    Files.readAllBytes(new File(installer.getData().getPath()).toPath())));
        } catch (IOException e) {
            throw new AssertionError(e);
        }

        // the user installs the app under test; the screen offers to join and start
        installPackage(NOTES, "1.0.0");
        AlertDialog offer = waitForDialog("安装完成");
        clickDialog(offer, DialogInterface.BUTTON_POSITIVE);
        waitForTaskState("301", "working");
        waitForText(detail, R.id.btnStartTest, "反馈问题");

        Intent started = waitForStarted(detail, "app under test");
        assertEquals(NOTES, started.getComponent().getPackageName());
        assertEquals(NOTES + ".NoteListActivity", started.getComponent().getClassName());
    }

    /** An older build of the app under test with a longer version name (0.10.0 against 1.0.0) is not taken as up to date. */
    @Test
    public void olderInstallStillNeedsInstall() {
        leaveTask("301");
        installPackage(NOTES, "0.10.0");
        final Activity detail = openTaskDetail("301");
        // an earlier test may have left the package downloaded
        waitUntil("install offered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String text = ((TextView) detail.findViewById(R.id.btnInstall)).getText().toString();
                return text.equals("需要安装(1.0.0)") || text.equals("已下载，点击安装");
            }
        });
    }

    /** A task with no app under test (the beginners' task) is joined at once; the user opens the app to test. */
    @Test
    public void taskWithoutAppIsJoined() {
        leaveTask("101");
        Activity detail = openTaskDetail("101");
        waitForText(detail, R.id.btnStartTest, "领取任务");
        click(detail, R.id.btnStartTest);
        waitForTaskState("101", "working");
        waitForText(detail, R.id.btnStartTest, "反馈问题");
        waitForToast("请手动打开被测应用开始测试");
    }

    /** Joining without the app under test is refused until it is installed. */
    @Test
    public void joinNeedsTheAppUnderTest() {
        leaveTask("301");
        Activity detail = openTaskDetail("301");
        waitForText(detail, R.id.btnStartTest, "领取任务");
        click(detail, R.id.btnStartTest);
        AlertDialog tip = waitForDialog("测试应用还没安装！");
        clickDialog(tip, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("new", server().state().taskStateOf(UIN, "301"));
        assertEquals("要先安装测试应用，才能领任务哦", latestToastText());
    }
}
