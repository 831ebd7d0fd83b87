/*
 * Enum naming three automation kinds: instrumentation, UI automator and Robotium.
 */
package com.tencent.tesly.controller.autotest;

public enum TestType {
    INSTRUMENTATION, UIAUTOMATOR, ROBOTIUM
}
