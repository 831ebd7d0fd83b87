/*
 * Maps a question's type string to the view class that renders it. Only the "file" type is
 * handled, and it yields a voice-recording view.
 */
package com.tencent.tesly.datatask.question.views;

import android.content.Context;

import com.tencent.tesly.datatask.question.models.BaseDataSurveyQuestion;
import com.tencent.tesly.download.utils.TextUtils;

public class DataSurveyViewFactory {

    public static BaseDataSurveyView create(Context context,BaseDataSurveyQuestion surveyQuestion) {
        BaseDataSurveyView view=null;
        // Returns null for a null question, an empty type, or any type without a case, so callers
        // must check the result.
        if(surveyQuestion!=null&&!TextUtils.isEmpty(surveyQuestion.getType())) {
            switch (surveyQuestion.getType()) {
                case DataCollectionQuestionType.VOICE:
                    view =new DataSurveyViewVoice(context,surveyQuestion);
                    break;
            }
        }
        return view;
    }
}
