/*
 * Integer install-status codes: negative values mark the uninstalled and error states, 0 means
 * install is needed, 1 means pass.
 */
package com.tencent.tesly.model.constants;

public class InstallState {
    public static final int UNINSTALL = -1;
    public static final int ERROR = -2;

    public static final int PASS = 1;
    public static final int NEED_INSTALL = 0;
}
