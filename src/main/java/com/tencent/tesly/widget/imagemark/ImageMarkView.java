/*
 * Draws a bitmap scaled to fit and centered, and lets the user draw, move and resize rectangle
 * marks on it by touch. Marks are kept in view coordinates as MarkItem objects. computeScale, run
 * on every size change, derives the fit scale and centering offsets that toImageX/toImageY use to
 * map view points back to image pixels. save() calls applyMarks, which redraws every mark onto a
 * fresh copy of the bitmap, and hands that copy to the OnSaveListener. Subclasses override
 * initView, drawMarks, applyMarks, undo and hasMarks to use another kind of mark.
 */
package com.tencent.tesly.widget.imagemark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class ImageMarkView extends View {
    protected Paint paint;
    protected Bitmap bitmap;
    protected Bitmap markedBitmap;
    protected Canvas canvas;
    protected int drawnWidth;
    protected int drawnHeight;
    protected float offsetX;
    protected float offsetY;
    protected float scale;
    /**
     * True while a new rectangle is being dragged; drawMarks shows the rubber-band rectangle only
     * then.
     */
    protected boolean drawing = false;
    /**
     * Stays 1 in this code; it divides the scale in toImageX/toImageY.
     */
    protected int zoomFactor = 1;

    protected Context context;
    protected PointF downPoint;
    protected PointF movePoint;
    protected ArrayList<MarkItem> marks;

    protected MarkItem selectedMark;
    protected boolean moving;
    protected boolean resizing;
    /**
     * Set by findHandleAt as a side effect and cleared on ACTION_UP.
     */
    protected int activeHandle;
    protected static int HANDLE_START = 1;
    protected static int HANDLE_END = 2;

    protected OnSaveListener saveListener;

    public interface OnSaveListener {
        void onSave(Bitmap output);
    }

    public ImageMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView is overridable and called from the constructor, so a subclass override runs
        // before that subclass's field initializers would.
        initView(context, attrs, null, null);
    }

    public ImageMarkView(Context context, AttributeSet attrs, Bitmap bitmap, OnSaveListener saveListener) {
        super(context, attrs);
        initView(context, attrs, bitmap, saveListener);
    }

    protected void initView(Context context, AttributeSet attrs, Bitmap mapBitmap, OnSaveListener saveListener) {
        this.context = context;
        // With no bitmap, markedBitmap and canvas stay unset and computeScale leaves scale at 0.
        if (mapBitmap != null) {
            bitmap = mapBitmap;
        }
        paint = getNewPaint();
        downPoint = new PointF();
        movePoint = new PointF();
        if (bitmap != null) {
            markedBitmap = bitmap.copy(bitmap.getConfig(), true);
            canvas = new Canvas(markedBitmap);
        }

        marks = new ArrayList<>();
        if (saveListener != null) {
            this.saveListener = saveListener;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = event.getX();
                downPoint.y = event.getY();
                movePoint.x = event.getX();
                movePoint.y = event.getY();

                // Handles are tested before interiors, so a touch near a corner resizes instead of
                // moving; a touch on neither starts a new rectangle.
                selectedMark = findHandleAt(downPoint);
                if (selectedMark == null) {
                    selectedMark = findMarkAt(downPoint);
                    if (selectedMark == null) {
                        drawing = true;
                    } else {
                        moving = true;
                    }
                } else {
                    resizing = true;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                movePoint.x = event.getX();
                movePoint.y = event.getY();

                if (moving) {
                    // Shifts both corners by the delta since the last event, then resets downPoint
                    // so each move is incremental.
                    selectedMark.begin.x += movePoint.x - downPoint.x;
                    selectedMark.begin.y += movePoint.y - downPoint.y;
                    selectedMark.end.x += movePoint.x - downPoint.x;
                    selectedMark.end.y += movePoint.y - downPoint.y;

                    downPoint.x = event.getX();
                    downPoint.y = event.getY();
                } else if (resizing) {
                    if (activeHandle == HANDLE_START) {
                        selectedMark.begin.x = movePoint.x;
                        selectedMark.begin.y = movePoint.y;
                    } else if (activeHandle == HANDLE_END) {
                        selectedMark.end.x = movePoint.x;
                        selectedMark.end.y = movePoint.y;
                    }
                } else {
                    drawing = true;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A new rectangle spans downPoint to the last movePoint; a tap with no move adds a
                // zero-size mark, since both points are equal.
                if (!moving && !resizing) {
                    PointF downP = new PointF(downPoint.x, downPoint.y);
                    PointF moveP = new PointF(movePoint.x, movePoint.y);
                    marks.add(new MarkItem(downP, moveP));
                }

                drawing = false;
                moving = false;
                resizing = false;
                selectedMark = null;
                activeHandle = 0;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Dividing by scale undoes the later scale call, so the bitmap lands offsetX, offsetY
        // screen pixels in.
        float dx = offsetX / scale;
        float dy = offsetY / scale;

        canvas.scale(scale, scale);
        canvas.translate(dx, dy);

        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        // Restored before drawing marks, since marks are stored in unscaled view coordinates.
        canvas.restore();

        drawMarks(canvas);
    }

    protected void drawMarks(Canvas canvas) {
        if (drawing) {
            // Corners may be in any order, since the rectangle is drawn from the press point
            // toward the finger.
            canvas.drawRect(downPoint.x, downPoint.y, movePoint.x, movePoint.y, paint);
        }
        for (MarkItem item : marks) {
            Log.e("ImageMarkView", marks.toString());
            canvas.drawRect(item.begin.x, item.begin.y, item.end.x, item.end.y, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeScale();
    }

    protected void computeScale() {
        if (bitmap == null) {
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();

        // A 1000x500 bitmap in a 500x500 view gives ratios 2 and 1, so scale 0.5, drawn size
        // 500x250, offsetX 0 and offsetY 125.
        float widthRatio = bw * 1.0f / getWidth();
        float heightRatio = bh * 1.0f / getHeight();

        if (widthRatio > heightRatio) {
            scale = 1.0f / widthRatio;

            drawnWidth = getWidth();
            drawnHeight = (int) (bh * scale);
        } else {
            scale = 1.0f / heightRatio;

            drawnWidth = (int) (bw * scale);
            drawnHeight = getHeight();
        }

        offsetX = (getWidth() - drawnWidth) / 2.0f;
        offsetY = (getHeight() - drawnHeight) / 2.0f;
        // Keeps the on-screen line as thick as the 3 px line drawn in image pixels on save.
        paint.setStrokeWidth(scale * 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * applyMarks must run first, since it rebuilds markedBitmap from the current marks.
     */
    public void save() {
        applyMarks();
        if (saveListener != null) {
            saveListener.onSave(markedBitmap);
        }
    }

    public void undo() {
        if (marks.size() > 0) {
            marks.remove(marks.size() - 1);
            invalidate();
        }
    }

    /**
     * Inverse of the onDraw mapping: with scale 0.5 and offsetX 0, view x 250 maps to image x 500.
     */
    public final float toImageX(float screenX) {
        float x = (screenX - offsetX) / (scale * zoomFactor);
        return x;
    }

    public final float toImageY(float screenY) {
        float y = (screenY - offsetY) / (scale * zoomFactor);
        return y;
    }

    protected void applyMarks() {
        if (bitmap == null) {
            return;
        }
        // A fresh copy each time, so marks undone after an earlier save are not kept.
        markedBitmap = bitmap.copy(bitmap.getConfig(), true);
        canvas = new Canvas(markedBitmap);
        for (MarkItem item : marks) {
            // Marks are stored in view coordinates and converted here to image pixels.
            PointF bp = new PointF(toImageX(item.begin.x), toImageY(item.begin.y));
            PointF ep = new PointF(toImageX(item.end.x), toImageY(item.end.y));

            drawMark(canvas, bp, ep);
        }
    }

    protected void drawMark(Canvas canvas, PointF begin, PointF end) {
        canvas.drawRect(begin.x, begin.y, end.x, end.y, getNewPaint());
    }

    protected MarkItem findMarkAt(PointF pt) {
        MarkItem selMark = null;
        for (MarkItem markItem : marks) {

            // A point counts only strictly inside, for either corner order; the first match in
            // list order wins, so older marks take priority over newer ones that overlap.
            if ((pt.x > markItem.begin.x && pt.x < markItem.end.x || pt.x > markItem.end.x && pt.x < markItem.begin.x) &&
                    (pt.y > markItem.begin.y && pt.y < markItem.end.y || pt.y > markItem.end.y && pt.y < markItem.begin.y)) {
                selMark = markItem;
                break;
            }

        }
        return selMark;
    }

    protected MarkItem findHandleAt(PointF pt) {
        MarkItem selMark = null;

        for (MarkItem mark : marks) {

            // The begin corner is checked before the end corner, and the first mark in the list
            // wins.
            if (isNear(pt.x, mark.begin.x) && isNear(pt.y, mark.begin.y)) {
                selMark = mark;
                activeHandle = HANDLE_START;
                break;
            } else if (isNear(pt.x, mark.end.x) && isNear(pt.y, mark.end.y)) {
                selMark = mark;
                activeHandle = HANDLE_END;
                break;
            }

        }

        return selMark;
    }

    protected boolean isNear(float x1, float x2) {
        // Tolerance is 6 times the scale on each axis, so about 3 screen pixels at scale 0.5.
        return Math.abs(x1 - x2) <= 3 * scale * 2;
    }

    public boolean hasMarks() {
        return marks != null && marks.size() > 0;
    }

    /**
     * A 3 px red outline paint, used for applyMarks and as the base of the shared on-screen paint.
     */
    public Paint getNewPaint() {
        Paint paint = new Paint();
        paint.setStrokeWidth(3f);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

}
