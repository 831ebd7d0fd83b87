/*
 * Shows a GL surface view and at once opens the start screen, then finishes itself on its first
 * pause. It registers with AppKiller on create and unregisters on destroy, so it is tracked only
 * while alive.
 */
package com.tencent.tesly.gpu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tesly.controller.AppKiller;
import com.tencent.tesly.ui.StartActivity;

public class InitActivity extends Activity {
    public static final String TAG_BLACK = "find black";
    public static final String LOG_TAG = InitActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppKiller.getInstance().addActivity(this);
        // its renderer stores the GPU's strings, which the device report sends, once GL is up
        setContentView(new GpuInfoGLSurfaceView(this));
        openStartPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause rather than right after startActivity keeps the surface view alive
        // until this activity leaves the foreground.
        finish();
    }

    private void openStartPage() {
        Intent intent = new Intent(InitActivity.this, StartActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        AppKiller.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
