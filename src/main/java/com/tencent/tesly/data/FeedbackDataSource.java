/*
 * Contract for bug-feedback operations: uploading a report with progress, listing and reading
 * feedback, uploading coverage and SDK analysis files, and reading appeal results. UploadCallback
 * is the one callback with an extra progress method. uploadSdkAnalysisFile's callback is the one
 * typed with a concrete response class; the others use Object.
 */
package com.tencent.tesly.data;

import com.tencent.tesly.api.response.BugAppealInfoResponse;
import com.tencent.tesly.api.response.BugAppealResultInfoResponse;
import com.tencent.tesly.api.response.UploadSdkAnalysisFileResponse;
import com.tencent.tesly.api.response.UserBugsResponse;
import com.tencent.tesly.base.Callbacks;
import com.tencent.tesly.data.bean.FeedbackBean;
import com.tencent.tesly.data.param.FeedbackParams;

import java.io.File;

public interface FeedbackDataSource {
    interface UploadCallback extends Callbacks.ResultCallback<Object>{
        /**
         * Progress hook on top of the result callbacks; only upload uses this callback type.
         */
        public void onUpdateProgress(int progress);
    }
    void upload(FeedbackParams params, String accessToken, UploadCallback callback);

    interface GetFeedbackListCallback extends Callbacks.ResultCallback<Object>{}
    /**
     * bugId, type and the two time strings are passed as given; the times are strings, not parsed
     * dates.
     */
    void getFeedbackList(String accessToken, String bugId, int type, String lastTime, String startTime, GetFeedbackListCallback callback);

    interface GetFeedbackDetailCallback extends Callbacks.ResultCallback<Object>{}
    void getFeedbackDetail(String accessToken, String bugId, GetFeedbackDetailCallback callback);

    interface UploadCoverageFileCallback extends Callbacks.ResultCallback<Object>{}
    /**
     * Takes the file as a path string, unlike uploadSdkAnalysisFile, which takes a File.
     */
    void uploadCoverageFile(String key, String accessToken, String filePath, UploadCoverageFileCallback callback);

    interface UploadSdkAnalysisFileCallback extends Callbacks.ResultCallback<UploadSdkAnalysisFileResponse>{}
    void uploadSdkAnalysisFile(String key, File file, UploadSdkAnalysisFileCallback callback);

    interface GetAppealResultCallback extends Callbacks.ResultCallback<Object> {
    }

    /**
     * The bug id comes before the access token here, the reverse of getFeedbackDetail's order.
     */
    void getAppealResult(String mBugId, String mAccessToken, GetAppealResultCallback callback);
}
