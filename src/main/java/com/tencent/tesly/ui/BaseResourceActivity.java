/*
 * Shared activity base: it passes guide-dialog display to GuideDialogHelper with the support
 * fragment manager, notifies ResumeHelper on every resume, and reads the app name from string
 * resources.
 */
package com.tencent.tesly.ui;

import android.content.res.Resources;
import android.support.v7.app.AppCompatActivity;

import com.tencent.tesly.R;
import com.tencent.tesly.service.ResumeHelper;
import com.tencent.tesly.widget.guide.GuideDialogHelper;

/*baseActivity基类，抽离出部分公共方法*/
public class BaseResourceActivity extends AppCompatActivity {

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    protected void showMessageDialog(int type) {
        GuideDialogHelper.showIfNeeded(this, getSupportFragmentManager(), type);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after the superclass resume, so the activity is already resumed when ResumeHelper
        // is notified.
        ResumeHelper.onResume();
    }

    protected String getAppName() {
        return getString(R.string.app_name);
    }
}
