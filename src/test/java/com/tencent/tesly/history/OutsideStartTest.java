/*
 * Drives the entry points other programs and the system use: the automation result service, the
 * forum resend service and the package-added receiver. The exported flags are read back from the
 * package manager first. Each case then starts the component through Robolectric with the intent
 * an outside caller would send. Results are observed in the local database, the queued service
 * starts, the log and the fake server's state. Because some work finishes off the calling path,
 * most checks poll with waitUntil.
 */
package com.tencent.tesly.history;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.ReSendToBBSTable;
import com.tencent.tesly.database.table.Upload;
import com.tencent.tesly.service.AppInstallReceiver;
import com.tencent.tesly.service.AutoUploadService;
import com.tencent.tesly.service.ReSendBugToBBSService;
import com.tencent.tesly.service.UploadService;
import com.tencent.tesly.util.ProgramUtil;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The services and the receiver that other programs and the system start. */
public class OutsideStartTest extends HistoryTestBase {

    /**
     * Reads the component's manifest entry through the package manager with no extra flags;
     * failing the exported flag means outside callers could not start it.
     */
    private void assertExported(Class<?> service) throws Exception {
        ServiceInfo info = app().getPackageManager().getServiceInfo(new ComponentName(app(), service), 0);
        assertTrue(service.getSimpleName() + " not exported", info.exported);
    }

