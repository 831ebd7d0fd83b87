/*
 * Base class for one survey question's view. A subclass inflates its layout through inflate,
 * builds its widgets in initView, and reads the user's input in parseAnswer. getAnswer creates the
 * answer item on first use, stamps it with the question's id and sequence, and then has
 * parseAnswer fill it. checkValid uses getAnswer to reject a required question that was left
 * unanswered.
 */
package com.tencent.tesly.survey.views;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.survey.models.BaseQuestion;
import com.tencent.tesly.survey.models.QuestionAnswerItem;

/**
 * ClassName:BaseQuestionView
 * Function: base View
 */
public abstract class BaseQuestionView {
    protected BaseQuestion mQuestionInfo;
    protected Context mContext;
    protected View view;
    protected TextView mTvTitle;
    protected QuestionAnswerItem mAnswerItem;

    public BaseQuestionView(BaseQuestion question) {
        this.mQuestionInfo = question;
    }

    protected void inflate(Context context, @LayoutRes int resId) {
        mContext = context;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // The view is inflated only on the first call, so later getView calls reuse the same tree
        // and the same title view.
        if (view == null)
            view = mInflater.inflate(resId, null);
        String title = mQuestionInfo.getTitle();
        if (title != null) {
            mTvTitle = (TextView)view.findViewById(R.id.tv_question_title);
            // Required questions get a "(*)" suffix on their title.
            if (mQuestionInfo.isNecessary()) {
                title += "(*)";
            }
            mTvTitle.setText(title);
        }
    }

    /**
     * 获取答案
     * @return
     */
    public QuestionAnswerItem getAnswer() {
        if (mAnswerItem == null) {
            mAnswerItem = new QuestionAnswerItem();
            mAnswerItem.setQuestionId(mQuestionInfo.getQuestionId());
            mAnswerItem.setQuestionSeq(mQuestionInfo.getSeq());
        }
        // The same answer item is refilled on every call; null means the user has not answered.
        if(!parseAnswer()){
            return null;
        }else {
            return mAnswerItem;
        }
    }

    public abstract View getView(Context context);

    protected abstract View initView(View view);

    protected abstract boolean parseAnswer();

    public boolean checkValid(){
        // Optional questions always pass, even when empty.
        if(mQuestionInfo.isNecessary()) {
            if (getAnswer() == null)
                return false;
        }
        return true;
    }

    public abstract void onResumeData(QuestionAnswerItem data);
}
