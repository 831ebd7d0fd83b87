/*
 * Handles the remote side of a data task: uploading files, fetching the next corpus item, saving
 * answers and reverting an item. Every request is tagged with the string given to the constructor,
 * which lets cancelAllRequest abort all of this instance's outstanding calls at once. Each request
 * also carries a CA-UTCTimestamp from DateUtils and a CA-Nonce from UuidGenerator, both computed
 * anew for every call. Network failures are reported as NETWORK_ERROR_TIP followed by the
 * exception message.
 */
package com.tencent.tesly.data.remote;

import com.tencent.tesly.api.ssl.SSLApi;
import com.tencent.tesly.data.DataTaskSource;
import com.tencent.tesly.data.bean.DataTaskBean;
import com.tencent.tesly.data.callback.MyCallback;
import com.tencent.tesly.util.DateUtils;
import com.tencent.tesly.util.UuidGenerator;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;

public class RemoteDataTaskDataSource implements DataTaskSource {

    /**
     * This fixed user-facing prefix goes in front of every network error message from this class.
     * A null exception message is appended as the text "null".
     */
    private static final String NETWORK_ERROR_TIP = "网络异常，请稍后重试。";

    /**
     * Tag set on every request built here. cancelAllRequest cancels by this tag, so two instances
     * that share a tag cancel each other's requests.
     */
    private String mRequestTag;

    public RemoteDataTaskDataSource(String requestTag) {
        mRequestTag = requestTag;
    }

