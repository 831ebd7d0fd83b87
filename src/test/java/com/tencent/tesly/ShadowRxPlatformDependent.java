package com.tencent.tesly;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1.1.6 reads the Android version through the system class loader, which outside the
 * Robolectric sandbox finds the uninstrumented Build class and fails in its native static init
 * (ReactiveX/RxJava#4697, fixed in 1.2.4). This answers the sandbox's version instead, so the
 * app's Rx schedulers can start.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowRxPlatformDependent {

    @Implementation
    protected static int resolveAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
