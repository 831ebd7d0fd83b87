/*
 * Base for survey question renderers: each subclass inflates its own layout, builds its input
 * views, reads the user's input into a QuestionAnswerItem and can fill saved answers back in.
 * createView has to come first, because bindLayout sets the context and rootView that initViews,
 * readAnswer and fillAnswer rely on.
 */
package com.tencent.tesly.survey.renderer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.survey.models.BaseQuestion;
import com.tencent.tesly.survey.models.QuestionAnswerItem;

/* 调查问卷界面绘制 */
public abstract class QuestionRenderer {

    protected Context context;
    protected View rootView;
    protected BaseQuestion question;
    /**
     * Created lazily by buildAnswer and reused on later calls, so subclasses always write into the
     * same item.
     */
    protected QuestionAnswerItem answerItem;
    protected TextView titleView;

    public QuestionRenderer(BaseQuestion item) {
        this.question = item;
    }

    public abstract View createView(Context context);

    protected void bindLayout(Context context, int layout) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // rootView is inflated at most once per renderer; later bindLayout calls reuse it and only
        // refresh the context and the title.
        if (rootView == null) {
            rootView = inflater.inflate(layout, null);
        }
        String title = question.getTitle();
        if (title != null) {
            this.titleView = (TextView) rootView.findViewById(R.id.tv_question_title);
            //必选题"*"标识
            String displayedText = question.isNecessary() ? title + "(*)" : title;
            titleView.setText(displayedText);
        }
    }

    /*初始化views*/
    protected abstract View initViews(View rootView);

    public QuestionAnswerItem buildAnswer() {
        if (answerItem == null) {
            answerItem = new QuestionAnswerItem();
            answerItem.setQuestionId(question.getQuestionId());
            answerItem.setQuestionSeq(question.getSeq());
        }
        // Returns null when the subclass finds no usable answer; the item created above is kept
        // either way.
        return !readAnswer() ? null : this.answerItem;
    }

    /*子类实现，读取答案*/
    protected abstract boolean readAnswer();

    //是否有效
    public boolean isAnswerValid() {
        // Optional questions are always valid; required ones need a non-null buildAnswer, which
        // also writes the answer into answerItem.
        if (!question.isNecessary()) {
            return true;
        }
        return buildAnswer() != null;
    }

    public abstract void fillAnswer(QuestionAnswerItem val);
}
