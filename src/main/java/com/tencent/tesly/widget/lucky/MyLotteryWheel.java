/*
 * Drives a four-state machine (idle, spinning, stopping, finished) held in state, with at most one
 * ValueAnimator writing the rotation angle that onDraw applies to the sectors. A tap reaches
 * onTouchEvent, which calls startDraw() only in the idle or finished state. setResult() is
 * accepted only while spinning: it replaces the endless turn with a slowing one that ends on the
 * won sector. Only an end of that animation that was not cancelled moves the wheel to finished and
 * runs the message and stop listener. reset(), setResultError() and detaching all go through
 * cancelAnimator().
 */
package com.tencent.tesly.widget.lucky;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

/**
 * A lottery wheel. A tap on the center button starts the wheel turning and asks the start
 * listener to draw (OnStartDrawListener.startDraw, which asks the server). The answer comes back
 * through setResult, which slows the wheel down onto the won gift's sector, shows the gift message
 * and then tells the stop listener (OnStopDrawListener.stopDraw); setResultError stops the wheel at
 * once and shows the error. reset() makes the wheel ready for the next draw.
 */
public class MyLotteryWheel extends View {

    public interface OnStartDrawListener {
        void startDraw();
    }

    public interface OnStopDrawListener {
        void stopDraw();
    }

    private static final int SECTOR_COUNT = 8;
    /**
     * 45 degrees for each of the eight sectors.
     */
    private static final float SECTOR_ANGLE = 360f / SECTOR_COUNT;
    /**
     * Sectors alternate between these two fills; with an even sector count, sector 7 and sector 0
     * also differ.
     */
    private static final int[] SECTOR_COLORS = {0xFFFFC107, 0xFFFF7043};
    private static final int COLOR_RIM = 0xFFE53935;
    private static final int COLOR_BUTTON = 0xFFD32F2F;
    private static final int COLOR_WON = 0xFFFFF59D;
    private static final String BUTTON_TEXT = "抽奖";
    /**
     * While waiting for the result the wheel makes one full turn every 600 ms.
     */
    private static final long SPIN_TURN_MS = 600;
    private static final long STOP_MS = 3000;
    /**
     * Preferred side in dp; onMeasure converts it to pixels before the measure specs apply.
     */
    private static final float DEFAULT_SIZE_DP = 280;

    /**
     * Only IDLE and FINISHED accept a tap on the button, only SPINNING accepts setResult, and
     * STOPPING ignores both until its animation ends.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_SPINNING = 1;
    private static final int STATE_STOPPING = 2;
    private static final int STATE_FINISHED = 3;

    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Path pointerPath = new Path();
    private final RectF wheelRect = new RectF();

    private OnStartDrawListener startListener;
    private OnStopDrawListener stopListener;

    private int state = STATE_IDLE;
    /** Clockwise turn of the wheel in degrees. */
    private float angle;
    /** Sector that won the last draw, -1 if none. */
    private int wonSector = -1;
    /**
     * The running animation, or null; set to null before cancel() and on a normal end of the
     * stopping animation.
     */
    private ValueAnimator animator;

    public MyLotteryWheel(Context context) {
        super(context);
        init();
    }

