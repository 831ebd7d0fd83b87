/*
 * Tags are EditText children of this RelativeLayout, positioned by their left and top margins.
 * Because every touch is intercepted, onTouchEvent runs a small gesture state machine. ACTION_DOWN
 * records the start point and the tag under it. ACTION_MOVE turns the gesture into a drag once it
 * passes the touch slop. ACTION_UP treats a gesture that never became a drag as a tap. select()
 * alone sets selectedTag, swapping tag backgrounds and showing or hiding the soft keyboard, and
 * deleteTag() clears that field when it removes the selected tag.
 */
package com.tencent.tesly.widget.imagetag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * A layer over a picture where the user puts text tags: a tap on a free spot adds a tag there and
 * opens the keyboard for its text, a tag can be dragged, a tap on a tag selects it for editing,
 * and deleteTag() removes the selected tag (or the newest one if none is selected).
 */
public class PictureTagLayout extends RelativeLayout {

    private static final int COLOR_TAG = 0x99000000;
    private static final int COLOR_TAG_SELECTED = 0xCCE84E40;

    /**
     * System touch slop in pixels; a finger that stays within this distance of the down point
     * still counts as tapping.
     */
    private final int touchSlop;

    /**
     * The tag painted in the selected colour, or null.
     */
    private EditText selectedTag;
    /**
     * The tag under the current gesture's down point; downX/downY and startLeft/startTop hold
     * where that gesture and the tag's margins began. Cleared on up and cancel.
     */
    private EditText touchedTag;
    private float downX;
    private float downY;
    private int startLeft;
    private int startTop;
    private boolean dragging;

    public PictureTagLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PictureTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Removes the selected tag, or the newest one when none is selected.
     */
    public void deleteTag() {
        EditText tag = selectedTag;
        if (tag == null && getChildCount() > 0) {
            // With no selection, the last child is taken, which is the newest tag when only tags
            // are children; a last child that is not an EditText means nothing is removed.
            View last = getChildAt(getChildCount() - 1);
            if (last instanceof EditText) {
                tag = (EditText) last;
            }
        }
        if (tag != null) {
            // The keyboard is hidden before removal, while the tag still has a window token.
            hideKeyboard(tag);
            removeView(tag);
            if (tag == selectedTag) {
                selectedTag = null;
            }
        }
    }

    // All touches come here first, so tags can be dragged although they are text fields.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming ACTION_DOWN here also keeps the EditTexts from receiving touches themselves, so
        // focus and the keyboard come only from select().
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                dragging = false;
                // Null when the down lands on free space; the move branch then does nothing, and
                // the up decides between ending the selection and adding a tag.
                touchedTag = findTagAt(x, y);
                if (touchedTag != null) {
                    LayoutParams params = (LayoutParams) touchedTag.getLayoutParams();
                    startLeft = params.leftMargin;
                    startTop = params.topMargin;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchedTag != null) {
                    // Example: with a slop of 16 px, a finger that moves 10 px right and 20 px
                    // down starts a drag, because the vertical distance exceeds the slop; the tag
                    // is selected without opening the keyboard.
                    if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                        dragging = true;
                        select(touchedTag, false);
                    }
                    if (dragging) {
                        // The position is the starting margins plus the finger's total offset
                        // since the down, not since the last move, so int truncation does not add
                        // up; moveTag then clamps it.
                        moveTag(touchedTag, startLeft + (int) (x - downX), startTop + (int) (y - downY));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    if (touchedTag != null) {
                        select(touchedTag, true);
                    } else if (selectedTag != null) {
                        // A tap beside the selected tag only ends its editing.
                        select(null, false);
                    } else {
                        // The new tag's top-left corner sits at the tap point, and the tag opens
                        // for typing at once.
                        select(addTag((int) x, (int) y), true);
                    }
                }
                touchedTag = null;
                dragging = false;
                return true;
            // A cancelled gesture leaves a dragged tag where it was last moved and changes no
            // selection.
            case MotionEvent.ACTION_CANCEL:
                touchedTag = null;
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private EditText findTagAt(float x, float y) {
        // Searching from the last child back means the topmost tag wins where tags overlap.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof EditText && child.getVisibility() == VISIBLE
                    && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return (EditText) child;
            }
        }
        return null;
    }

    private EditText addTag(int x, int y) {
        EditText tag = new EditText(getContext());
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tag.setTextColor(Color.WHITE);
        tag.setHintTextColor(0xB3FFFFFF);
        tag.setHint("输入标签");
        tag.setSingleLine(true);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        tag.setPadding(padding, padding / 2, padding, padding / 2);
        tag.setBackground(tagBackground(COLOR_TAG));

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only negative coordinates are clamped here, so a tap near the right or bottom edge can
        // place a tag partly outside until it is dragged.
        params.leftMargin = Math.max(0, x);
        params.topMargin = Math.max(0, y);
        addView(tag, params);
        return tag;
    }

    /**
     * Keeps the tag inside this layout.
     */
    private void moveTag(EditText tag, int left, int top) {
        LayoutParams params = (LayoutParams) tag.getLayoutParams();
        // Example: in a 1000 px wide layout, a 200 px wide tag may sit at left 0 to 800, so a
        // requested 900 becomes 800 and -30 becomes 0; a tag wider than the layout gets a limit of
        // 0.
        int maxLeft = Math.max(0, getWidth() - tag.getWidth());
        int maxTop = Math.max(0, getHeight() - tag.getHeight());
        params.leftMargin = Math.min(Math.max(0, left), maxLeft);
        params.topMargin = Math.min(Math.max(0, top), maxTop);
        tag.setLayoutParams(params);
    }

    private void select(EditText tag, boolean edit) {
        // The old tag is reset only when a different tag or null is chosen, so selecting the same
        // tag again keeps its focus.
        if (selectedTag != null && selectedTag != tag) {
            selectedTag.setBackground(tagBackground(COLOR_TAG));
            selectedTag.clearFocus();
            hideKeyboard(selectedTag);
        }
        selectedTag = tag;
        if (tag != null) {
            tag.setBackground(tagBackground(COLOR_TAG_SELECTED));
            if (edit) {
                tag.requestFocus();
                // Puts the cursor after the existing text, so typing adds to it.
                tag.setSelection(tag.getText().length());
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(tag, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A fresh drawable is made on each call, so no two tags share one background; the corners are
     * 4 dp.
     */
    private GradientDrawable tagBackground(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        return background;
    }
}
