package com.tencent.tesly.ui.view.post;

import android.os.Bundle;

import com.tencent.tesly.R;
import com.tencent.tesly.plugins.attachment.AttachmentPlugin;

import java.io.File;
import java.util.List;

/**
 * The attachments of a bug (extra "path", the bug folder): the text files and videos of the
 * folder and every file of its attachment sub folder, the same set that is uploaded as the bug's
 * attachments.
 */
public class BugPostAttachmentActivity extends BugPostFileListActivity {

    private static final String ATTACHMENT_EXT = AttachmentPlugin.ext + ";" + BugPostScreencastActivity.VIDEO_EXT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.settings_attachment));
    }

    @Override
    protected List<File> listFiles() {
        List<File> files = filesWithExt(bugPath, ATTACHMENT_EXT);
        if (bugPath != null) {
            File[] subFiles = new File(bugPath, AttachmentPlugin.SUB_FOLDER).listFiles();
            if (subFiles != null) {
                for (File file : subFiles) {
                    if (file.isFile()) {
                        files.add(file);
                    }
                }
            }
        }
        return files;
    }
}
