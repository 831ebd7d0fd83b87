/*
 * Implements DataTaskSource for corpus tasks. It forwards uploading files, fetching the next
 * corpus item, saving an answer and then exiting or continuing, reverting an item, and cancelling,
 * each to a RemoteDataTaskDataSource built for one app label. Arguments and callbacks pass through
 * unchanged, and results come back only through the callbacks.
 */
package com.tencent.tesly.data;

import com.tencent.tesly.data.remote.RemoteDataTaskDataSource;
import com.tencent.tesly.data.test.TestDataTaskDataSource;

import java.util.ArrayList;
import java.util.Map;

public class DataTaskResponsitory implements DataTaskSource {
    private TestDataTaskDataSource mTestDataSource;
    private RemoteDataTaskDataSource mRemoteDataSource;

    /**
     * appLabel is fixed here and handed to the remote source, so one instance serves a single
     * label. Working with another label needs a new repository.
     */
    public DataTaskResponsitory(final String appLabel) {
        mTestDataSource = new TestDataTaskDataSource() ;
        mRemoteDataSource = new RemoteDataTaskDataSource(appLabel);
    }


    @Override
    public void uploadDataTaskFiles(ArrayList<String> files, UploadDataTaskFilesCallback callback) {
        mRemoteDataSource.uploadDataTaskFiles(files, callback);
    }

    @Override
    public void getNextCorpus(String accessToken, String taskId, long corpusId, GetNextCorpusCallback callback) {
        // taskId and the long corpusId are forwarded unchanged. corpusId stays a long from caller
        // to remote source.
        mRemoteDataSource.getNextCorpus(accessToken, taskId, corpusId, callback);
    }

    @Override
    public void saveCorpusAnswerExit(String accessToken, String taskId, long corpusId,Map<String, String> params, SaveCorpusAnswerExitCallback callback) {
        // The Exit and GoOn saves take identical arguments. They differ only in which remote
        // method and callback type are used.
        mRemoteDataSource.saveCorpusAnswerExit(accessToken, taskId, corpusId, params, callback);
    }

    @Override
    public void saveCorpusAnswerGoOn(String accessToken, String taskId,long corpusId,Map<String, String> params, SaveCorpusAnswerGoonCallback callback) {
        mRemoteDataSource.saveCorpusAnswerGoOn(accessToken, taskId, corpusId, params, callback);
    }

    @Override
    public void revertCorpus(String accessToken, String taskId, long corpusId, RevertCorpusCallback callback) {
        mRemoteDataSource.revertCorpus(accessToken, taskId, corpusId, callback);
    }

    @Override
    public void cancelAllRequest() {
        // Every request above goes through mRemoteDataSource, so cancellation is directed at that
        // same instance.
        mRemoteDataSource.cancelAllRequest();
    }
}
