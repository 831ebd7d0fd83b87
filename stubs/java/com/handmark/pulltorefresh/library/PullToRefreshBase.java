// Stand-in for Android-PullToRefresh: a layout that wraps a scrollable view and refreshes when it is pulled past its start (header) or end (footer).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final float FRICTION = 2.0f;

    /**
     * Lacks the library's MANUAL_REFRESH_ONLY mode.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * Lacks the library's OVERSCROLLING and MANUAL_REFRESHING states.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /**
     * The library also offers OnRefreshListener2, with one callback per pull direction; this stub
     * has only this listener.
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentDirection = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private OnPullEventListener<T> onPullEventListener;
    private boolean beingDragged;
    private float initialY;
    private float lastY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LoadingLayout(context, "下拉刷新");
        footerLayout = new LoadingLayout(context, "上拉加载更多");
        refreshableView = createRefreshableView(context, attrs);
        super.addView(headerLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footerLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /** Makes the wrapped scrollable view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view is scrolled to its very start. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the wrapped view is scrolled to its very end. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    /** The labels of the header (includeStart) and/or the footer (includeEnd). */
    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                // Only the refreshing label can be set through this proxy; the library's proxy
                // also sets the pull, release and last-updated labels and the loading drawable.
                if (includeStart) {
                    headerLayout.refreshingLabel = refreshingLabel;
                }
                if (includeEnd) {
                    footerLayout.refreshingLabel = refreshingLabel;
                }
            }
        };
    }

    /** Whether the current (or last) pull is from the start, i.e. the header is the one shown. */
    public final boolean isHeaderShown() {
        return currentDirection == Mode.PULL_FROM_START;
    }

    /** Ends the refresh: the header/footer is hidden again. */
    public final void onRefreshComplete() {
        // Collapses the header and footer at once; the library scrolls them back smoothly.
        if (state != State.RESET) {
            setState(State.RESET);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkStartDrag(event);
                }
                if (beingDragged) {
                    lastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // Refreshing starts here even when no refresh listener is set; the library
                    // enters it on release only when a listener is registered, and resets
                    // otherwise.
                    if (state == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void checkStartDrag(MotionEvent event) {
        float dy = event.getY() - initialY;
        // Only vertical travel is checked; the library also ignores moves that go more sideways
        // than along the pull, and it supports horizontal pulling.
        if (Math.abs(dy) > touchSlop) {
            if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                currentDirection = Mode.PULL_FROM_START;
                beingDragged = true;
            } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                currentDirection = Mode.PULL_FROM_END;
                beingDragged = true;
            }
            lastY = event.getY();
        }
    }

    private void pullEvent() {
        LoadingLayout layout = currentDirection == Mode.PULL_FROM_START ? headerLayout : footerLayout;
        int distance = (int) (Math.abs(lastY - initialY) / FRICTION);
        if (currentDirection == Mode.PULL_FROM_START && lastY < initialY
                || currentDirection == Mode.PULL_FROM_END && lastY > initialY) {
            distance = 0;
        }
        // The pull is shown by growing the header or footer height; the library scrolls the whole
        // layout instead.
        setLayoutHeight(layout, distance);
        State next = distance >= layout.fullHeight() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        if (next != state) {
            setState(next);
        }
    }

    private void setState(State newState) {
        state = newState;
        LoadingLayout layout = currentDirection == Mode.PULL_FROM_START ? headerLayout : footerLayout;
        switch (newState) {
            case RESET:
                headerLayout.showPull();
                footerLayout.showPull();
                setLayoutHeight(headerLayout, 0);
                setLayoutHeight(footerLayout, 0);
                break;
            case PULL_TO_REFRESH:
                layout.showPull();
                break;
            case RELEASE_TO_REFRESH:
                layout.showRelease();
                break;
            case REFRESHING:
                layout.showRefreshing();
                setLayoutHeight(layout, layout.fullHeight());
                break;
            default:
                break;
        }
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, newState, currentDirection);
        }
        if (newState == State.REFRESHING && onRefreshListener != null) {
            // The listener is called at once; the library calls it only after the smooth scroll to
            // the refreshing position finishes.
            onRefreshListener.onRefresh(this);
        }
    }

    private static void setLayoutHeight(View layout, int height) {
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            layout.setLayoutParams(lp);
        }
    }

    /** The view shown above (header) or below (footer) the wrapped view while pulling/refreshing. */
    private static class LoadingLayout extends LinearLayout {
        private final TextView label;
        private final ProgressBar progress;
        private final CharSequence pullLabel;
        private final int height;
        CharSequence refreshingLabel = "正在加载...";

        LoadingLayout(Context context, CharSequence pullLabel) {
            super(context);
            this.pullLabel = pullLabel;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                    context.getResources().getDisplayMetrics());
            progress = new ProgressBar(context);
            progress.setIndeterminate(true);
            int size = height / 2;
            addView(progress, new LayoutParams(size, size));
            label = new TextView(context);
            label.setPadding(size / 3, 0, 0, 0);
            addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            showPull();
        }

        int fullHeight() {
            return height;
        }

        void showPull() {
            progress.setVisibility(GONE);
            label.setText(pullLabel);
        }

        void showRelease() {
            progress.setVisibility(GONE);
            label.setText("松开刷新");
        }

        void showRefreshing() {
            progress.setVisibility(VISIBLE);
            label.setText(refreshingLabel);
        }
    }
}
