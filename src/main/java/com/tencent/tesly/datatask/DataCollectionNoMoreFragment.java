/*
 * Fragment that shows the end state of a data-collection session, where one of three result types
 * read from its arguments picks the icon and text. The static factories pack the type, the
 * finished count and an optional error message into a Bundle. initView reads them back, binds the
 * views and then applies the matching tip, so the views must be bound before showNoMoreTip runs.
 */
package com.tencent.tesly.datatask;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.R;

/**
 * Description：显示结果fragment
 */

public class DataCollectionNoMoreFragment extends BaseFragment{

    /**
     * Result types stored under KEY_RESULT_TYPE and switched on in showNoMoreTip; the switch has
     * no default, so any other value leaves every view untouched.
     */
    public static final int NO_MORE_TYPE_FINISHED = 0;
    public static final int NO_MORE_TYPE_NO_MORE = 1;
    public static final int NO_MORE_TYPE_ERROR = 2;

    private static final String KEY_RESULT_TYPE = "key_result_type";
    private static final String KEY_CURRENT_FINISHED_COUNT = "key_current_finished_count";
    private static final String KEY_ERROR_INFO = "key_error_info";

    private ImageView mIvNoMore;
    private TextView mTvNoMoreTitle;
    private TextView mTvNoMoreContent;

    private int mShowResultType;
    private int mCurrentFinishedCount;
    private String mErrorInfo;

    /**
     * Builds the fragment without an error message, so an error-type instance made here falls back
     * to the default error text.
     */
    public static BaseFragment getInstance(int showResultType, int currentFinishedCount){
        BaseFragment baseFragment = new DataCollectionNoMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_RESULT_TYPE, showResultType);
        bundle.putInt(KEY_CURRENT_FINISHED_COUNT, currentFinishedCount);
        baseFragment.setArguments(bundle);
        return baseFragment;
    }

    public static BaseFragment getInstance(int showResultType, int currentFinishedCount, String errorInfo){
        BaseFragment baseFragment = new DataCollectionNoMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_RESULT_TYPE, showResultType);
        bundle.putInt(KEY_CURRENT_FINISHED_COUNT, currentFinishedCount);
        bundle.putString(KEY_ERROR_INFO, errorInfo);
        baseFragment.setArguments(bundle);
        return baseFragment;
    }

    @Override
    protected void initView(View parent, Bundle savedInstanceState) {
        // getInt returns 0 for a missing key, and 0 is NO_MORE_TYPE_FINISHED, so arguments without
        // a type show the finished tip.
        mShowResultType = getArguments().getInt(KEY_RESULT_TYPE);
        mCurrentFinishedCount = getArguments().getInt(KEY_CURRENT_FINISHED_COUNT);
        mErrorInfo =  getArguments().getString(KEY_ERROR_INFO);
        mIvNoMore = (ImageView) parent.findViewById(R.id.iv_no_more_question);
        mTvNoMoreTitle = (TextView) parent.findViewById(R.id.tv_no_more_tip_title);
        mTvNoMoreContent = (TextView) parent.findViewById(R.id.tv_no_more_tip_content);
        showNoMoreTip(mShowResultType, mCurrentFinishedCount);
    }

    private void showNoMoreTip(int showResultType, int currentFinishedCount){
        switch (showResultType){
            case NO_MORE_TYPE_FINISHED:
                mIvNoMore.setBackgroundResource(R.drawable.ic_no_more_success);
                // The count replaces %d in the title, so a count of 5 puts 5 into the message.
                mTvNoMoreTitle.setText(String.format("你已成功提交了%d组题目", currentFinishedCount));
                mTvNoMoreContent.setText(getString(R.string.data_task_no_more_finished_content));
                break;
            case NO_MORE_TYPE_NO_MORE:
                // Only the icon changes here; the title and content keep whatever text the layout
                // gives them.
                mIvNoMore.setBackgroundResource(R.drawable.ic_no_more_no_more);
                break;
            case NO_MORE_TYPE_ERROR:
                mIvNoMore.setBackgroundResource(R.drawable.ic_no_more_error);
                mTvNoMoreTitle.setText(getString(R.string.data_task_no_more_error_title));
                // An empty or null error message falls back to the default error content string.
                String errorInfo = TextUtils.isEmpty(mErrorInfo)? getString(R.string.data_task_no_more_error_content) : mErrorInfo;
                mTvNoMoreContent.setText(errorInfo);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_data_collection_no_more;
    }
}
