/*
 * Hooks that set up, and later refresh, a feedback screen's data and its views.
 */
package com.tencent.tesly.feedback;

public interface IFeedback {
    void initData();
    void initView();
    void refreshData();
    void refreshView();
}
