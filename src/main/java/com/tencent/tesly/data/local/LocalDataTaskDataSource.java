/*
 * Fulfils DataTaskSource without doing any work: every method returns at once, leaves its
 * arguments untouched and never calls its callback.
 */
package com.tencent.tesly.data.local;

import com.tencent.tesly.data.DataTaskSource;

import java.util.ArrayList;
import java.util.Map;

public class LocalDataTaskDataSource implements DataTaskSource {
    @Override
    public void uploadDataTaskFiles(ArrayList<String> filePaths, UploadDataTaskFilesCallback uploadDataTaskFilesCallback) {

    }

    @Override
    public void getNextCorpus(String userName, String taskId, long lastCorpusId, GetNextCorpusCallback getNextCorpusCallback) {

    }

    @Override
    public void saveCorpusAnswerExit(String userName, String taskId, long corpusId, Map<String, String> mAttribAnswer, SaveCorpusAnswerExitCallback saveCorpusAnswerExitCallback) {

    }

    @Override
    public void saveCorpusAnswerGoOn(String userName, String taskId, long corpusId, Map<String, String> mAttribAnswer, SaveCorpusAnswerGoonCallback saveCorpusAnswerGoonCallback) {

    }

    @Override
    public void revertCorpus(String userName, String taskId, long lastCorpusId, RevertCorpusCallback revertCorpusCallback) {

    }

    /**
     * No request is ever started in this class, so there is nothing for this to cancel.
     */
    @Override
    public void cancelAllRequest() {

    }



}
