// Stand-in for the missing native library libtesly, for tests: a Robolectric shadow of
// BuglyApplication that skips System.loadLibrary("tesly") and answers the native key getters with
// the stand-in's own test values from the settings file shared with the stand-in server.
package com.tencent.tesly.stubserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

@Implements(className = "com.tencent.tesly.BuglyApplication")
public class ShadowBuglyApplication extends ShadowApplication {

    /** The class's static block only loads the native library, which does not exist here. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected String getK() {
        return StubSettings.get(StubSettings.TOKEN_KEY);
    }

    @Implementation
    protected String getV() {
        return StubSettings.get(StubSettings.TOKEN_IV);
    }

    @Implementation
    protected String getHttpsKeyStorePassword() {
        return StubSettings.get(StubSettings.KEYSTORE_PASSWORD);
    }

    @Implementation
    protected String getHttpsKeyStoreTrustPassword() {
        return StubSettings.get(StubSettings.TRUST_PASSWORD);
    }

    @Implementation
    protected String getDes3Key() {
        return StubSettings.get(StubSettings.DES3_KEY);
    }
}
