/*
 * Lets the user fetch, revert and save corpus-labelling tasks, turning each action into a
 * repository request and each reply into view updates. Each request method shows loading, builds a
 * new DataTaskResponsitory with the stored token and passes it an anonymous callback. A reply with
 * ret 0 carries a corpus, and buildQuestions converts its question list into CorpusItem objects
 * for view.showCorpus. A null reply or a nonzero ret goes to the same callback's onFail, which
 * hides loading and shows the error. The view is the only state the callbacks share.
 */
package com.tencent.tesly.datatask;

import com.tencent.tesly.data.DataTaskResponsitory;
import com.tencent.tesly.data.DataTaskSource;
import com.tencent.tesly.data.bean.DataTaskBean;
import com.tencent.tesly.datatask.question.model.CorpusItem;
import com.tencent.tesly.survey.models.OptionItem;

import java.util.ArrayList;
import java.util.Map;

public class DataTaskPresenterImpl implements DataTaskContract.DataTaskPresenter {
    /**
     * Set once in the constructor and never replaced, so every callback, including one that
     * arrives late, reports to this view.
     */
    private DataTaskContract.DataTaskView view;
    private String userName;
    /**
     * Passed to each new repository; the presenter never changes it, so the same token is used for
     * every request it makes.
     */
    private String token;

    public DataTaskPresenterImpl(DataTaskContract.DataTaskView mView, String userName, String token) {
        this.view = mView;
        this.userName = userName;
        this.token = token;
    }

    @Override
    public void start() {

    }

    /**
     * The presenter holds no resources of its own; replies still arriving go to the view as usual.
     */
    @Override
    public void onDestroy() {
    }

    @Override
    public void submitTask(String current_corpusId, String current_questionId, long current_formId, boolean isRevert) {
        // Loading is shown before either branch, and each branch's callback hides it again on
        // success and on failure.
        view.showLoading();
        // isRevert chooses the request: false calls getNextCorpus and true calls revertCorpus with
        // the same three ids, and both replies reach the view the same way.
        if (!isRevert) {
            new DataTaskResponsitory(token).getNextCorpus(current_corpusId, current_questionId
                    , current_formId, new DataTaskSource.GetNextCorpusCallback() {
                        @Override
                        public void onSuccess(DataTaskBean.GetCorpusResponse obj) {
                            handleCorpus(obj);
                        }

                        public void handleCorpus(DataTaskBean.GetCorpusResponse rsp) {

                            // hideLoading runs before the checks, so it has already run when a
                            // branch below calls onFail, which hides loading a second time.
                            view.hideLoading();
                            if (rsp != null) {
                                if (rsp.getRet() == 0) {
                                    // form_id is converted with Long.valueOf, so "42" becomes 42L
                                    // and is stamped onto every CorpusItem, while a non-numeric id
                                    // throws NumberFormatException inside this callback.
                                    view.showCorpus(rsp.getData(), buildQuestions(rsp.getData().getTask_id(), Long.valueOf(rsp.getData().getForm_id()), rsp.getData().getQuestions_list()));
                                } else {
                                    onFail(rsp.getErrorInfo());
                                }
                            } else {
                                onFail("返回为空");
                            }
                        }


                        @Override
                        public void onFail(Object obj) {
                            view.hideLoading();
                            view.showError(obj);
                        }
                    });


        } else {
            new DataTaskResponsitory(token).revertCorpus(current_corpusId, current_questionId
                    , current_formId, new DataTaskSource.RevertCorpusCallback() {
                        @Override
                        public void onSuccess(DataTaskBean.RevertCorpusResponse obj) {
                            handleRevert(obj);
                        }

                        // Follows the same rules as handleCorpus: a null reply gives a fixed
                        // message, a nonzero ret gives the server's error info, and ret 0 shows
                        // the reverted corpus through showCorpus.
                        public void handleRevert(DataTaskBean.RevertCorpusResponse rsp) {

                            view.hideLoading();
                            if (rsp != null) {
                                if (rsp.getRet() == 0) {
                                    view.showCorpus(rsp.getData(), buildQuestions(rsp.getData().getTask_id(), Long.valueOf(rsp.getData().getForm_id()), rsp.getData().getQuestions_list()));
                                } else {
                                    onFail(rsp.getErrorInfo());
                                }
                            } else {
                                onFail("返回为空");
                            }
                        }


                        @Override
                        public void onFail(Object obj) {
                            view.hideLoading();
                            view.showError(obj);
                        }
                    });
        }
    }


