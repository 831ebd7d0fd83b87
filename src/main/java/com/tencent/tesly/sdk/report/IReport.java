/*
 * Contract for report sinks: a metric bit mask, free text lines, separators, and screenshot
 * capture that returns a file path.
 */
package com.tencent.tesly.sdk.report;

import android.app.Activity;
import android.view.View;

public interface IReport {
    void addData(int data);

    void addInfo(String info);

    void addSeparator();

    public String addCapture(Activity act, View view, String fileName);
}
