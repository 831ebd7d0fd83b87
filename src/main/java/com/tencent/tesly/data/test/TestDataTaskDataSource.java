/*
 * Implements DataTaskSource entirely in memory: each method ignores its user, task, form and
 * answer arguments, builds a response from fixed values and hands it to the callback's onSuccess
 * before returning. Callers therefore get their result synchronously on the calling thread. No
 * state is shared between calls and no call order is needed. getNextCorpus, saveCorpusAnswerGoOn
 * and revertCorpus each build their own GetCorpusResponseData from scratch. Every response carries
 * ret 0, and no method reaches any failure path on its callback.
 */
package com.tencent.tesly.data.test;

import com.tencent.tesly.data.DataTaskSource;
import com.tencent.tesly.data.bean.DataTaskBean.GetCorpusResponse;
import com.tencent.tesly.data.bean.DataTaskBean.RevertCorpusResponse;
import com.tencent.tesly.data.bean.DataTaskBean.SaveCorpusAndExitResponse;
import com.tencent.tesly.data.bean.DataTaskBean.SaveCorpusAndGoOnResponse;
import com.tencent.tesly.data.bean.DataTaskBean.UploadDataTaskFileResponse;

import java.util.ArrayList;
import java.util.Map;

/**
 * Has no fields, so separate instances behave the same and one call never affects another.
 */
public class TestDataTaskDataSource implements DataTaskSource {
    @Override
    public void uploadDataTaskFiles(ArrayList<String> files, UploadDataTaskFilesCallback callback) {
        // Always reports exactly one uploaded file entry, however many paths are in files,
        // including when the list is empty.
        UploadDataTaskFileResponse uploadDataTaskFileResponse = new UploadDataTaskFileResponse();
        uploadDataTaskFileResponse.setRet(0);
        uploadDataTaskFileResponse.setMsg("成功咯");
        ArrayList<UploadDataTaskFileResponse.FileUploadResponseDataFiles> listData = new ArrayList<>();
        UploadDataTaskFileResponse.FileUploadResponseData dataData = new UploadDataTaskFileResponse.FileUploadResponseData();
        UploadDataTaskFileResponse.FileUploadResponseDataFiles fileUploadResponseDataFiles = new UploadDataTaskFileResponse.FileUploadResponseDataFiles();
        // ArrayList.toString gives the bracketed, comma-separated form, so ["a.wav", "b.wav"]
        // becomes the single uuid "[a.wav, b.wav]". A null files list throws NullPointerException
        // here, before the callback is ever reached.
        fileUploadResponseDataFiles.setUuid(files.toString());
        fileUploadResponseDataFiles.setDeleteType("delete");
        fileUploadResponseDataFiles.setDeleteUrl("http://123456");
        listData.add(fileUploadResponseDataFiles);
        dataData.setFiles(listData);
        uploadDataTaskFileResponse.setData(dataData);
        // Runs inside this method, so any code the caller places after uploadDataTaskFiles sees
        // the result as already delivered.
        callback.onSuccess(uploadDataTaskFileResponse);
    }