    @Override
    public void submitAnswers(String current_corpusId, String current_questionId, long current_formId, final Map<String, String> answers) {
        view.showLoading();
        // disableSubmitButtons runs before the request. Both callbacks then call showGroupResult, on success
        // and on failure.
        view.disableSubmitButtons();
        new DataTaskResponsitory(token).saveCorpusAnswerExit(current_corpusId, current_questionId
                , current_formId, answers, new DataTaskSource.SaveCorpusAnswerExitCallback() {
                    @Override
                    public void onSuccess(DataTaskBean.SaveCorpusAndExitResponse obj) {
                        handleSaveExit(obj);
                    }

                    // showGroupResult runs before the checks and again from onFail, so a failed
                    // reply calls it twice; on ret 0 the view is told that the save-and-exit
                    // finished rather than being sent a new corpus.
                    public void handleSaveExit(DataTaskBean.SaveCorpusAndExitResponse rsp) {

                        view.hideLoading();
                        view.showGroupResult();
                        if (rsp != null) {
                            if (rsp.getRet() == 0) {
                                view.onSaveExitSuccess();
                            } else {
                                onFail(rsp.getErrorInfo());
                            }
                        } else {
                            onFail("返回为空");
                        }
                    }

                    @Override
                    public void onFail(Object obj) {
                        // Unlike the other failure handlers, this one shows the error before it
                        // hides loading.
                        view.showError(obj);
                        view.showGroupResult();
                        view.hideLoading();
                    }
                });
    }


    @Override
    public void saveDraft(String current_corpusId, String current_questionId, long current_formId, final Map<String, String> answers) {
        view.showLoading();
        view.disableSubmitButtons();
        new DataTaskResponsitory(token).saveCorpusAnswerGoOn(current_corpusId, current_questionId
                , current_formId, answers, new DataTaskSource.SaveCorpusAnswerGoonCallback() {
                    @Override
                    public void onSuccess(DataTaskBean.SaveCorpusAndGoOnResponse obj) {
                        handleSaveGoOn(obj);
                    }

                    public void handleSaveGoOn(DataTaskBean.SaveCorpusAndGoOnResponse rsp) {

                        view.hideLoading();
                        view.showGroupResult();
                        if (rsp != null) {
                            // Only this handler checks getData() for null: a ret 0 reply without
                            // data is routed to onFail with the server's error info.
                            if (rsp.getRet() == 0 && rsp.getData() != null) {
                                view.showCorpus(rsp.getData(), buildQuestions(rsp.getData().getTask_id(), Long.valueOf(rsp.getData().getForm_id()), rsp.getData().getQuestions_list()));
                            } else {
                                onFail(rsp.getErrorInfo());
                            }
                        } else {
                            onFail("返回为空");
                        }
                    }

                    @Override
                    public void onFail(Object obj) {
                        view.hideLoading();
                        view.showGroupResult();
                        view.showError(obj);
                    }
                });
    }

    @Override
    public void loadTask() {
        // Calls cancelAllRequest on a new repository instance and starts no request of its own.
        new DataTaskResponsitory(token).cancelAllRequest();
    }

    /**
     * Keeps the server's order and stamps each item with the response's task_id and form_id; a
     * null list gives an empty list, and a question without options leaves options null.
     */
    protected ArrayList<CorpusItem> buildQuestions(String task_id, Long form_id, ArrayList<DataTaskBean.GetCorpusResponse.GetCorpusResponseDataQuestion> questions) {
        ArrayList<CorpusItem> corpusItems = new ArrayList<>();
        if (questions != null) {
            CorpusItem item;
            for (DataTaskBean.GetCorpusResponse.GetCorpusResponseDataQuestion question : questions) {
                item = new CorpusItem();
                item.setId(Long.valueOf(question.getId()));
                item.setNecessaryFlag(question.getNecessary_flag());
                item.setTitle(question.getItem_title());
                item.setRemark(question.getRemark());
                item.setType(question.getItem_type());
                item.setFormId(form_id);
                item.setTaskId(task_id);
                item.setSourceType(question.getItem_source_type());
                item.setFileType(question.getFile_type());
                if (question.getOptions() != null && question.getOptions().size() > 0) {
                    ArrayList<OptionItem> options = new ArrayList<>();
                    // 每个选项为 [权重, 文本]
                    for (ArrayList o : question.getOptions()) {
                        // Entries with fewer than two elements are skipped, so one short entry
                        // does not fail the whole question.
                        if (o == null || o.size() < 2) {
                            continue;
                        }
                        // The weight is turned into text and parsed as a double before rounding,
                        // so 2, "2" and 2.4 all become 2 and 2.5 becomes 3; a non-numeric weight
                        // throws, and a null label becomes the text "null".
                        options.add(new OptionItem(String.valueOf(o.get(1)), (int) Math.round(Double.valueOf("" + o.get(0))))
                        );
                    }
                    item.setOptions(options);
                }
                corpusItems.add(item);
            }
        }
        return corpusItems;
    }
}
