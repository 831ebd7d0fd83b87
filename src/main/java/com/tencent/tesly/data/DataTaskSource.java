/*
 * Contract for data-task operations on corpus items. Each operation has a callback whose type
 * argument is the matching response class nested in DataTaskBean. Calls report only through their
 * callbacks, and cancelAllRequest is the one call that takes no callback.
 */
package com.tencent.tesly.data;

import com.tencent.tesly.base.Callbacks;
import com.tencent.tesly.data.bean.DataTaskBean;

import java.util.ArrayList;
import java.util.Map;

public interface DataTaskSource {
    interface UploadDataTaskFilesCallback extends Callbacks.ResultCallback<DataTaskBean.UploadDataTaskFileResponse>{};
    /**
     * Takes the entries as an ArrayList of strings rather than File objects.
     */
    void uploadDataTaskFiles(ArrayList<String> paramsList, UploadDataTaskFilesCallback callback);

    interface GetNextCorpusCallback extends Callbacks.ResultCallback<DataTaskBean.GetCorpusResponse>{};
    void getNextCorpus(String accessToken, String taskId, long corpusId, GetNextCorpusCallback callback);

    interface SaveCorpusAnswerExitCallback extends Callbacks.ResultCallback<DataTaskBean.SaveCorpusAndExitResponse>{};
    /**
     * answerMap carries the answers as string pairs. The GoOn variant below shares this signature
     * and differs only in its callback and response type.
     */
    void saveCorpusAnswerExit(String accessToken, String taskId, long corpusId, Map<String, String> answerMap, SaveCorpusAnswerExitCallback callback);

    interface SaveCorpusAnswerGoonCallback extends Callbacks.ResultCallback<DataTaskBean.SaveCorpusAndGoOnResponse>{};
    void saveCorpusAnswerGoOn(String accessToken, String taskId, long corpusId, Map<String, String> answerMap, SaveCorpusAnswerGoonCallback callback);

    interface RevertCorpusCallback extends Callbacks.ResultCallback<DataTaskBean.RevertCorpusResponse>{};
    void revertCorpus(String accessToken, String taskId, long corpusId,RevertCorpusCallback callback);

    void cancelAllRequest();
}
