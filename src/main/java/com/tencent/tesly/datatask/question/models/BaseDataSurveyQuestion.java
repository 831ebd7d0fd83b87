package com.tencent.tesly.datatask.question.models;

import com.tencent.tesly.datatask.question.model.CorpusItem;

/**
 * A question of a data survey: a corpus item whose answer the survey views set.
 */
public class BaseDataSurveyQuestion extends CorpusItem {

    public void setAnwser(String answer) {
        setAnswer(answer);
    }
}
