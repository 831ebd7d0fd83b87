/*
 * Extends Debug.MemoryInfo with a public extraBytes counter and memoizes getTotalPss once it
 * returns a nonzero value; a zero result is recomputed on the next call.
 */
package com.tencent.tesly.sdk.plugin.mem;

import android.os.Debug;

/**
 * 包装了 Debug.MemoryInfo ， 增加一个字段 extraBytes, 用来额外记录一些东西。
 */
public class MemoryUsage extends Debug.MemoryInfo{

    public long extraBytes = 0;

    private int cachedTotalPss = 0;

    //这里缓存一下
    @Override
    public int getTotalPss() {
        if(cachedTotalPss == 0) {
            cachedTotalPss = super.getTotalPss();
        }
        return cachedTotalPss;
    }
}
