/*
 * Runner built from the test and target packages only; AutoTestManager returns it for
 * "auto_UIAutomator".
 */
package com.tencent.tesly.controller.autotest;

import android.content.Context;

public class UIAutomatorTest extends BaseAutoTest {

    public UIAutomatorTest(String testPkgName, String targetPkgName) {
        super(testPkgName, targetPkgName);
    }

    @Override
    public void startAutoTest(Context context) {
    }
}