    public MyLotteryWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyLotteryWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(COLOR_RIM);
        buttonPaint.setColor(COLOR_BUTTON);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        setClickable(true);
    }

    public void setStartListener(OnStartDrawListener listener) {
        this.startListener = listener;
    }

    public void setStopListener(OnStopDrawListener listener) {
        this.stopListener = listener;
    }

    /**
     * Ready for the next draw; a running turn is stopped where it is.
     */
    public void reset() {
        // Cancelling halts the animator without jumping, so the wheel stays at its current angle;
        // in the idle state the won sector is no longer highlighted.
        if (state == STATE_SPINNING || state == STATE_STOPPING) {
            cancelAnimator();
        }
        state = STATE_IDLE;
        invalidate();
    }

    /**
     * The draw won giftId: the wheel slows down onto its sector, then giftMsg (or reason when
     * there is no message) is shown and the stop listener is told.
     */
    public void setResult(int giftId, final String giftMsg, final String reason) {
        // A result that arrives when no draw is spinning, such as after reset() or
        // setResultError(), is dropped.
        if (state != STATE_SPINNING) {
            return;
        }
        cancelAnimator();
        state = STATE_STOPPING;
        // Maps any giftId into 0..7, negative ones too: 10 gives 2, and -3 gives (-3 + 8) % 8 = 5.
        wonSector = ((giftId % SECTOR_COUNT) + SECTOR_COUNT) % SECTOR_COUNT;

        // The pointer is at the top, so the won sector's middle must end at 0 degrees.
        float sectorMiddle = wonSector * SECTOR_ANGLE + SECTOR_ANGLE / 2f;
        float current = angle;
        // The extra clockwise turn that brings the sector's middle to the top, kept within 0..360.
        // Example: sector 2's middle is at 112.5; with the wheel at 100, (-112.5 - 100) % 360 =
        // -212.5, and adding 360 gives 147.5, so the target is 967.5, which is -112.5 modulo 360.
        float delta = (((-sectorMiddle - current) % 360f) + 360f) % 360f;
        // With two added full turns, the stop always travels between 720 and 1080 degrees over
        // STOP_MS.
        float target = current + 2 * 360f + delta;

        // The spin kept angle within 0..360, and the stop starts from that same value, so
        // replacing the endless animator causes no jump.
        animator = ValueAnimator.ofFloat(current, target);
        animator.setDuration(STOP_MS);
        animator.setInterpolator(new DecelerateInterpolator(2f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator still calls onAnimationEnd after a cancel, so this flag stops a
            // cancelled turn from finishing the draw.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                animator = null;
                state = STATE_FINISHED;
                invalidate();
                // The gift message wins; the reason is shown only when the message is empty, and
                // nothing at all when both are.
                showMessage(TextUtils.isEmpty(giftMsg) ? reason : giftMsg);
                if (stopListener != null) {
                    stopListener.stopDraw();
                }
            }
        });
        animator.start();
    }

    /**
     * The draw failed: the wheel stops and the message is shown; a new draw may be started.
     */
    public void setResultError(String message) {
        cancelAnimator();
        // Back to idle, so the button can start a new draw; setting wonSector to -1 drops any
        // highlight.
        state = STATE_IDLE;
        wonSector = -1;
        invalidate();
        showMessage(message);
    }

    private void startDraw() {
        state = STATE_SPINNING;
        wonSector = -1;
        // After a stop the angle can exceed 360, for example 967.5; the modulo in the update
        // listener brings it back into range without a visible jump.
        final float start = angle;
        animator = ValueAnimator.ofFloat(start, start + 360f);
        animator.setDuration(SPIN_TURN_MS);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = ((Float) animation.getAnimatedValue()) % 360f;
                invalidate();
            }
        });
        animator.start();
        // The listener runs after state is already spinning, so it can call setResult or
        // setResultError at once and the call is handled.
        if (startListener != null) {
            startListener.startDraw();
        }
    }

    private void cancelAnimator() {
        if (animator != null) {
            // The field is cleared before cancel(), so code running during the cancellation sees
            // no current animator.
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }

    private void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A stopping turn cancelled here never calls the stop listener, because its cancel flag is
        // set.
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // A draw starts on ACTION_UP inside the button circle; taps elsewhere, or during a spin or
        // stop, fall through.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isOnButton(event.getX(), event.getY())
                && (state == STATE_IDLE || state == STATE_FINISHED)) {
            startDraw();
            // Fires any click listener and the accessibility click event, as a normal click would.
            performClick();
            return true;
        }
        // Claiming ACTION_DOWN is what lets the view receive the later ACTION_UP.
        return event.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private boolean isOnButton(float x, float y) {
        float dx = x - wheelRect.centerX();
        float dy = y - wheelRect.centerY();
        float buttonRadius = buttonRadius();
        return dx * dx + dy * dy <= buttonRadius * buttonRadius;
    }

    private float buttonRadius() {
        // 28% of the wheel's radius: a 280 px wide wheel gets a button radius of 39.2 px.
        return wheelRect.width() / 2f * 0.28f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 280 dp at density 3 is 840 px; resolveSize keeps that unless the spec is exact
        // or has a smaller limit, and taking the smaller of the two results makes the view square.
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        int width = resolveSize(size, widthMeasureSpec);
        int height = resolveSize(size, heightMeasureSpec);
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The wheel is the largest centred square inside the padding, shrunk by 3% of its side on
        // each edge; the rim stroke is twice that inset and centred on the circle, so it reaches
        // the square's border.
        float side = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - side) / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - side) / 2f;
        float inset = side * 0.03f;
        wheelRect.set(left + inset, top + inset, left + side - inset, top + side - inset);
        rimPaint.setStrokeWidth(inset * 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before onSizeChanged has run, or when the padding leaves no room.
        if (wheelRect.width() <= 0) {
            return;
        }
        float cx = wheelRect.centerX();
        float cy = wheelRect.centerY();
        float radius = wheelRect.width() / 2f;

        // Sectors: sector i spans i * 45 to (i + 1) * 45 degrees clockwise from the top.
        canvas.save();
        // Only the sectors turn; restore() keeps the rim, pointer and button fixed.
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < SECTOR_COUNT; i++) {
            boolean won = state == STATE_FINISHED && i == wonSector;
            sectorPaint.setColor(won ? COLOR_WON : SECTOR_COLORS[i % SECTOR_COLORS.length]);
            // drawArc counts from three o'clock, so the -90 offset makes sector 0 start at the
            // top.
            canvas.drawArc(wheelRect, -90f + i * SECTOR_ANGLE, SECTOR_ANGLE, true, sectorPaint);
        }
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, rimPaint);

        // The pointer at the top, pointing into the wheel.
        float pointer = radius * 0.12f;
        pointerPath.reset();
        // The triangle's base sits just above the wheel's top edge, and its tip reaches into the
        // wheel by the pointer size, 12% of the radius.
        pointerPath.moveTo(cx - pointer / 2f, wheelRect.top - pointer * 0.2f);
        pointerPath.lineTo(cx + pointer / 2f, wheelRect.top - pointer * 0.2f);
        pointerPath.lineTo(cx, wheelRect.top + pointer);
        pointerPath.close();
        canvas.drawPath(pointerPath, buttonPaint);

        // The start button.
        float buttonRadius = buttonRadius();
        // The button is dimmed while a draw runs, then set back to full opacity, because the same
        // paint draws the pointer at the start of the next frame.
        buttonPaint.setAlpha(state == STATE_SPINNING || state == STATE_STOPPING ? 160 : 255);
        canvas.drawCircle(cx, cy, buttonRadius, buttonPaint);
        buttonPaint.setAlpha(255);
        textPaint.setTextSize(buttonRadius * 0.55f);
        // Shifting by half the sum of ascent and descent centres the text vertically on cy.
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(BUTTON_TEXT, cx, baseline, textPaint);
    }
}