    @Override
    public void getNextCorpus(String userId, String taskId, long formId, GetNextCorpusCallback callback) {
        // formId is not read: the returned form id is always 1 and task id "10086", whatever was
        // asked for.
        GetCorpusResponse getCorpusResponse = new GetCorpusResponse();
        getCorpusResponse.setRet(0);
        getCorpusResponse.setMsg("一切正常");
        GetCorpusResponse.GetCorpusResponseData getCorpusResponseData = new GetCorpusResponse.GetCorpusResponseData();
        // Both counters are constants, so a caller that increments or compares done_form_count
        // across calls will see no change.
        getCorpusResponseData.setDone_form_count(100L);
        getCorpusResponseData.setCountdown_timer(1000L);
        getCorpusResponseData.setTask_id("10086");
        getCorpusResponseData.setForm_id(1L);
        getCorpusResponseData.setSurvey_title("音频录制任务");
        getCorpusResponseData.setSurvey_remark("");

        // Builds three questions with ids 1, 2 and 3, all of item_type "file". Each one is a new
        // object added to a fresh list on every call.
        ArrayList<GetCorpusResponse.GetCorpusResponseDataQuestion> listData = new ArrayList<>();
        GetCorpusResponse.GetCorpusResponseDataQuestion getCorpusResponseDataQuestion1 = new GetCorpusResponse.GetCorpusResponseDataQuestion();
        getCorpusResponseDataQuestion1.setId(1L);
        getCorpusResponseDataQuestion1.setItem_title("请录制「阿明好帅，阿明好帅，阿明好帅，阿明好帅，阿明好帅」，并上传");
        getCorpusResponseDataQuestion1.setRemark("");
        getCorpusResponseDataQuestion1.setItem_type("file");
        // Only question 1 is marked necessary (flag 1); questions 2 and 3 use flag 0. This lets a
        // caller test the path where some answers may be left blank.
        getCorpusResponseDataQuestion1.setNecessary_flag(1);
        listData.add(getCorpusResponseDataQuestion1);

        GetCorpusResponse.GetCorpusResponseDataQuestion getCorpusResponseDataQuestion2 = new GetCorpusResponse.GetCorpusResponseDataQuestion();
        getCorpusResponseDataQuestion2.setId(2L);
        getCorpusResponseDataQuestion2.setItem_title("请录制『不能说的秘密』，并上传");
        getCorpusResponseDataQuestion2.setRemark("");
        getCorpusResponseDataQuestion2.setItem_type("file");
        getCorpusResponseDataQuestion2.setNecessary_flag(0);
        listData.add(getCorpusResponseDataQuestion2);

        GetCorpusResponse.GetCorpusResponseDataQuestion getCorpusResponseDataQuestion3 = new GetCorpusResponse.GetCorpusResponseDataQuestion();
        getCorpusResponseDataQuestion3.setId(3L);
        getCorpusResponseDataQuestion3.setItem_title("请录制「天青色等烟雨，而我在等你」，并上传");
        getCorpusResponseDataQuestion3.setRemark("");
        getCorpusResponseDataQuestion3.setItem_type("file");
        getCorpusResponseDataQuestion3.setNecessary_flag(0);
        listData.add(getCorpusResponseDataQuestion3);

        getCorpusResponseData.setQuestions_list(listData);
        getCorpusResponse.setData(getCorpusResponseData);
        // The response is complete before onSuccess is called, so the callback sees all three
        // questions at once.
        callback.onSuccess(getCorpusResponse);
    }

    @Override
    public void saveCorpusAnswerExit(String userId, String taskId, long formId, Map<String, String> answerMap, SaveCorpusAnswerExitCallback callback) {
        // answerMap is never read, so saving succeeds for any answers, including an empty or null
        // map.
        SaveCorpusAndExitResponse saveCorpusAndExitResponse = new SaveCorpusAndExitResponse();
        saveCorpusAndExitResponse.setRet(0);
        saveCorpusAndExitResponse.setMsg("正常");
        // The exit response carries only ret and msg and no data, unlike the go-on variant below.
        callback.onSuccess(saveCorpusAndExitResponse);
    }

