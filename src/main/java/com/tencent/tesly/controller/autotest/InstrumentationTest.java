/*
 * Starts the test package's service with action "<testPackage>.TestService", limited to that
 * package, passing only the target package in the extras.
 */
package com.tencent.tesly.controller.autotest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class InstrumentationTest extends BaseAutoTest {
    private static final String LOG_TAG = InstrumentationTest.class.getName();

    public InstrumentationTest(String testPkgName, String targetPkgName) {
        super(testPkgName, targetPkgName);
    }

    @Override
    public void startAutoTest(Context context) {
        Log.e(LOG_TAG, "jdoe, start InstrumentationTest!");
        Intent intent = new Intent(testPackageName + ".TestService");
        intent.setPackage(testPackageName);
        Bundle bundle = new Bundle();
        bundle.putString(TARGET_PACKAGE_KEY, targetPackageName);
        intent.putExtras(bundle);
        // The returned ComponentName is not checked, so a missing test service gives no feedback
        // here.
        context.startService(intent);
    }
}
