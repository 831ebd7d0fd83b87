/*
 * Implements FeedbackDataSource by forwarding every call to a RemoteFeedbackDataSource created in
 * the constructor. Argument order is kept and the caller's callback is passed through unchanged,
 * including UploadCallback with its progress method.
 */
package com.tencent.tesly.data;

import com.tencent.tesly.data.param.FeedbackParams;
import com.tencent.tesly.data.remote.RemoteFeedbackDataSource;

import java.io.File;

public class FeedbackDepository implements FeedbackDataSource {
    private RemoteFeedbackDataSource mRemoteFeedbackDataSource;
    public FeedbackDepository(){
        mRemoteFeedbackDataSource = new RemoteFeedbackDataSource();
    }

    @Override
    public void upload(FeedbackParams params, String accessToken, UploadCallback callback) {
        // Any progress updates reach the caller through this same callback object, since it is
        // passed on as received.
        mRemoteFeedbackDataSource.upload(params, accessToken, callback);
    }

    @Override
    public void getFeedbackList(String accessToken, String bugId, int type, String lastTime, String startTime, GetFeedbackListCallback callback) {
        mRemoteFeedbackDataSource.getFeedbackList(accessToken, bugId, type, lastTime, startTime, callback);
    }

    @Override
    public void getFeedbackDetail(String accessToken, String bugId, GetFeedbackDetailCallback callback) {
        mRemoteFeedbackDataSource.getFeedbackDetail(accessToken, bugId, callback);
    }

    @Override
    public void uploadCoverageFile(String appKey, String appId, String filePath, UploadCoverageFileCallback callback) {
        // The three strings go on by position, so their order must match the remote method's
        // parameters exactly.
        mRemoteFeedbackDataSource.uploadCoverageFile(appKey, appId, filePath, callback);
    }

    @Override
    public void uploadSdkAnalysisFile(String zipUrl, File savePath, UploadSdkAnalysisFileCallback callback) {
        // The File is passed on as received, with no existence check here.
        mRemoteFeedbackDataSource.uploadSdkAnalysisFile(zipUrl, savePath, callback);
    }

    @Override
    public void getAppealResult(String mBugId, String mAccessToken, GetAppealResultCallback callback) {
        // Keeps the interface's order: bug id first, then access token.
        mRemoteFeedbackDataSource.getAppealResult( mBugId, mAccessToken, callback);
    }
}
