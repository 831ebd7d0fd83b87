/*
 * Screen that hosts the points-mall gift list: it titles itself "积分商城", uses a fresh GiftFragment
 * as its first fragment, and is opened through activityStart.
 */
package com.tencent.tesly.operation.gift;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.base.BaseAppFragmentActivity;

/**
 * Desc : 积分兑换列表
 */

public class GiftActivity extends BaseAppFragmentActivity {
    public static void activityStart(Context context) {
        Intent intent = new Intent(context, GiftActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseFragment getFirstFragment() {
        return GiftFragment.newInstance();
    }

    @Override
    public void setTitle() {
        setTitle("积分商城");
    }

    /**
     * Click handling is empty here; the list's interaction lives in the fragment.
     */
    @Override
    public void onClick(View view) {
    }
}
