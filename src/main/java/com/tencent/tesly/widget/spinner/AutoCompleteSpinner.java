package com.tencent.tesly.widget.spinner;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

/**
 * Could act like spinner or auto-complete text view.
 *
 * Force filtering when threshold <= 0 so even no text typed, all items will be displayed.
 * Make sure there is a selected item confirmed by dismiss event.
 */
public class AutoCompleteSpinner extends AppCompatAutoCompleteTextView
        implements TextWatcher, AdapterView.OnItemClickListener, AutoCompleteTextView.OnDismissListener {
    /**
     * Set by setThreshold. When true, filtering runs even when no text has been typed.
     */
    private boolean forceEnoughToFilter = false;

    private Object lastSelectedItem;
    private Object selectedItem;
    private AdapterView.OnItemClickListener itemClickListener;

    public AutoCompleteSpinner(Context context) {
        super(context);
        init();
    }

    public AutoCompleteSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoCompleteSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean enoughToFilter() {
        return forceEnoughToFilter || super.enoughToFilter();
    }

    @Override
    public void setThreshold(int threshold) {
        super.setThreshold(threshold);
        // A threshold of 0 or below means the full list is shown for empty text.
        forceEnoughToFilter = (threshold <= 0);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // On gaining focus, filters on the current text and opens the list at once, like a
        // spinner.
        if (focused) {
            performFiltering(getText(), 0);
            showDropDown();
        }
        else if (!hasSelection() && lastSelectedItem != null) {
            setText(lastSelectedItem.toString());
            selectedItem = lastSelectedItem;
        }
    }

    /*
     * TextWatcher
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    /**
     * Also overrides TextView's own onTextChanged, so it runs on every text change without being
     * registered as a watcher. The typed text itself becomes the selected item, so getSelectedItem
     * may return a CharSequence; only a picked item counts as a selection.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        selectedItem = s;
    }

    @Override
    public void afterTextChanged(Editable s) { }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        // Keeps the caller's listener separately, because init registered this view itself with
        // super.
        itemClickListener = l;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Takes the item from the adapter; its toString is what gets restored later.
        selectedItem = getAdapter().getItem(position);
        lastSelectedItem = selectedItem;
        if (itemClickListener != null)
            itemClickListener.onItemClick(parent, view, position, id);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onDismiss() {
        // When the list closes with no selection, puts back the last clicked item. Passing false
        // avoids running the filter again.
        if (!hasSelection()) {
            if (lastSelectedItem != null) {
                setText(lastSelectedItem.toString(), false);
                selectedItem = lastSelectedItem;
            }
        }
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    @Override
    public boolean hasSelection() {
        return selectedItem != null && selectedItem == lastSelectedItem;
    }

    private void init() {
        super.setOnItemClickListener(this);
        // A threshold of 0 turns on forced filtering, so the whole list shows with empty text.
        setThreshold(0);
        setSingleLine();
        // The dismiss listener requires API 17. On older versions, only focus loss restores the
        // text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setOnDismissListener(this);
        }
    }
}
