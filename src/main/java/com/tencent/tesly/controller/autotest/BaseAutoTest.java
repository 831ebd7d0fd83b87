/*
 * Shared state for automation runners: the package names and an optional test class, read by
 * subclasses when they build their start intent.
 */
package com.tencent.tesly.controller.autotest;

import android.content.Context;

public abstract class BaseAutoTest {
    protected String testPackageName;
    protected String targetPackageName;
    protected String testCaseClassName;

    /**
     * Bundle keys the subclasses use for the target package and test class extras.
     */
    protected static final String TARGET_PACKAGE_KEY = "targetPackage";
    protected static final String TARGET_TEST_CASE_KEY = "targetTestCase";

    /**
     * Leaves testCaseClassName null.
     */
    public BaseAutoTest(String testPkgName, String targetPkgName) {
        this.testPackageName = testPkgName;
        this.targetPackageName = targetPkgName;
    }

    public BaseAutoTest(String testPkgName, String targetPkgName, String testCaseName) {
        this.testPackageName = testPkgName;
        this.targetPackageName = targetPkgName;
        this.testCaseClassName = testCaseName;
    }

    public abstract void startAutoTest(Context context);
}
