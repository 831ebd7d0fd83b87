/*
 * Draws a page indicator line whose segment follows the ViewPager scroll. setPageWidth takes the
 * padded count from BannerView, which is the real pages plus a copy at each end, and splits the
 * screen width evenly over the real pages. setScrollOffset stores the pager position and scroll
 * fraction and then redraws.
 */
package com.tencent.tesly.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.tencent.tesly.R;

public class BannerLine extends View {

    private Paint linePaint;
    private float screenWidth;
    private float pageWidthPx = 0;

    private int lineColor;
    private int currentPosition;
    private int pageCount;

    private float positionOffset;


    public BannerLine(Context context) {
        this(context, null);
    }

    public BannerLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        lineColor = getContext().getResources().getColor(R.color.banner_red);
        screenWidth = metrics.widthPixels;

        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);
        // The stroke is centred on y=0, so this width fills the view's height and the view bounds
        // clip the rest.
        linePaint.setStrokeWidth(1000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float startX, stopX;
        if (currentPosition == 0) {
            // Position 0 is the leading copy of the last page. The segment sits in the last real
            // slot and slides off the right edge while a second segment grows from x=0.
            startX = (pageCount - 3) * pageWidthPx + pageWidthPx * positionOffset;
            stopX = (pageCount - 2) * pageWidthPx + pageWidthPx * positionOffset;
            canvas.drawLine(startX, 0, stopX, 0, linePaint);
            canvas.drawLine(0, 0, pageWidthPx * positionOffset, 0, linePaint);
        } else if (currentPosition == pageCount - 2) {
            // On the last real page, a second segment grows from x=0 alongside the shifted one as
            // the scroll moves into the trailing copy of the first page.
            startX = (currentPosition - 1) * pageWidthPx + pageWidthPx * positionOffset;
            stopX = currentPosition * pageWidthPx + pageWidthPx * positionOffset;
            canvas.drawLine(startX, 0, stopX, 0, linePaint);
            canvas.drawLine(0, 0, pageWidthPx * positionOffset, 0, linePaint);
        }else {
            // Real page p fills slot p-1 plus the scroll fraction. For example, 3 real pages on a
            // 1080 px screen give 360 px slots, and p=2 at offset 0.5 draws from 540 to 900.
            startX = (currentPosition - 1) * pageWidthPx + pageWidthPx * positionOffset;
            stopX = currentPosition * pageWidthPx + pageWidthPx * positionOffset;
            canvas.drawLine(startX, 0, stopX, 0, linePaint);
        }

    }

    public void setPageWidth(int pagesCount) {
        this.pageCount = pagesCount;
        computePageWidth();
    }

    private void computePageWidth() {
        pageWidthPx = screenWidth / (pageCount - 2);
    }

    public void setScrollOffset(int currentPosition, float positionOffset) {
        this.currentPosition = currentPosition;
        this.positionOffset = positionOffset;
        invalidate();
    }

    public void setLineColor(int color) {
        this.lineColor = color;
        this.linePaint.setColor(lineColor);
    }

}
