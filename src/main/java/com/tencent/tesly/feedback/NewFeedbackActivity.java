/*
 * Feedback screen for a new report. It takes a fresh bug directory, counts how often the capture
 * tip has been seen in the background, then closes the progress view and shows the tip. Closing
 * the screen deletes the directory on a separate thread.
 */
package com.tencent.tesly.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.tencent.tesly.capture.PluginManager;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.AppFileUtils;

import java.io.File;

public class NewFeedbackActivity extends BaseFeedbackActivity {

    public static void activityStart(Context context) {
        context.startActivity(new Intent(context, NewFeedbackActivity.class));
    }


    @Override
    protected void resolveBugDir() {
        bugDir = AppFileUtils.getBugDir(context);
        initFeedbackPage();
    }

    protected void initFeedbackPage() {
        new TipCountTask().execute();
    }

    @Override
    protected void onFeedbackClosed() {
        // The recursive delete runs off the main thread so that file I/O does not block the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(bugDir);
                if (file.exists()) {
                    AppFileUtils.deleteRecursively(file);
                }
            }
        }).start();
    }

    class TipCountTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            PluginManager.stop(getBaseContext());
            int count = AccountUtil.getTipCount(context);
            // The count rises only up to 3 and then stays there: a stored value of 2 becomes 3,
            // and 3 remains 3.
            if (count < 3) {
                count++;
                AccountUtil.setTipCount(context, count);
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            dismissProgress();
            showCaptureTip();
        }
    }
}
