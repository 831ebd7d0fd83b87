/*
 * Freehand variant of the mark view. Each touch stroke is recorded twice: in view coordinates for
 * on-screen drawing, and converted through toImageX/toImageY into image pixels for saving. Strokes
 * are smoothed with quadratic segments through midpoints and kept in two parallel lists that undo
 * trims together. applyMarks replays the image-space list onto a copy of the original bitmap, so
 * the base class save path works unchanged.
 */
package com.tencent.tesly.widget.imagemark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class ImageMarkGraffitiView extends ImageMarkView {

    /**
     * paths and scaledPaths are index-aligned: ACTION_UP appends to both and undo removes the last
     * of each.
     */
    protected List<Path> paths;
    protected List<Path> scaledPaths;
    private Path currentPath;
    private Path currentScaledPath;

    public ImageMarkGraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageMarkGraffitiView(Context context, AttributeSet attrs, Bitmap bitmap, OnSaveListener saveListener) {
        super(context, attrs, bitmap, saveListener);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, Bitmap bitmap, OnSaveListener saveListener) {
        super.initView(context, attrs, bitmap, saveListener);

        // Set here rather than by field initializers, since initView runs from the superclass
        // constructor.
        paths = new ArrayList<>();
        scaledPaths = new ArrayList<>();
        currentPath = new Path();
        currentScaledPath = new Path();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Fresh Path objects per stroke, so strokes already stored in the lists are not
                // changed.
                currentPath = new Path();
                currentScaledPath = new Path();
                downPoint.x = event.getX();
                downPoint.y = event.getY();
                currentPath.moveTo(downPoint.x, downPoint.y);
                currentScaledPath.moveTo(toImageX(downPoint.x), toImageY(downPoint.y));
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                float dx = Math.abs(x - downPoint.x);
                float dy = Math.abs(y - downPoint.y);
                // downPoint holds the last accepted point; each segment curves with that point as
                // control and ends at the midpoint to the new point. From (100,100) a move to
                // (120,100) adds a curve ending at (110,100), then the last point becomes
                // (120,100).
                if (dx >= 10 || dy >= 10) {//限制两次画路径之间的最小移动距离
                    currentPath.quadTo(downPoint.x, downPoint.y, (x + downPoint.x) / 2, (y + downPoint.y) / 2);
                    currentScaledPath.quadTo(toImageX(downPoint.x), toImageY(downPoint.y),
                            toImageX((x + downPoint.x) / 2), toImageY((y + downPoint.y) / 2));
                    downPoint.x = x;
                    downPoint.y = y;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap with no accepted move still adds a path holding only its start point, and
                // it counts toward hasMarks.
                paths.add(currentPath);
                scaledPaths.add(currentScaledPath);
                // Cleared so drawMarks draws the finished stroke from the list and not twice.
                currentPath = null;
                invalidate();
                break;
        }

        // Consumes every event so the view keeps receiving the move and up events of the stroke.
        return true;
    }

    @Override
    protected void drawMarks(Canvas canvas) {
        // 绘制所有历史路径
        if (paths != null && paths.size() > 0) {
            for (int i = 0; i < paths.size(); i++) {
                // Drawn with the shared paint, whose width computeScale sets to scale times 3 so
                // it matches the saved 3 px line.
                canvas.drawPath(paths.get(i), paint);
            }
        }

        // 绘制当前绘制的路径
        if (currentPath != null) {
            canvas.drawPath(currentPath, paint);
        }
    }

    @Override
    public void undo() {
        // Drops a stroke in progress before removing the last finished one.
        if (currentPath != null) {
            currentPath = null;
        }
        if (scaledPaths.size() > 0) {
            scaledPaths.remove(scaledPaths.size() - 1);
        }
        if (paths.size() > 0) {
            paths.remove(paths.size() - 1);
            invalidate();
        }
    }

    @Override
    protected void applyMarks() {
        // Draws onto a fresh copy of the bitmap with a fresh 3 px paint, in image pixels, so a
        // stroke undone after an earlier save is not kept.
        if (bitmap == null) {
            return;
        }
        markedBitmap = bitmap.copy(bitmap.getConfig(), true);
        canvas = new Canvas(markedBitmap);
        for (Path item : scaledPaths) {
            drawPath(canvas, item);
        }
    }

    /**
     * A new 3 px paint applied in image pixels.
     */
    protected void drawPath(Canvas c, Path item) {
        c.drawPath(item, getNewPaint());
    }

    @Override
    public boolean hasMarks() {
        // Counts finished strokes only; rectangle marks from the base class play no part here.
        return paths != null && paths.size() > 0;
    }

}
