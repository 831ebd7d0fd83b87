/*
 * Declares the MVP contract for the data-collection screen: a presenter that loads the next
 * question group, reverts to an earlier one or saves answers, and a view that receives either a
 * parsed question group or one of two end-of-flow tips. Requests are identified by user, task and
 * current form id.
 */
package com.tencent.tesly.datatask;

import com.tencent.mymvplibrary.mvp.BasePresenter;
import com.tencent.mymvplibrary.mvp.BaseView;
import com.tencent.tesly.data.bean.DataTaskBean;
import com.tencent.tesly.datatask.question.models.BaseDataSurveyQuestion;

import java.util.ArrayList;
import java.util.Map;

public interface DataCollectionContract {

    interface Presenter extends BasePresenter{

        //获取下一组题目
        void getNextCorpus(String user, String taskId, long currentFormId, boolean isRevert);

        //保存当前题目答案退出
        void saveCorpusAnswerExit(String user, String taskId, long currentFormId, Map<String, String> answerMap);

        //保存当前题目答案继续标注
        void saveCorpusAnswerGoon(String user, String taskId, long currentFormId, Map<String, String> answerMap);

        //所有的请求全部取消
        void cancelAll();

    }

    interface View extends BaseView<DataCollectionContract>{

        //显示一组问题题目
        void showQuestionGroup(DataTaskBean.GetCorpusResponse.GetCorpusResponseData data, ArrayList<BaseDataSurveyQuestion> list);

        //显示全部完成提示界面
        void showFinishTip();

        //没有更多提示界面
        void showNoMoreTip();

    }
}
