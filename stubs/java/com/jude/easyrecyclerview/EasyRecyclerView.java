// Stand-in for EasyRecyclerView: a RecyclerView inside a SwipeRefreshLayout, with progress, empty and error views shown in its place.
package com.jude.easyrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Builds its children in code. The attribute set reaches only FrameLayout, so the library's own
 * XML attributes for padding, scrollbars and the progress, empty and error layouts have no effect
 * here. The progress view is always a centred ProgressBar.
 */
public class EasyRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout ptrLayout;
    private final RecyclerView recycler;
    private final FrameLayout progressView;
    private final FrameLayout emptyView;
    private final FrameLayout errorView;

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup.LayoutParams match = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ptrLayout = new SwipeRefreshLayout(context);
        ptrLayout.setEnabled(false);
        recycler = new RecyclerView(context);
        recycler.setId(View.generateViewId());
        recycler.setClipToPadding(false);
        ptrLayout.addView(recycler, match);
        addView(ptrLayout, match);

        progressView = new FrameLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        progressView.addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(progressView, match);
        emptyView = new FrameLayout(context);
        addView(emptyView, match);
        errorView = new FrameLayout(context);
        addView(errorView, match);
        showRecycler();
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recycler.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        recycler.addItemDecoration(itemDecoration);
    }

    /** Enables pull-to-refresh; the spinner stops when the adapter's data next changes. */
    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        ptrLayout.setEnabled(true);
        ptrLayout.setOnRefreshListener(listener);
    }

    /**
     * Shows the progress view until the adapter's data first changes, then the list, or the
     * empty view when the adapter has no data and an empty view is set.
     */
    public void setAdapterWithProgress(final RecyclerView.Adapter adapter) {
        recycler.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                update(adapter);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                update(adapter);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                update(adapter);
            }
        });
        int count = adapter instanceof RecyclerArrayAdapter
                ? ((RecyclerArrayAdapter) adapter).getCount() : adapter.getItemCount();
        if (count == 0) {
            showProgress();
        } else {
            showRecycler();
        }
    }

    private void update(RecyclerView.Adapter adapter) {
        int count = adapter instanceof RecyclerArrayAdapter
                ? ((RecyclerArrayAdapter) adapter).getCount() : adapter.getItemCount();
        if (count == 0) {
            showEmpty();
        } else {
            showRecycler();
        }
    }

    public void setEmptyView(int emptyLayout) {
        emptyView.removeAllViews();
        LayoutInflater.from(getContext()).inflate(emptyLayout, emptyView, true);
    }

    public void setErrorView(int errorLayout) {
        errorView.removeAllViews();
        LayoutInflater.from(getContext()).inflate(errorLayout, errorView, true);
    }

    /** Shows the error view (the list when none is set). */
    public void showError() {
        if (errorView.getChildCount() > 0) {
            show(errorView);
        } else {
            showRecycler();
        }
    }

    /** Shows the empty view (the list when none is set). */
    public void showEmpty() {
        if (emptyView.getChildCount() > 0) {
            show(emptyView);
        } else {
            showRecycler();
        }
    }

    public void showRecycler() {
        show(ptrLayout);
    }

    /**
     * Private in this stub, while the library offers showProgress publicly next to showEmpty,
     * showError and showRecycler.
     */
    private void showProgress() {
        show(progressView);
    }

    private void show(View which) {
        ptrLayout.setRefreshing(false);
        ptrLayout.setVisibility(which == ptrLayout ? VISIBLE : GONE);
        progressView.setVisibility(which == progressView ? VISIBLE : GONE);
        emptyView.setVisibility(which == emptyView ? VISIBLE : GONE);
        errorView.setVisibility(which == errorView ? VISIBLE : GONE);
    }
}
