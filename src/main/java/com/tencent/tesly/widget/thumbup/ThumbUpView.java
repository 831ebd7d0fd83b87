/*
 * Draws a thumb-up icon in code and toggles it on tap. Each constructor calls init, which installs
 * a click listener that runs toggle: it flips the state through setLiked, starts a 250 ms
 * animation whose updates set scale and redraw, then reports the new state. onMeasure asks for 24
 * dp plus padding. onDraw centres the largest square that fits inside the padding, scales it about
 * its centre and rebuilds the cuff rectangle and thumb path from fractions of that square's side
 * on every frame.
 */
package com.tencent.tesly.widget.thumbup;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thumb-up button drawn in code: grey outline when not liked, filled red when liked. A tap
 * toggles the state, plays a short bounce and reports the new state to the listener; like() and
 * unlike() only set the state (for showing stored data) and report nothing.
 */
public class ThumbUpView extends View {

    public interface OnThumbUpListener {
        void onThumbUp(boolean like);
    }

    /**
     * ARGB colours; both are fully opaque.
     */
    private static final int COLOR_LIKED = 0xFFE84E40;
    private static final int COLOR_UNLIKED = 0xFF9E9E9E;
    private static final float DEFAULT_SIZE_DP = 24;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path thumbPath = new Path();
    private final RectF cuffRect = new RectF();

    private boolean liked;
    /**
     * 1 is the resting size; bounce moves it 1 → 1.25 → 1.
     */
    private float scale = 1f;
    private OnThumbUpListener listener;

    public ThumbUpView(Context context) {
        super(context);
        init();
    }

    public ThumbUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThumbUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        setClickable(true);
        // The tap behaviour is this listener, so a later setOnClickListener on the view replaces
        // it and taps stop toggling.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnThumbUp(OnThumbUpListener listener) {
        this.listener = listener;
    }

    public void like() {
        setLiked(true);
    }

    public void unlike() {
        setLiked(false);
    }

    public boolean isLiked() {
        return liked;
    }

    private void setLiked(boolean liked) {
        // Redraws only on a real change, so repeated like() calls cost nothing.
        if (this.liked != liked) {
            this.liked = liked;
            invalidate();
        }
    }

    private void toggle() {
        // The listener gets the state after the flip, so true means the user has just liked.
        setLiked(!liked);
        bounce();
        if (listener != null) {
            listener.onThumbUp(liked);
        }
    }

    private void bounce() {
        // Keyframes: grows by a quarter, then returns to normal size.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.25f, 1f);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 3 this is 72 px; resolveSize uses it plus padding unless the parent's EXACTLY
        // or smaller AT_MOST size wins.
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        int width = resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // A content area of 100x60 gives s = 60, shifted 20 px right to centre it.
        float s = Math.min(w, h);
        if (s <= 0) {
            return;
        }
        canvas.save();
        canvas.translate(getPaddingLeft() + (w - s) / 2f, getPaddingTop() + (h - s) / 2f);
        // Pivot at the square's centre, so the bounce grows evenly in every direction and stays
        // centred.
        canvas.scale(scale, scale, s / 2f, s / 2f);

        // In a unit square: the cuff on the left, the hand with the raised thumb on the right.
        cuffRect.set(0.08f * s, 0.42f * s, 0.26f * s, 0.92f * s);
        // Rebuilt every frame because s follows the current size.
        thumbPath.reset();
        thumbPath.moveTo(0.32f * s, 0.42f * s);
        thumbPath.lineTo(0.50f * s, 0.10f * s);
        thumbPath.quadTo(0.62f * s, 0.06f * s, 0.62f * s, 0.20f * s);
        thumbPath.lineTo(0.58f * s, 0.38f * s);
        thumbPath.lineTo(0.84f * s, 0.38f * s);
        thumbPath.quadTo(0.95f * s, 0.40f * s, 0.92f * s, 0.52f * s);
        thumbPath.lineTo(0.84f * s, 0.84f * s);
        thumbPath.quadTo(0.81f * s, 0.92f * s, 0.72f * s, 0.92f * s);
        thumbPath.lineTo(0.32f * s, 0.92f * s);
        thumbPath.close();

        paint.setColor(liked ? COLOR_LIKED : COLOR_UNLIKED);
        if (liked) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            // Outline width grows with the icon: s = 72 gives about 5.1 px, and never less than 1
            // px.
            paint.setStrokeWidth(Math.max(1f, s / 14f));
        }
        // The same paint draws both shapes, so cuff and hand always share colour and style.
        canvas.drawRect(cuffRect, paint);
        canvas.drawPath(thumbPath, paint);
        canvas.restore();
    }
}