    /**
     * A null or empty list fails at once through the callback, and no request is made.
     */
    @Override
    public void uploadDataTaskFiles(ArrayList<String> filePaths, final UploadDataTaskFilesCallback callback) {
        if (filePaths == null || filePaths.size() == 0) {
            callback.onFail("待上传文件为空");
        } else {
            PostFormBuilder builder = OkHttpUtils.post()
                    .url(SSLApi.UPLOAD_DATATASK_FILE.url);
            // Paths whose file does not exist are skipped without notice, and every existing file
            // goes under the same form field "name". If none of the paths exist, the request is
            // still sent, carrying only the timestamp and nonce.
            for (String path : filePaths) {
                File file = new File(path);
                if (file.exists()) {
                    builder.addFile("name", file.getName(), file);
                }
            }
            // The Connection: close header asks for the connection not to be reused after this
            // upload.
            builder.addParams("CA-UTCTimestamp", DateUtils.correctedTimestampSeconds())
                    .addParams("CA-Nonce", UuidGenerator.generateUuid())
                    .tag(mRequestTag).addHeader("Connection", "close")
                    .build()
                    .execute(new MyCallback<DataTaskBean.UploadDataTaskFileResponse>(DataTaskBean.UploadDataTaskFileResponse.class) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            callback.onFail(NETWORK_ERROR_TIP + e.getMessage());
                        }

                        @Override
                        public void onResponse(DataTaskBean.UploadDataTaskFileResponse response, int id) {
                            callback.onSuccess(response);
                        }

                    });
        }
    }

    /**
     * Fetches the next corpus item for the given user, task and form. The formId is turned into
     * text by concatenating it with an empty string.
     */
    @Override
    public void getNextCorpus(String userName, String taskId, long formId, final GetNextCorpusCallback callback) {
        OkHttpUtils
                .get()
                .url(SSLApi.GET_NEXT_CORPUS.url)
                .addParams("username", userName)
                .addParams("task_id", taskId)
                .addParams("form_id", "" + formId)
                .addParams("CA-UTCTimestamp", DateUtils.correctedTimestampSeconds())
                .addParams("CA-Nonce", UuidGenerator.generateUuid())
                .tag(mRequestTag)
                .build()
                .execute(new MyCallback<DataTaskBean.GetCorpusResponse>(DataTaskBean.GetCorpusResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(NETWORK_ERROR_TIP + e.getMessage());
                    }

                    @Override
                    public void onResponse(DataTaskBean.GetCorpusResponse response, int id) {
                        callback.onSuccess(response);
                    }

                });
    }

    /**
     * Writes username, task_id and form_id into the caller's answerMap before sending, replacing
     * any entries that already have those keys. The map is changed for the caller and must accept
     * put, since an unmodifiable map throws UnsupportedOperationException here.
     */
    @Override
    public void saveCorpusAnswerExit(String userName, String taskId, long formId, Map<String, String> answerMap, final SaveCorpusAnswerExitCallback callback) {
        answerMap.put("username", userName);
        answerMap.put("task_id", taskId);
        answerMap.put("form_id", "" + formId);
        OkHttpUtils
                .post()
                .url(SSLApi.SAVE_CORPUS_ANSWER_EXIT.url)
                .params(answerMap)
                .addParams("CA-UTCTimestamp", DateUtils.correctedTimestampSeconds())
                .addParams("CA-Nonce", UuidGenerator.generateUuid())
                .tag(mRequestTag)
                .build()
                .execute(new MyCallback<DataTaskBean.SaveCorpusAndExitResponse>(DataTaskBean.SaveCorpusAndExitResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(NETWORK_ERROR_TIP + e.getMessage());
                    }

                    @Override
                    public void onResponse(DataTaskBean.SaveCorpusAndExitResponse response, int id) {
                        callback.onSuccess(response);
                    }

                });
    }

    /**
     * Sends the same body as saveCorpusAnswerExit, including the changes to answerMap. It posts to
     * the SAVE_CORPUS_ANSWER_GOON endpoint and expects a SaveCorpusAndGoOnResponse.
     */
    @Override
    public void saveCorpusAnswerGoOn(String userName, String taskId, long formId, Map<String, String> answerMap, final SaveCorpusAnswerGoonCallback callback) {
        answerMap.put("username", userName);
        answerMap.put("task_id", taskId);
        answerMap.put("form_id", "" + formId);
        OkHttpUtils
                .post()
                .url(SSLApi.SAVE_CORPUS_ANSWER_GOON.url)
                .params(answerMap)
                .addParams("CA-UTCTimestamp", DateUtils.correctedTimestampSeconds())
                .addParams("CA-Nonce", UuidGenerator.generateUuid())
                .tag(mRequestTag)
                .build()
                .execute(new MyCallback<DataTaskBean.SaveCorpusAndGoOnResponse>(DataTaskBean.SaveCorpusAndGoOnResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(NETWORK_ERROR_TIP + e.getMessage());
                    }

                    @Override
                    public void onResponse(DataTaskBean.SaveCorpusAndGoOnResponse response, int id) {
                        callback.onSuccess(response);
                    }

                });
    }

    /**
     * Sent as a GET with the same identifying fields as getNextCorpus, and answered as a
     * RevertCorpusResponse.
     */
    @Override
    public void revertCorpus(String userName, String taskId, long formId, final RevertCorpusCallback callback) {
        OkHttpUtils
                .get()
                .url(SSLApi.REVERT_CORPUS.url)
                .addParams("username", userName)
                .addParams("task_id", taskId)
                .addParams("form_id", "" + formId)
                .addParams("CA-UTCTimestamp", DateUtils.correctedTimestampSeconds())
                .addParams("CA-Nonce", UuidGenerator.generateUuid())
                .tag(mRequestTag)
                .build()
                .execute(new MyCallback<DataTaskBean.RevertCorpusResponse>(DataTaskBean.RevertCorpusResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(NETWORK_ERROR_TIP + e.getMessage());
                    }

                    @Override
                    public void onResponse(DataTaskBean.RevertCorpusResponse response, int id) {
                        callback.onSuccess(response);
                    }

                });
    }

    /**
     * Cancels only requests that carry mRequestTag, across every method of this instance. Requests
     * tagged differently are left running.
     */
    @Override
    public void cancelAllRequest() {
        OkHttpUtils.getInstance().cancelTag(mRequestTag);
    }

}
