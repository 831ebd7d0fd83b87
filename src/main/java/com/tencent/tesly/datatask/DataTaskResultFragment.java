/*
 * Shows the end screen of a data task, choosing icon, title and text by a result type stored in
 * the arguments: 0 is success with a group count, 1 is no more questions, and 2 is an error with
 * an optional message. The two factories write the arguments, and initView reads them back before
 * calling showResult.
 */
package com.tencent.tesly.datatask;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.R;

public class DataTaskResultFragment extends BaseFragment {

    private ImageView iconView;
    private TextView titleView, contentView;

    private int resultType;
    private long finishedCount;
    /**
     * Message for the error screen; it is absent when the fragment comes from
     * newInstanceWithCount.
     */
    private String errorInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_data_collection_no_more;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        resultType = getArguments().getInt("key_result_type");
        finishedCount = getArguments().getLong("key_current_finished_count");
        errorInfo = getArguments().getString("key_error_info");
        iconView = (ImageView) view.findViewById(R.id.iv_no_more_question);
        titleView = (TextView) view.findViewById(R.id.tv_no_more_tip_title);
        contentView = (TextView) view.findViewById(R.id.tv_no_more_tip_content);
        showResult(resultType, finishedCount);
    }

    private void showResult(int resultType, long finishedCount) {
        // Types other than 0, 1 and 2 leave the views exactly as the layout inflates them.
        switch (resultType) {
            case 1:
                iconView.setBackgroundResource(R.drawable.ic_no_more_no_more);
                titleView.setText(getString(R.string.data_task_no_more_tip_title));
                contentView.setText(String.format("%s", getString(R.string.data_task_no_more_tip_content)));
                break;
            case 0:
                iconView.setBackgroundResource(R.drawable.ic_no_more_success);
                // For example, a count of 5 gives "你已成功提交了5组题目".
                titleView.setText(String.format("你已成功提交了%d组题目", finishedCount));
                contentView.setText(getString(R.string.data_task_no_more_finished_content));
                break;
            case 2:
                iconView.setBackgroundResource(R.drawable.ic_no_more_error);
                titleView.setText(getString(R.string.data_task_no_more_error_title));
                // Empty or missing info falls back to the default error text from resources.
                String content = TextUtils.isEmpty(errorInfo) ? getString(R.string.data_task_no_more_error_content) : errorInfo;
                contentView.setText(content);
                break;
        }
    }

    /**
     * Used for the success screen (type 0) together with the number of finished groups.
     */
    public static BaseFragment newInstanceWithCount(int resultType, long finished) {
        BaseFragment fragment = new DataTaskResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_result_type", resultType);
        bundle.putLong("key_current_finished_count", finished);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Used for the empty (type 1) and error (type 2) screens, which carry a message instead of a
     * count.
     */
    public static BaseFragment newInstanceWithInfo(int resultType, int finished, String info) {
        BaseFragment fragment = new DataTaskResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_result_type", resultType);
        bundle.putInt("key_current_finished_count", finished);
        bundle.putString("key_error_info", info);
        fragment.setArguments(bundle);
        return fragment;
    }

}
