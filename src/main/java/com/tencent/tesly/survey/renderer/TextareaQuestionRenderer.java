/*
 * Multi-line variant of the input question: only the inflated layout differs, and reading,
 * checking and filling the answer are inherited unchanged. The inherited initViews looks up
 * editText_answer in this layout.
 */
package com.tencent.tesly.survey.renderer;

import android.content.Context;
import android.view.View;

import com.tencent.tesly.R;
import com.tencent.tesly.survey.models.BaseQuestion;

/*多行输入题*/
public class TextareaQuestionRenderer extends InputQuestionRenderer {
    public TextareaQuestionRenderer(BaseQuestion item) {
        super(item);
    }

    /*创建view*/
    @Override
    public View createView(Context context) {
        bindLayout(context, R.layout.item_question_textarea);
        return initViews(rootView);
    }
}
