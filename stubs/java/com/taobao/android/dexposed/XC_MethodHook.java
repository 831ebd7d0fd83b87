// Stand-in for the Dexposed method-hooking library: the callback run around a hooked method.
package com.taobao.android.dexposed;

public abstract class XC_MethodHook {

    /** Called before the hooked method runs; the default does nothing. */
    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
    }

    /** The call being intercepted: its arguments. */
    public static class MethodHookParam {
        public Object[] args;
    }
}
