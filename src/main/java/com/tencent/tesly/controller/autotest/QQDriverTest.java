/*
 * Starts a test service in the test package, passing the target package and the test class, and
 * tells the user by toast whether it started. A non-empty test class name is required; without one
 * no service starts.
 */
package com.tencent.tesly.controller.autotest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.util.TeslyLog;

public class QQDriverTest extends BaseAutoTest {
    private static final String LOG_TAG = QQDriverTest.class.getSimpleName();

    public QQDriverTest(String testPkgName, String targetPkgName) {
        super(testPkgName, targetPkgName);
    }

    public QQDriverTest(String testPkgName, String targetPkgName, String testCaseName) {
        super(testPkgName, targetPkgName, testCaseName);
    }

    @Override
    public void startAutoTest(Context context) {
        Log.e(LOG_TAG, "jdoe, start Robotium test!");
        Intent intent = new Intent(testPackageName + ".TestService");
        intent.setPackage(testPackageName);
        Bundle bundle = new Bundle();
        bundle.putString(TARGET_PACKAGE_KEY, targetPackageName);
        // With the two-argument constructor the name stays null, so this check always fails and
        // only the missing-name toast and log run.
        if (testCaseClassName != null && !testCaseClassName.equals("")) {
            bundle.putString(TARGET_TEST_CASE_KEY, testCaseClassName);
            TeslyLog.debugLogAlt(LOG_TAG, "QQDriver的测试类名获取到了：" + testCaseClassName);
            intent.putExtras(bundle);
            // startService returns null when no service matches the intent, which is taken here as
            // the test apk not being installed.
            if (context.startService(intent) == null) {
                ToastUtils.showShortToast(context, "没有安装测试apk哦"); // "Test apk not installed"
            } else {
                ToastUtils
                        .showLongToast(context, "正在启动自动化测试，请耐心等待测试结束");// "Automation test is being started, please wait patiently this test end"
            }
        } else {
            ToastUtils.showLongToast(context, "测试类名获取不到");// "Test class name can not get"
            TeslyLog.debugLogAlt(LOG_TAG, "QQDriver的测试类名获取不到!");// Test class name of QQDriver can not get
        }
    }
}
