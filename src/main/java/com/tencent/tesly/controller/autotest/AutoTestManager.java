/*
 * Factory mapping a test-type string to the matching BaseAutoTest subclass; only the Robotium and
 * QQDriver runners receive the test class name.
 */
package com.tencent.tesly.controller.autotest;

import android.util.Log;

public class AutoTestManager {
    private static final String LOG_TAG = AutoTestManager.class.getName();

    public static BaseAutoTest getAutoTestInstance(String type, String testPkgName, String appPkgName, String testClzName) {

        // equals is called on type, so a null type throws; an unmatched string logs an error and
        // returns null, which callers must check.
        if (type.equals("auto_Instrumentation")) {
            return new InstrumentationTest(testPkgName, appPkgName);
        } else if (type.equals("auto_UIAutomator")) {
            return new UIAutomatorTest(testPkgName, appPkgName);
        } else if (type.equals("auto_Robotium")) {
            return new RobotiumTest(testPkgName, appPkgName, testClzName);
        } else if (type.equals("auto_QQDriver")) {
            return new QQDriverTest(testPkgName, appPkgName, testClzName);
        } else {
            Log.e(LOG_TAG, "AutoTestType error!");
            return null;
        }
    }
}
