// Stand-in for EasyRecyclerView: a RecyclerView adapter over a list, with an optional footer showing "load more" / "no more" / "error".
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Has no header or extra footer support like the library's addHeader and addFooter. At most one
 * status footer follows the data items, so adapter positions equal data positions.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private static final int FOOTER_NONE = 0;
    private static final int FOOTER_MORE = 1;
    private static final int FOOTER_NO_MORE = 2;
    private static final int FOOTER_ERROR = 3;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnNoMoreListener {
        void onNoMoreShow();

        void onNoMoreClick();
    }

    public interface OnErrorListener {
        void onErrorShow();

        void onErrorClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    protected final List<T> mObjects = new ArrayList<T>();
    protected final Context mContext;

    private int moreRes;
    private int noMoreRes;
    private int errorRes;
    private OnLoadMoreListener onLoadMoreListener;
    private OnNoMoreListener onNoMoreListener;
    private OnErrorListener onErrorListener;
    private OnItemClickListener onItemClickListener;
    private int footerState = FOOTER_NONE;
    /** The item count when "no more" was last reported shown: it is reported once per count. */
    private int noMoreShownAt = -1;

    public RecyclerArrayAdapter(Context context) {
        this.mContext = context;
    }

    /** Makes the holder of a data item. */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void add(T object) {
        // Each add here refreshes the whole list through notifyDataSetChanged, where the library
        // notifies only the inserted position.
        mObjects.add(object);
        onDataAdded(1);
    }

    /**
     * Appends the items. With load-more set, a non-empty batch shows the "load more" footer
     * again and an empty one shows "no more".
     */
    public void addAll(Collection<? extends T> collection) {
        int n = collection == null ? 0 : collection.size();
        if (n > 0) {
            mObjects.addAll(collection);
        }
        onDataAdded(n);
    }

    public void clear() {
        mObjects.clear();
        footerState = FOOTER_NONE;
        notifyDataSetChanged();
    }

    /** The number of data items (without the footer). */
    public int getCount() {
        return mObjects.size();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    /** The footer res is shown under the items while more can be loaded; showing it calls listener. */
    public void setMore(int res, OnLoadMoreListener listener) {
        moreRes = res;
        onLoadMoreListener = listener;
    }

    public void setNoMore(int res) {
        setNoMore(res, null);
    }

    public void setNoMore(int res, OnNoMoreListener listener) {
        noMoreRes = res;
        onNoMoreListener = listener;
    }

    public void setError(int res) {
        setError(res, null);
    }

    public void setError(int res, OnErrorListener listener) {
        errorRes = res;
        onErrorListener = listener;
    }

    /** Shows the "load more" footer again, which asks for more once it is on screen. */
    public void resumeMore() {
        if (moreRes != 0) {
            setFooterState(FOOTER_MORE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private void onDataAdded(int n) {
        if (moreRes != 0) {
            if (n > 0) {
                footerState = FOOTER_MORE;
            } else if (noMoreRes != 0) {
                footerState = FOOTER_NO_MORE;
            } else {
                footerState = FOOTER_NONE;
            }
        } else if (noMoreRes != 0 && n == 0 && !mObjects.isEmpty()) {
            footerState = FOOTER_NO_MORE;
        }
        notifyDataSetChanged();
    }

    private void setFooterState(int state) {
        boolean had = hasFooter();
        footerState = state;
        boolean has = hasFooter();
        if (had && has) {
            notifyItemChanged(mObjects.size());
        } else if (had) {
            notifyItemRemoved(mObjects.size());
        } else if (has) {
            notifyItemInserted(mObjects.size());
        }
    }

    private boolean hasFooter() {
        return footerRes() != 0;
    }

    private int footerRes() {
        switch (footerState) {
            case FOOTER_MORE:
                return moreRes;
            case FOOTER_NO_MORE:
                return noMoreRes;
            case FOOTER_ERROR:
                return errorRes;
            default:
                return 0;
        }
    }

    @Override
    public int getItemCount() {
        return mObjects.size() + (hasFooter() ? 1 : 0);
    }

    /**
     * Data rows always get type 0 here. The library's getItemViewType defers to an overridable
     * getViewType(position), so lists that mix item types are not possible with this stub.
     */
    @Override
    public int getItemViewType(int position) {
        if (position >= mObjects.size()) {
            return TYPE_FOOTER;
        }
        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder<Object>(container);
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION
                        && position < mObjects.size()) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position >= mObjects.size()) {
            bindFooter((FrameLayout) holder.itemView);
            return;
        }
        holder.setData(getItem(position));
    }

    private void bindFooter(FrameLayout container) {
        final int state = footerState;
        int res = footerRes();
        Integer shown = (Integer) container.getTag();
        if (shown == null || shown != res) {
            container.removeAllViews();
            if (res != 0) {
                LayoutInflater.from(container.getContext()).inflate(res, container, true);
            }
            container.setTag(res);
        }
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == FOOTER_NO_MORE && onNoMoreListener != null) {
                    onNoMoreListener.onNoMoreClick();
                } else if (state == FOOTER_ERROR && onErrorListener != null) {
                    onErrorListener.onErrorClick();
                }
            }
        });
        // The listeners may change the adapter, which RecyclerView forbids during a bind.
        container.post(new Runnable() {
            @Override
            public void run() {
                if (state != footerState) {
                    return;
                }
                if (state == FOOTER_MORE && onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore();
                } else if (state == FOOTER_NO_MORE && onNoMoreListener != null && noMoreShownAt != mObjects.size()) {
                    // a listener that asks for more here is answered "no more" once, not forever
                    noMoreShownAt = mObjects.size();
                    onNoMoreListener.onNoMoreShow();
                } else if (state == FOOTER_ERROR && onErrorListener != null) {
                    onErrorListener.onErrorShow();
                }
            }
        });
    }
}