    /** The test runner hands over its result file; it is saved as an Upload and sent. */
    @Test
    public void automationResultIsSavedForUpload() throws Exception {
        openMainScreen();
        // The service must be startable from another process, since the test runner hands its
        // result over from outside.
        assertExported(AutoUploadService.class);
        // what the user's TAPD choice and the automated task's start leave behind
        SettingUtil.setSettingCurrentTapdId(app(), "tapd-1");
        SettingUtil.setSettingCurrentAutoTaskId(app(), "102");
        Utils.setCurrentProgram(ProgramUtil.createProgram(app(), "阅读器", "com.example.reader"));
        // A small result file in the external cache; after the upload is saved it must have moved
        // under the upload's own directory as result.xml.
        File result = new File(app().getExternalCacheDir(), "junit-report.xml");
        FileOutputStream out = new FileOutputStream(result);
        out.write("<testsuite tests=\"1\" failures=\"0\"/>".getBytes("UTF-8"));
        out.close();

        // Addressed by package name and class name only, the way a caller in another program names
        // the component.
        Intent start = new Intent();
        start.setComponent(new ComponentName(app().getPackageName(), AutoUploadService.class.getName()));
        start.putExtra(AutoUploadService.UPLOAD_FLAG, true);
        start.putExtra(AutoUploadService.RESULT_PATH_KEY, result.getAbsolutePath());
        // Flags 0 and start id 1; both the UPLOAD_FLAG and the result path extras are needed for
        // the service to act.
        Robolectric.buildService(AutoUploadService.class, start).create().startCommand(0, 1);

        final DbUtils db = DbUtils.create(app());
        // The save is polled rather than checked at once, because it need not finish before
        // startCommand returns.
        waitUntil("result saved as an upload", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<?> uploads = db.findAll(Selector.from(Upload.class));
                return uploads != null && !uploads.isEmpty();
            }
        });
        // The first stored Upload is taken; the table holds nothing else in this test.
        Upload upload = (Upload) db.findAll(Selector.from(Upload.class)).get(0);
        assertEquals("自动测试结果", upload.getTitle());
        assertEquals("tapd-1", upload.getTapdId());
        assertTrue(new File(upload.getFilePath(), "result.xml").exists());
        // The handed-over file must be gone from its old place, not copied.
        assertFalse(result.exists());
        Intent send = null;
        // Drains every queued service start and keeps the last one aimed at UploadService; starts
        // of other services are skipped.
        for (Intent i = Shadows.shadowOf(app()).getNextStartedService(); i != null; i = Shadows.shadowOf(app()).getNextStartedService()) {
            if (UploadService.class.getName().equals(i.getComponent().getClassName())) {
                send = i;
            }
        }
        assertNotNull("upload not started", send);
        // The extra marks the upload as an automated result rather than a user's report.
        assertTrue(send.getBooleanExtra(UploadService.IS_AUTO_ID, false));

        // the upload sends it to the server as the signed-in user's bug of the task
        final String uin = SettingUtil.getLoginUsername(app());
        // Only growth of the user's bug count is checked, so bugs already on the fake server do
        // not matter.
        final int before = server().state().bugTitlesOf(uin).size();
        // Start id 2 tells this start apart from the first one.
        Robolectric.buildService(UploadService.class, send).create().startCommand(0, 2);
        waitUntil("the result on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server().state().bugTitlesOf(uin).size() > before;
            }
        });
    }

    /** Without the result flag the start does nothing. */
    @Test
    public void startWithoutResultFlagSavesNothing() throws Exception {
        openMainScreen();
        SettingUtil.setSettingCurrentTapdId(app(), "tapd-1");
        Intent start = new Intent(app(), AutoUploadService.class);
        start.putExtra(AutoUploadService.RESULT_PATH_KEY, "/sdcard/junit-report.xml");
        // UPLOAD_FLAG is left out on purpose, while the path and the TAPD choice are present.
        Robolectric.buildService(AutoUploadService.class, start).create().startCommand(0, 1);
        // Lets the main looper run two seconds of posted work, so a late save would show up before
        // the table is checked.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        List<?> uploads = DbUtils.create(app()).findAll(Selector.from(Upload.class));
        // Null and an empty list are both accepted as "no upload saved".
        assertTrue(uploads == null || uploads.isEmpty());
    }

    /** "resend" posts the stored bugs to the forum again; posted rows go, refused ones stay. */
    @Test
    public void resendPostsStoredBugsAndKeepsRefusedOnes() throws Exception {
        openMainScreen();
        assertExported(ReSendBugToBBSService.class);
        // The returned id is the key of both the server bug and the local resend row.
        String bugId = server().state().addJudgedBug(uin(), "102", "重发-论坛帖", "open", 0, "");
        BaseDaoObject dao = new BaseDaoObject(app(), ReSendToBBSTable.class);
        ReSendToBBSTable row = new ReSendToBBSTable();
        row.setBugId(bugId);
        row.setOpenId(uin());
        // The stored row is the queue the resend service works through.
        dao.add(row);

        Intent other = new Intent(app(), ReSendBugToBBSService.class).putExtra(ReSendBugToBBSService.KEY_RESEND, "other");
        // A KEY_RESEND value other than "resend" only has to be handled without error;
        // handleIntent runs the work synchronously.
        Robolectric.buildIntentService(ReSendBugToBBSService.class, other).create().handleIntent();
        // no QQ key yet: the server refuses and the row stays for a later run
        Intent resend = new Intent(app(), ReSendBugToBBSService.class).putExtra(ReSendBugToBBSService.KEY_RESEND, "resend");
        Robolectric.buildIntentService(ReSendBugToBBSService.class, resend).create().handleIntent();
        // query returns the row by bug id; it must still be there after the refusal.
        assertNotNull(dao.query(bugId));
        assertFalse(server().state().postedToBbs(bugId));

        // With a key set, the same resend call is now accepted by the fake server.
        SettingUtil.setLSkey(app(), "lskey-1");
        Robolectric.buildIntentService(ReSendBugToBBSService.class, resend).create().handleIntent();
        assertTrue(server().state().postedToBbs(bugId));
        // A posted row is deleted, so the lookup by bug id now gives null.
        assertEquals(null, dao.query(bugId));
    }

    /** The system's package-added broadcast reaches the receiver. */
    @Test
    public void packageAddedBroadcastReachesReceiver() {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        // GET_RESOLVED_FILTER asks for the matching filter, so a hit proves the manifest declares
        // one for ACTION_PACKAGE_ADDED.
        List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(added, PackageManager.GET_RESOLVED_FILTER);
        boolean found = false;
        for (ResolveInfo r : receivers) {
            // found ends true if any resolved receiver is this class and exported; the loop checks
            // all of them.
            found |= AppInstallReceiver.class.getName().equals(r.activityInfo.name) && r.activityInfo.exported;
        }
        assertTrue("receiver not registered for package-added", found);
        // delivered as the system does to a manifest receiver
        new AppInstallReceiver().onReceive(app(), added);
        // The receiver's only visible effect here is a log entry under its full class name as tag.
        assertFalse(ShadowLog.getLogsForTag(AppInstallReceiver.class.getName()).isEmpty());
    }
}
