/*
 * Checks coverage collection for task 302, whose app under test is NOTES. Clicking btn_cov_tester
 * makes the app start NOTES's coverage ResultManagerService with the name of the file to write in
 * its resultFilename extra. The test plays the app under test by writing 512 bytes under that name
 * in AppFileUtils.getCoverageDir(). It then polls the server's coverage byte count and the latest
 * toast. The three tests cover a file that is uploaded, a file that is never written, and an
 * upload the server refuses because the task was left.
 */
package com.tencent.tesly.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.tencent.tesly.R;
import com.tencent.tesly.service.CoverageTimerService;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.AppFileUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Coverage collection of a coverage task started from its detail screen. */
public class CoverageTaskTest extends TaskTestBase {

    private static final String NOTES = "com.example.notes";

    /**
     * Joining starts the coverage service; the upload button has the app under test write its
     * coverage file, which goes to the server.
     */
    @Test
    public void joinStartsCoverageAndUploadsIt() throws IOException {
        // Leaving first makes the button offer joining, whatever an earlier test left on the
        // server.
        leaveTask("302");
        installPackage(NOTES, "1.0.0");
        Activity detail = openTaskDetail("302");
        waitForText(detail, R.id.btnStartTest, "领取任务");
        click(detail, R.id.btnStartTest);
        waitForTaskState("302", "working");
        // Joining started the coverage timer service, and runService runs that captured intent.
        runService(waitForService(detail, CoverageTimerService.class.getName()));

        waitForText(detail, R.id.btn_cov_tester, "上传覆盖率");
        // Every test reports external storage as mounted before it clicks upload.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(detail, R.id.btn_cov_tester);
        // the app under test's coverage service writes the file it is asked for
        Intent dump = waitForService(detail, NOTES + ".coverage.ResultManagerService");
        assertEquals(NOTES, dump.getPackage());
        String name = dump.getStringExtra("resultFilename");
        // The expected name is the task id, the open id and a suffix, for example "302_" + openId
        // + "_coverage.ec".
        assertEquals("302_" + AccountUtil.getOpenId(app()) + "_coverage.ec", name);
        // The app waits for this file, so writing it here is what lets the upload go ahead.
        FileOutputStream out = new FileOutputStream(new File(AppFileUtils.getCoverageDir(), name));
        out.write(new byte[512]);
        out.close();

        final int before = server().state().coverageBytes(UIN, "302");
        waitUntil("coverage file on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count must grow by exactly the 512 bytes written, so bytes already stored
                // for this user and task don't satisfy the wait.
                return server().state().coverageBytes(UIN, "302") == before + 512;
            }
        });
        waitUntil("success notice", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "覆盖率上传完成".equals(latestToastText());
            }
        });
    }

    /** When the app under test writes no coverage file, the user is told and nothing is sent. */
    @Test
    public void missingCoverageFileIsReported() {
        installPackage(NOTES, "1.0.0");
        // Joins directly on the server, so the detail screen opens straight on the upload button.
        server().state().join(UIN, "302");
        Activity detail = openTaskDetail("302");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        waitForText(detail, R.id.btn_cov_tester, "上传覆盖率");
        final int before = server().state().coverageBytes(UIN, "302");
        click(detail, R.id.btn_cov_tester);
        // Here the test writes no file, so the app reports that generating the coverage file
        // failed.
        waitForService(detail, NOTES + ".coverage.ResultManagerService");
        waitUntil("failure notice", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "代码覆盖率文件生成失败！".equals(latestToastText());
            }
        });
        // Nothing reached the server.
        assertEquals(before, server().state().coverageBytes(UIN, "302"));
    }

    /** When the server refuses the coverage file (the task was left meanwhile), the user is told. */
    @Test
    public void refusedCoverageUploadIsReported() throws IOException {
        installPackage(NOTES, "1.0.0");
        server().state().join(UIN, "302");
        Activity detail = openTaskDetail("302");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        waitForText(detail, R.id.btn_cov_tester, "上传覆盖率");
        // The screen still shows the upload button, but the server no longer has this user on the
        // task, so it refuses the file.
        leaveTask("302");
        click(detail, R.id.btn_cov_tester);
        Intent dump = waitForService(detail, NOTES + ".coverage.ResultManagerService");
        FileOutputStream out = new FileOutputStream(new File(AppFileUtils.getCoverageDir(), dump.getStringExtra("resultFilename")));
        out.write(new byte[512]);
        out.close();
        waitUntil("failure notice", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "覆盖率文件上传失败".equals(latestToastText());
            }
        });
    }
}
