/*
 * Pairs the view and presenter interfaces of an MVP data-task screen. The presenter loads the
 * task, submits answers or a draft, and must be told onDestroy. The view shows corpus items with
 * the user's earlier answers, group results and the enabled state of the submit buttons.
 */
package com.tencent.tesly.datatask;

import com.tencent.mymvplibrary.view.LoadingView;
import com.tencent.mymvplibrary.view.Startable;
import com.tencent.tesly.data.bean.DataTaskBean;
import com.tencent.tesly.datatask.question.model.CorpusItem;

import java.util.ArrayList;
import java.util.Map;

public interface DataTaskContract {

    interface DataTaskView extends LoadingView<DataTaskContract> {

        void showGroupResult();
        void showCorpus(DataTaskBean.GetCorpusResponse.GetCorpusResponseData subjectDataShow, ArrayList<CorpusItem> userAnswers);
        void enableSubmitButtons();
        void disableSubmitButtons();
        void onSaveExitSuccess();

    }

    interface DataTaskPresenter extends Startable {
        void loadTask();
        void submitTask(String userId, String systemId, long deadLine, boolean questionToLeader);
        /**
         * submitAnswers and saveDraft take the same arguments: a user id, a system id, a step
         * number and answers keyed by string.
         */
        void submitAnswers(String userId, String systemId, long step, Map<String, String> answers);
        void saveDraft(String userId, String systemId, long step, Map<String, String> answers);
        void onDestroy();
    }
}
