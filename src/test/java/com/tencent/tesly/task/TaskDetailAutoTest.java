/*
 * Checks task 303, an automated-script task that needs both com.example.notes and its test package
 * com.example.notes.test. Joining, or continuing an already joined task, starts the test package's
 * TestService. The intent's extras name the target package and the test case to run. Without the
 * test package the screen offers a download instead. The test runs DownloadService itself and
 * checks that the installer is handed exactly the stub APK's bytes.
 */
package com.tencent.tesly.task;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.service.DownloadService;
import com.tencent.tesly.stubserver.StubState;
import com.tencent.tesly.ui.TaskDetailActivityAuto_;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** An automated-script task: join, and the test package's script service is asked to run. */
public class TaskDetailAutoTest extends TaskTestBase {

    @Test
    public void joinStartsTheScript() {
        leaveTask("303");
        installPackage("com.example.notes", "1.0.0");
        installPackage("com.example.notes.test", "1.0.0");
        Activity detail = openTaskDetail("303");
        assertEquals(TaskDetailActivityAuto_.class, detail.getClass());
        // With both packages installed, this task's start button offers to begin testing rather
        // than to join.
        waitForText(detail, R.id.btnStartTest, "开始测试");

        click(detail, R.id.btnStartTest);
        waitForTaskState("303", "working");
        Intent script = waitForService(detail, "com.example.notes.test.TestService");
        assertEquals("com.example.notes", script.getStringExtra("targetPackage"));
        assertEquals("com.example.notes.test.NoteTest", script.getStringExtra("targetTestCase"));
    }

    /** A joined task: 继续测试 runs the script again. */
    @Test
    public void continueRunsTheScript() {
        // Joins on the server first, so the screen offers continuing instead of starting.
        server().state().join(UIN, "303");
        installPackage("com.example.notes", "1.0.0");
        installPackage("com.example.notes.test", "1.0.0");
        Activity detail = openTaskDetail("303");
        waitForText(detail, R.id.btnContinueTest, "继续测试");

        click(detail, R.id.btnContinueTest);
        Intent script = waitForService(detail, "com.example.notes.test.TestService");
        assertEquals("com.example.notes.test.NoteTest", script.getStringExtra("targetTestCase"));
    }

    /** Without the test package the task can't be joined; the button downloads the test file. */
    @Test
    public void missingTestPackageIsDownloaded() {
        leaveTask("303");
        installPackage("com.example.notes", "1.0.0");
        Activity detail = openTaskDetail("303");
        waitForText(detail, R.id.btnInstall, "下载安装");
        // The start button is hidden while the test package is missing.
        assertEquals(View.GONE, detail.findViewById(R.id.btnStartTest).getVisibility());

        click(detail, R.id.btnInstall);
        Intent download = waitForService(detail, DownloadService.class.getName());
        // The download URL is built from ServerConfig.httpSiteUrl and the test APK's file name.
        assertEquals(ServerConfig.httpSiteUrl + "/media/apk/notes-test-1.0.0.apk",
                download.getStringExtra("download_url_key"));
        // Starting the download does not join the task, so its state stays "new".
        assertEquals("new", server().state().taskStateOf(UIN, "303"));
        // the plain-HTTP download lands and the installer is handed the package
        Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent();
        Intent installer = waitForStarted(detail, "installer");
        assertEquals("application/vnd.android.package-archive", installer.getType());
        try {
            // The file handed to the installer must match the stub APK's data byte for byte.
            assertArrayEquals(StubState.apkData("notes-test-1.0.0.apk"),
                    Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
        } catch (IOException e) {
            // Wraps the read failure so the test fails without declaring IOException.
            throw new AssertionError(e);
        }
    }
}
