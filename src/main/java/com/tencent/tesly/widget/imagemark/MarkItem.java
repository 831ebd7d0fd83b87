/*
 * Holds one rectangle as two corner points in view coordinates, in drag order; the view changes
 * them in place to move or resize.
 */
package com.tencent.tesly.widget.imagemark;

import android.graphics.PointF;

public class MarkItem {

    PointF begin;
    PointF end;

    public MarkItem(PointF begin, PointF end) {
        this.begin = begin;
        this.end = end;
    }

    @Override
    public String toString() {
        return "MarkItem{" +
                "begin=" + begin +
                ", end=" + end +
                '}';
    }
}
