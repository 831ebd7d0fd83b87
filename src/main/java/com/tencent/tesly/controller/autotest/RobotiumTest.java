/*
 * Starts the test package's "<testPackage>.TestService" with the target package and test class in
 * the extras, then shows a toast saying whether a matching service was found.
 */
package com.tencent.tesly.controller.autotest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.util.TeslyLog;

public class RobotiumTest extends BaseAutoTest {
    private static final String LOG_TAG = RobotiumTest.class.getName();

    public RobotiumTest(String testPkgName, String targetPkgName) {
        super(testPkgName, targetPkgName);
    }

    public RobotiumTest(String testPkgName, String targetPkgName, String testCaseName) {
        super(testPkgName, targetPkgName, testCaseName);
    }

    @Override

    public void startAutoTest(Context context) {
        Intent intent = new Intent(testPackageName + ".TestService");
        intent.setPackage(testPackageName);

        Bundle bundle = new Bundle();
        bundle.putString(TARGET_PACKAGE_KEY, targetPackageName);
        // Unlike QQDriverTest, the class name is put even when null or empty, so the service
        // receives whatever was passed to the constructor.
        bundle.putString(TARGET_TEST_CASE_KEY, testCaseClassName);
        TeslyLog.debugLogAlt(LOG_TAG, testPackageName);
        TeslyLog.debugLogAlt(LOG_TAG, testCaseClassName);
        intent.putExtras(bundle);
        // A null result means no service matched, which is shown as the test apk being missing.
        if (context.startService(intent) == null) {
            ToastUtils.showShortToast(context, "没有安装测试apk哦");// "Test apk not installed"
        } else {
            ToastUtils.showShortToast(context, "跳转到测试apk页面...");
        }
    }
}
