// Stand-in for the Dexposed method-hooking library: this runtime offers no ART/Dalvik method hooking, so no hook is installed.
package com.taobao.android.dexposed;

import android.util.Log;

public final class DexposedBridge {
    private static final String TAG = "DexposedBridge";

    private DexposedBridge() {
    }

    /**
     * Looks the method up and reports that it cannot be hooked here: the stand-in has no method
     * hooking, so the callback is never called. Returns false (not hooked).
     */
    public static boolean hookMethod(String className, String methodName, Class<?>[] parameterTypes,
                                     XC_MethodHook callback) {
        try {
            Class<?> cls = Class.forName(className);
            cls.getDeclaredMethod(methodName, parameterTypes == null ? new Class<?>[0] : parameterTypes);
            Log.w(TAG, "method hooking not supported on this runtime: " + className + "." + methodName);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "class to hook not found: " + className);
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "method to hook not found: " + className + "." + methodName);
        }
        return false;
    }
}
