/*
 * Checks the delayed upload of monitor log files. Each test writes uniquely named files into the
 * shared bug directory, opens the main screen and advances the main looper clock by five minutes
 * so the scheduled upload runs. It then waits for a new upload under the user's id and lists the
 * zip entry names. The first test checks that only files prefixed with this app's package are
 * packed and removed; the second that an upper-case ".PHP" file with the same prefix stays out of
 * the pack and on disk.
 */
package com.tencent.tesly.feedback;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Five minutes after the main screen opens, the bug files that the monitor SDK left for this
 * app in /sdcard/tesly/bug are packed into a zip and uploaded; files of other apps stay.
 */
public class SdkAnalysisUploadTest extends FeedbackTestBase {

    @Test
    public void thisAppsBugFilesArePackedAndUploaded() throws Exception {
        File dir = new File("/sdcard/tesly/bug");
        // The nanoTime suffix keeps each file name distinct from files left by earlier runs in
        // this shared directory.
        File mine = write(new File(dir, "com.tencent.tesly_" + System.nanoTime() + ".log"));
        File other = write(new File(dir, "com.example.other_" + System.nanoTime() + ".log"));
        try {
            List<String> packed = packedAfterFiveMinutes();
            assertTrue(packed.toString(), packed.contains(mine.getName()));
            assertFalse(packed.contains(other.getName()));
            assertFalse("packed file left", mine.exists());
            assertTrue(other.exists());
        } finally {
            mine.delete();
            other.delete();
        }
    }

    @Test
    public void aScriptFileWithAnUpperCaseExtensionIsNotPacked() throws Exception {
        File dir = new File("/sdcard/tesly/bug");
        File mine = write(new File(dir, "com.tencent.tesly_" + System.nanoTime() + ".log"));
        // Same app prefix as the packed file; only the upper-case extension sets it apart.
        File script = write(new File(dir, "com.tencent.tesly_" + System.nanoTime() + ".PHP"));
        try {
            List<String> packed = packedAfterFiveMinutes();
            assertTrue(packed.toString(), packed.contains(mine.getName()));
            assertFalse(packed.toString(), packed.contains(script.getName()));
            assertTrue(script.exists());
        } finally {
            mine.delete();
            script.delete();
        }
    }

    /** Opens the main screen, which schedules the upload, waits five minutes and gives the names in the uploaded pack. */
    private List<String> packedAfterFiveMinutes() throws Exception {
        openMainScreen();   // it schedules the upload
        final String uin = uin();
        // Server state persists across tests, so the count before opening is taken to recognise
        // the new upload rather than any earlier one.
        final int before = server().state().uploadsOf(uin, "sdk-analysis").size();
        // Moves the paused main looper's clock forward five minutes, running the upload scheduled
        // when the main screen opened.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitUntil("the pack on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server().state().uploadsOf(uin, "sdk-analysis").size() > before;
            }
        });
        List<byte[]> uploads = server().state().uploadsOf(uin, "sdk-analysis");
        // Takes the newest upload, the one that raised the count past before.
        return entries(uploads.get(uploads.size() - 1));
    }

    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write("E/AndroidRuntime: FATAL EXCEPTION: main\n".getBytes("UTF-8"));
        out.close();
        return file;
    }

    private static List<String> entries(byte[] zip) throws Exception {
        List<String> names = new ArrayList<String>();
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
        for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
            // Entries may carry a directory path; keeping only the base name lets it be compared
            // with File.getName() of the written files.
            names.add(new File(e.getName()).getName());
        }
        in.close();
        return names;
    }
}
