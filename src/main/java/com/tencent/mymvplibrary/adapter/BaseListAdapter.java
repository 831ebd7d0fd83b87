package com.tencent.mymvplibrary.adapter;

import android.content.Context;

import java.util.List;

/**
 * A list adapter of items T whose rows keep their views in a holder H: subclasses build the row
 * view, build its holder and bind an item to the holder (see ViewHolderAdapter).
 */
public abstract class BaseListAdapter<T, H> extends ViewHolderAdapter<T, H> {

    public BaseListAdapter(Context context, List dataList) {
        super(context, dataList);
    }
}