    @Override
    public void saveCorpusAnswerGoOn(String userId, String taskId, long formId, Map<String, String> answerMap, SaveCorpusAnswerGoonCallback callback) {
        // Returns the same next form as getNextCorpus: the same ids, titles, flags and counters.
        // It is rebuilt here as separate objects rather than shared, so a change to one method's
        // data has to be copied into the other by hand to keep them matching.
        SaveCorpusAndGoOnResponse saveCorpusAndGoOnResponse = new SaveCorpusAndGoOnResponse();
        saveCorpusAndGoOnResponse.setRet(0);
        saveCorpusAndGoOnResponse.setMsg("正常");
        // Saving and moving on does not advance form_id or done_form_count; the next form is again
        // form 1 with count 100.
        GetCorpusResponse.GetCorpusResponseData getCorpusResponseData = new GetCorpusResponse.GetCorpusResponseData();
        getCorpusResponseData.setDone_form_count(100L);
        getCorpusResponseData.setCountdown_timer(1000L);
        getCorpusResponseData.setTask_id("10086");
        getCorpusResponseData.setForm_id(1L);
        getCorpusResponseData.setSurvey_title("音频录制任务");
        getCorpusResponseData.setSurvey_remark("");

        ArrayList<GetCorpusResponse.GetCorpusResponseDataQuestion> listData = new ArrayList<>();
        GetCorpusResponse.GetCorpusResponseDataQuestion getCorpusResponseDataQuestion1 = new GetCorpusResponse.GetCorpusResponseDataQuestion();
        getCorpusResponseDataQuestion1.setId(1L);
        getCorpusResponseDataQuestion1.setItem_title("请录制「阿明好帅，阿明好帅，阿明好帅，阿明好帅，阿明好帅」，并上传");
        getCorpusResponseDataQuestion1.setRemark("");
        getCorpusResponseDataQuestion1.setItem_type("file");
        getCorpusResponseDataQuestion1.setNecessary_flag(1);
        listData.add(getCorpusResponseDataQuestion1);

        GetCorpusResponse.GetCorpusResponseDataQuestion getCorpusResponseDataQuestion2 = new GetCorpusResponse.GetCorpusResponseDataQuestion();
        getCorpusResponseDataQuestion2.setId(2L);
        getCorpusResponseDataQuestion2.setItem_title("请录制『不能说的秘密』，并上传");
        getCorpusResponseDataQuestion2.setRemark("");
        getCorpusResponseDataQuestion2.setItem_type("file");
        getCorpusResponseDataQuestion2.setNecessary_flag(0);
        listData.add(getCorpusResponseDataQuestion2);

        GetCorpusResponse.GetCorpusResponseDataQuestion getCorpusResponseDataQuestion3 = new GetCorpusResponse.GetCorpusResponseDataQuestion();
        getCorpusResponseDataQuestion3.setId(3L);
        getCorpusResponseDataQuestion3.setItem_title("请录制「天青色等烟雨，而我在等你」，并上传");
        getCorpusResponseDataQuestion3.setRemark("");
        getCorpusResponseDataQuestion3.setItem_type("file");
        getCorpusResponseDataQuestion3.setNecessary_flag(0);
        listData.add(getCorpusResponseDataQuestion3);

        getCorpusResponseData.setQuestions_list(listData);
        // The go-on response wraps a GetCorpusResponseData, so callers can reuse the code they use
        // for getNextCorpus results.
        saveCorpusAndGoOnResponse.setData(getCorpusResponseData);
        callback.onSuccess(saveCorpusAndGoOnResponse);
    }

    @Override
    public void revertCorpus(String userId, String taskId, long formId, RevertCorpusCallback callback) {
        // Reverting yields a different question set from getNextCorpus: a different survey title
        // and two questions instead of three. The task id, form id and counters stay the same.
        RevertCorpusResponse getNextCorpusResponse = new RevertCorpusResponse();
        getNextCorpusResponse.setRet(0);
        getNextCorpusResponse.setMsg("一切正常");
        GetCorpusResponse.GetCorpusResponseData getCorpusResponseData = new GetCorpusResponse.GetCorpusResponseData();
        getCorpusResponseData.setDone_form_count(100L);
        getCorpusResponseData.setCountdown_timer(1000L);
        getCorpusResponseData.setTask_id("10086");
        getCorpusResponseData.setForm_id(1L);
        getCorpusResponseData.setSurvey_title("问卷title");
        getCorpusResponseData.setSurvey_remark("");

        ArrayList<GetCorpusResponse.GetCorpusResponseDataQuestion> listData = new ArrayList<>();
        GetCorpusResponse.GetCorpusResponseDataQuestion getCorpusResponseDataQuestion1 = new GetCorpusResponse.GetCorpusResponseDataQuestion();
        getCorpusResponseDataQuestion1.setId(1L);
        getCorpusResponseDataQuestion1.setItem_title("问题标题1-换一组");
        getCorpusResponseDataQuestion1.setRemark("");
        getCorpusResponseDataQuestion1.setItem_type("file");
        // As in the other sets, only the first question is required; question 2 uses flag 0.
        getCorpusResponseDataQuestion1.setNecessary_flag(1);
        listData.add(getCorpusResponseDataQuestion1);

        GetCorpusResponse.GetCorpusResponseDataQuestion getCorpusResponseDataQuestion2 = new GetCorpusResponse.GetCorpusResponseDataQuestion();
        getCorpusResponseDataQuestion2.setId(2L);
        getCorpusResponseDataQuestion2.setItem_title("问题标题2-换一组");
        getCorpusResponseDataQuestion2.setRemark("");
        getCorpusResponseDataQuestion2.setItem_type("file");
        getCorpusResponseDataQuestion2.setNecessary_flag(0);
        listData.add(getCorpusResponseDataQuestion2);
        getCorpusResponseData.setQuestions_list(listData);
        getNextCorpusResponse.setData(getCorpusResponseData);
        // This response is built fresh for each call, so a caller may change it without affecting
        // later revertCorpus results.
        callback.onSuccess(getNextCorpusResponse);
    }

    @Override
    public void cancelAllRequest() {

    }
}
