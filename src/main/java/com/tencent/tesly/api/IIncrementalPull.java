/*
 * Four string-returning accessors for implementers to supply for incremental fetches; no behavior
 * is defined here.
 */
package com.tencent.tesly.api;

/**
 * description:增量获取接口类<br>
 */
public interface IIncrementalPull {
    String pullUp();

    String pullDown();

    String getMax();

    String getSince();
}
