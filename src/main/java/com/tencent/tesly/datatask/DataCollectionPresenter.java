/*
 * Presenter that turns repository callbacks into view calls for the data-collection flow. Each
 * request method builds a new DataTaskResponsitory with the shared request tag. Its callback
 * checks for a non-null response with ret 0, and also non-null data where a question group is
 * expected, before mapping the server questions through parseQuestionList and calling
 * showQuestionGroup or showFinishTip. Every other outcome is routed to the callback's own onFail,
 * which passes it to the view's showError.
 */
package com.tencent.tesly.datatask;

import com.tencent.tesly.data.DataTaskResponsitory;
import com.tencent.tesly.data.DataTaskSource;
import com.tencent.tesly.data.bean.DataTaskBean;
import com.tencent.tesly.datatask.question.models.BaseDataSurveyQuestion;

import java.util.ArrayList;
import java.util.Map;

/**
 * 功能描述：数据采集presenter
 */

public class DataCollectionPresenter implements DataCollectionContract.Presenter {

    private DataCollectionContract.View mView;
    private String mUserId;
    /**
     * Tag handed to every repository this presenter creates, including the one used by cancelAll.
     */
    private String mRequestTag;

    public DataCollectionPresenter(DataCollectionContract.View view, String userId, String httpTag) {
        this.mView = view;
        this.mUserId = userId;
        this.mRequestTag = httpTag;
    }

    @Override
    public void getNextCorpus(String userOpenId, String taskId, long currentFormId, boolean isRevert) {
        // isRevert picks the revert request instead of fetching the next group; both paths handle
        // the response the same way.
        if(!isRevert) {
            new DataTaskResponsitory(mRequestTag).getNextCorpus(userOpenId, taskId, currentFormId, new DataTaskSource.GetNextCorpusCallback() {
                @Override
                public void onSuccess(DataTaskBean.GetCorpusResponse response) {
                    if (response != null) {
                        if (response.getRet() == 0 && response.getData() != null) {
                            mView.showQuestionGroup(response.getData(), parseQuestionList(response.getData().getTask_id(), response.getData().getForm_id(), response.getData().getQuestions_list()));
                        } else {
                            // this.onFail calls the anonymous callback's own onFail, so a non-zero
                            // ret or missing data reaches showError with the server's error info.
                            this.onFail(response.getErrorInfo());
                        }
                    } else {
                        // A null response is reported with a fixed message instead of being
                        // dereferenced.
                        this.onFail("返回为空");
                    }
                }

                @Override
                public void onFail(Object obj) {
                    mView.showError(obj);
                }
            });
        }else {
            new DataTaskResponsitory(mRequestTag).revertCorpus(userOpenId, taskId, currentFormId, new DataTaskSource.RevertCorpusCallback(){
                @Override
                public void onSuccess(DataTaskBean.RevertCorpusResponse response) {
                    if (response != null) {
                        if (response.getRet() == 0 && response.getData() != null) {
                            mView.showQuestionGroup(response.getData(), parseQuestionList(response.getData().getTask_id(), response.getData().getForm_id(), response.getData().getQuestions_list()));
                        } else {
                            this.onFail(response.getErrorInfo());
                        }
                    } else {
                        this.onFail("返回为空");
                    }
                }

                @Override
                public void onFail(Object obj) {
                    mView.showError(obj);
                }
            });
        }
    }

    @Override
    public void saveCorpusAnswerExit(String userOpenId, String taskId, long currentFormId, Map<String, String> answerMap) {
        new DataTaskResponsitory(mRequestTag).saveCorpusAnswerExit(userOpenId, taskId, currentFormId, answerMap, new DataTaskSource.SaveCorpusAnswerExitCallback() {
            @Override
            public void onSuccess(DataTaskBean.SaveCorpusAndExitResponse response) {
                // Saving and exiting only needs ret 0; no data is read, and success shows the
                // finish tip rather than a new group.
                if(response != null && response.getRet() ==0){
                    mView.showFinishTip();
                }else {
                    // The ternary guards against a null response before getErrorInfo is read.
                    this.onFail(response == null? "返回为空" : response.getErrorInfo());
                }
            }

            @Override
            public void onFail(Object obj) {
                mView.showError(obj);
            }
        });
    }

    @Override
    public void saveCorpusAnswerGoon(String userOpenId, String taskId, long currentFormId, Map<String, String> answerMap) {
        new DataTaskResponsitory(mRequestTag).saveCorpusAnswerGoOn(userOpenId, taskId, currentFormId, answerMap, new DataTaskSource.SaveCorpusAnswerGoonCallback() {
            @Override
            public void onSuccess(DataTaskBean.SaveCorpusAndGoOnResponse response) {
                // Unlike the exit save, continuing needs data, because the response carries the
                // next question group to display.
                if(response != null && response.getRet() ==0 && response.getData() != null){
                    mView.showQuestionGroup(response.getData(), parseQuestionList(response.getData().getTask_id(), response.getData().getForm_id(), response.getData().getQuestions_list()));
                }else {
                    this.onFail(response == null? "返回为空" : response.getErrorInfo());
                }
            }

            @Override
            public void onFail(Object obj) {
                mView.showError(obj);
            }
        });
    }

    @Override
    public void cancelAll() {
        // Cancellation goes through a fresh repository built with the same tag as the requests.
        new DataTaskResponsitory(mRequestTag).cancelAllRequest();
    }

    @Override
    public void start() {

    }

    /**
     * Converts server questions into view models, copying each question's id, required flag,
     * title, remark and type, and stamping every one with the group's formId and taskId. For
     * example, a list of 4 questions with form id 12 yields 4 models that all carry form id 12. A
     * null list yields an empty list, never null.
     */
    protected ArrayList<BaseDataSurveyQuestion> parseQuestionList(String taskId, Long formId, ArrayList<DataTaskBean.GetCorpusResponse.GetCorpusResponseDataQuestion> questionsList){
        ArrayList<BaseDataSurveyQuestion> myQuestionList = new ArrayList<>();
        if(questionsList != null) {
            for (DataTaskBean.GetCorpusResponse.GetCorpusResponseDataQuestion question : questionsList) {
                BaseDataSurveyQuestion myQuestion = new BaseDataSurveyQuestion();
                myQuestion.setId(question.getId());
                myQuestion.setNecessaryFlag(question.getNecessary_flag());
                myQuestion.setTitle(question.getItem_title());
                myQuestion.setRemark(question.getRemark());
                myQuestion.setType(question.getItem_type());
                myQuestion.setFormId(formId);
                myQuestion.setTaskId(taskId);
                myQuestionList.add(myQuestion);
            }
        }
        return myQuestionList;
    }
}
