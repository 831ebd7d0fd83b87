/*
 * Single-method interface for objects started through start().
 */
package com.tencent.mymvplibrary.view;

public interface  Startable {

    void start();

}
