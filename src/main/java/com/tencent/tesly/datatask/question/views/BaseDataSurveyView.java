/*
 * Abstract base for one survey question's view. A subclass's getView calls inflate with its own
 * layout. inflate stores the context and question, inflates the layout once, and fills the shared
 * title and remark views. It then hands the view to the subclass's initView to wire its own
 * widgets. Subclasses also supply the validity and answer checks.
 */
package com.tencent.tesly.datatask.question.views;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.datatask.question.models.BaseDataSurveyQuestion;
import com.tencent.tesly.download.utils.TextUtils;

public abstract class BaseDataSurveyView {

    protected Context mContext;
    protected BaseDataSurveyQuestion mQuestionInfo;
    protected View mView;


    public abstract View getView(Context context);


    protected View inflate(Context context, @LayoutRes int resId,BaseDataSurveyQuestion questionInfo) {
        mContext = context;
        mQuestionInfo = questionInfo;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflation happens only on the first call. Later calls reuse the same view and only
        // refresh its title and remark.
        if (mView == null) {
            mView = inflater.inflate(resId, null);
        }

        String title = questionInfo.getTitle();
        if (!TextUtils.isEmpty(title)) {
            TextView mTvTitle = (TextView) mView.findViewById(R.id.tv_question_title);
            // A necessary flag of 1 marks the question as required by appending " *", so "Name"
            // becomes "Name *".
            if(mQuestionInfo.getNecessaryFlag()==1) {
                title =title+" *";
            }
            mTvTitle.setText(title);
        }
        String marker = questionInfo.getRemark();
        TextView mTvMarker = (TextView) mView.findViewById(R.id.tv_question_marker);
        // An empty remark hides its view with GONE, so it takes no layout space. A non-empty
        // remark makes the view visible again.
        if (!TextUtils.isEmpty(marker)) {
            mTvMarker.setVisibility(View.VISIBLE);
            mTvMarker.setText(marker);
        } else {
            mTvMarker.setVisibility(View.GONE);
        }
        // initView runs after the shared fields are filled, so subclasses receive a populated
        // view.
        initView(mView);
        return mView;
    }

    protected abstract void initView(View view);

    protected abstract boolean checkValid();

    protected abstract boolean getAnwser();

}
