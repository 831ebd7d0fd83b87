/*
 * Package-private abstraction for running a Runnable, leaving the choice of thread to
 * implementations.
 */
package com.tencent.tesly.widget.recorder;

interface ThreadAction {
    void execute(Runnable runnable);
}
