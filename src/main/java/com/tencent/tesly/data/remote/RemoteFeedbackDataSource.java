/*
 * Sends bug feedback and related files to the server over HTTP, and reports each result through
 * the callback interfaces of FeedbackDataSource. Feedback upload runs as an RxJava pipeline.
 * First, upload lists the files and zips the screenshot directory on an IO thread. Next,
 * uploadFile posts each file, and zip waits for all of them and folds the returned uuids into the
 * bug map. Finally, uploadFeedback posts the params as JSON. Progress across the file uploads is
 * tracked in the shared byte counters mTotal, mCurrent and mLast; parseFileList fills mTotal
 * before any upload starts. The other methods each send one request with a token built from their
 * identifiers and pass the response or error message to the callback.
 */
package com.tencent.tesly.data.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.tesly.api.response.BugAppealInfoResponse;
import com.tencent.tesly.api.response.BugAppealResultInfoResponse;
import com.tencent.tesly.api.response.UploadSdkAnalysisFileResponse;
import com.tencent.tesly.api.response.UserBugsResponse;
import com.tencent.tesly.api.ssl.SSLApi;
import com.tencent.tesly.controller.TimeController;
import com.tencent.tesly.data.FeedbackDataSource;
import com.tencent.tesly.data.bean.FeedbackBean;
import com.tencent.tesly.data.callback.MyCallback;
import com.tencent.tesly.data.param.FeedbackParams;
import com.tencent.tesly.screenrecord.ScreenRecorder;
import com.tencent.tesly.util.DateUtils;
import com.tencent.tesly.util.DirectoryZipper;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.TokenUtils;
import com.tencent.tesly.util.UuidGenerator;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.MediaType;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

public class RemoteFeedbackDataSource implements FeedbackDataSource {
    /**
     * Total size in bytes of the files queued by parseFileList, used as the denominator of the
     * percentage in inProgress. The shown code only ever adds to it, so it keeps growing across
     * calls on the same instance.
     */
    protected long mTotal = 0 ;
    /**
     * Bytes counted as sent so far across all file uploads: mLast plus the current file's share of
     * its request total.
     */
    protected long mCurrent = 0 ;
    /**
     * Bytes from file uploads that have already reported reaching the end; it is the base that the
     * next file's progress is added to.
     */
    protected long mLast = 0;

    /**
     * Lists the files to send on an IO thread. Then, on the main thread, it builds one upload
     * observable per path and hands them to the overloaded upload. An exception thrown while
     * listing or zipping reaches onFail with the throwable's message.
     */
    @Override
    public void upload(final FeedbackParams params, final String screenShotPath, final UploadCallback feedbackCallBack) {
        Observable.defer(new Func0<Observable<ArrayList<String>>>() {
            @Override
            public Observable<ArrayList<String>> call() {
                // defer runs parseFileList only at subscription time, so the directory scan and
                // the zip run on the IO scheduler instead of on the caller's thread.
                return Observable.just(parseFileList(screenShotPath));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<String>>() {
            @Override
            public void call(ArrayList<String> paths) {
                // parseFileList returns null only for an empty or null screenShotPath, so the
                // callback fails before any request is made.
                if (paths == null) {
                    feedbackCallBack.onFail("反馈文件不存在");
                    return;
                }
                // Each observable added here is cold: nothing is posted until zip subscribes to
                // it.
                ArrayList<Observable<FeedbackBean.FileUploadResponse>> pathObseravable = new ArrayList<>();
                for (String path : paths) {
                    pathObseravable.add(uploadFile(path, feedbackCallBack));
                }

                upload(params, pathObseravable, feedbackCallBack);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                feedbackCallBack.onFail(throwable.getMessage());
            }
        });
    }

    /**
     * Waits for every file upload, merges their results into params, signs the data and posts the
     * feedback, then reports the response or the first error on the main thread. If any single
     * file upload emits an error, zip errors at once and the feedback itself is never posted.
     */
    protected void upload(final FeedbackParams params, final ArrayList<Observable<FeedbackBean.FileUploadResponse>> pathObseravable,
                          final UploadCallback feedbackCallBack) {
        // The zip function runs once, with one FileUploadResponse per file, in the order of
        // pathObseravable.
        Observable.zip(pathObseravable,new FuncN<FeedbackParams>(){

                @Override
                public FeedbackParams call(Object... args) {
                    String fileUuid="";
                    String videoUuid="";
                    for (Object arg:args) {
                        FeedbackBean.FileUploadResponse resp=( FeedbackBean.FileUploadResponse)arg;
                        // A response counts only when ret is 0 and it carries at least one data
                        // entry; entries without both a uuid and a url are also skipped.
                        if(resp.getRet()==0&&
                                resp.getData()!=null&&
                                resp.getData().size()>0)
                        {
                            for (FeedbackBean.FileUploadResponseData data:resp.getData()) {
                                if(!TextUtils.isEmpty(data.getUuid()) &&
                                        !TextUtils.isEmpty(data.getUrl()))
                                {
                                    // A url ending in .zip sets fileUuid, and the last such entry
                                    // wins. Every other uuid is appended with a trailing
                                    // semicolon, so videos with uuids a and b give videoUuid
                                    // "a;b;".
                                    if(data.getUrl().endsWith(".zip"))
                                    {
                                        fileUuid=data.getUuid();
                                    }
                                    else{
                                        videoUuid+=String.format("%s;",data.getUuid());
                                    }
                                }
                            }
                        }

                    }

                    // Without a zip uuid the function yields null, and uploadFeedback turns that
                    // null into an error instead of posting feedback with no file attached.
                    if(!TextUtils.isEmpty(fileUuid)) {
                        params.getBug().put("fileUuid", fileUuid);
                        params.getBug().put("videoUuid", videoUuid);

                        return params;
                    }
                    return null;
                }
            }).flatMap(new rx.functions.Func1<FeedbackParams, Observable<FeedbackBean.FeedbackUploadResponse>>() {
            @Override
            public Observable<FeedbackBean.FeedbackUploadResponse> call(FeedbackParams zippedParams) {
                // The token is added only when the zip step produced params. It is the TokenUtils
                // hash of username, taskid and fileUuid, concatenated with TokenUtils.secret, all
                // read from the bug map that was just filled in.
                if (zippedParams != null) {
                    String fileUuid = params.getBug().get("fileUuid");
                    String userName = params.getBug().get("username");
                    String taskId = params.getBug().get("taskid");
                    if (!TextUtils.isEmpty(fileUuid)) {
                        String token = TokenUtils.generateToken(userName + taskId + fileUuid + TokenUtils.secret);
                        params.getBug().put("token", token);
                    }
                }

                // zippedParams is passed on even when null, so that the failure surfaces through
                // uploadFeedback's onError.
                return uploadFeedback(zippedParams);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FeedbackBean.FeedbackUploadResponse>() {
            @Override
            public void call(FeedbackBean.FeedbackUploadResponse resp) {
                feedbackCallBack.onSuccess(resp);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                feedbackCallBack.onFail(throwable.getMessage());
            }
        });
    }

    /**
     * Builds the ordered list of paths to upload under screenShotPath and adds each file's size to
     * mTotal. It takes every file in the video subdirectory, then only those files in the
     * attachment subdirectory that ScreenRecorder.isVideoFile accepts, and last the zip that
     * DirectoryZipper makes of the directory.
     */
    protected ArrayList<String> parseFileList(String screenShotPath){
        if(TextUtils.isEmpty(screenShotPath)){
            return null;
        }

        ArrayList<String> list=new ArrayList<>();

        String videoPath = screenShotPath + File.separator + "tesly_video";
        File videoPathFile = new File(videoPath);

        if (videoPathFile.exists()) {
            for (File videoFile : videoPathFile.listFiles()) {
                mTotal=mTotal+videoFile.length();
                list.add(videoFile.getAbsolutePath());
            }
        }

        String attachmentPath = screenShotPath + File.separator + "tesly_attachment_file";
        File attachmentPathFile = new File(attachmentPath);

        if (attachmentPathFile.exists()) {
            for (File attachmentFile : attachmentPathFile.listFiles()) {
                if (ScreenRecorder.isVideoFile(attachmentFile.getAbsolutePath())) {
                    mTotal=mTotal+attachmentFile.length();
                    list.add(attachmentFile.getAbsolutePath());
                }
            }
        }

        // The zip is created here, on the IO thread that runs parseFileList. Its size counts
        // toward mTotal only if the file exists, but its path is appended to the list in either
        // case.
        String zipPath = DirectoryZipper.zipDirectory(screenShotPath);
        File zipFile = new File(zipPath);
        if(zipFile!=null&&zipFile.exists()){
            mTotal=mTotal+zipFile.length();
        }
        TeslyLog.errorLog("onUpdateProgress","length:"+mTotal);

        list.add(zipPath);

        return list;
    }

    /**
     * Returns a cold observable that, once subscribed, posts one file as a multipart form and
     * emits the parsed FileUploadResponse followed by completion. A missing file or a failed
     * request becomes onError instead. Nothing is emitted after the subscriber has unsubscribed.
     */
    protected Observable<FeedbackBean.FileUploadResponse> uploadFile(final String filepath, final UploadCallback callback) {
        return Observable.create(new Observable.OnSubscribe<FeedbackBean.FileUploadResponse>() {
            @Override
            public void call(final Subscriber<? super FeedbackBean.FileUploadResponse> subscriber) {
                File screenShot = new File(filepath);
                if (!screenShot.exists()) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new Throwable("反馈文件不存在"));
                    }
                    return;
                }

                PostFormBuilder builder = OkHttpUtils.post()
                        .url(SSLApi.UPLOAD_FILE.url)
                        .addFile("name", screenShot.getName(), screenShot);
                // Besides the file, the form sends its name, a TokenUtils signature of that name,
                // a corrected timestamp in seconds as CA-UTCTimestamp, and a fresh uuid as
                // CA-Nonce.
                builder.addParams("name", screenShot.getName())
                        .addParams("signature", TokenUtils.signature(screenShot.getName()))
                        .addParams("CA-UTCTimestamp", DateUtils.correctedTimestampSeconds())
                        .addParams("CA-Nonce", UuidGenerator.generateUuid()).
                        addHeader("Connection", "close")
                        .build()
                        .execute(new MyCallback<FeedbackBean.FileUploadResponse>(FeedbackBean.FileUploadResponse.class) {
                            // Set to 1 once this file's progress reaches the end, so later
                            // progress callbacks for the same file neither move mCurrent nor add
                            // to mLast again.
                            int time = 0;

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onError(new Throwable("上传失败：" + e.getMessage(), e.getCause()));
                                }
                            }

                            @Override
                            public void onResponse(FeedbackBean.FileUploadResponse response, int id) {
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onNext(response);
                                    subscriber.onCompleted();
                                }
                            }

                            // Turns this file's progress fraction into overall bytes and a
                            // percentage of mTotal. Example: mTotal is 1000 and a first request of
                            // 400 bytes reaches 0.5, giving mCurrent 0 + 200 = 200, or 20%. At
                            // 1.0, mLast becomes 400. A second request of 600 at 0.5 then gives
                            // 400 + 300 = 700, or 70%.
                            @Override
                            public void inProgress(float progress, long total, int id) {
                                super.inProgress(progress, total, id);
                                TeslyLog.errorLog("onUpdateProgress","progress:"+progress);
                                if (time == 0) {
                                    mCurrent=mLast+(long)(progress*total);
                                }
                                int percent = (int) (mCurrent * 100 / mTotal);
                                // Compared against a value just under 1, so that a final fraction
                                // rounded slightly below 1 still marks the file as finished.
                                if(progress>=0.9999999&&time==0){
                                    time=1;
                                    mLast=mCurrent;
                                }
                                if (callback != null) {
                                    callback.onUpdateProgress(percent);
                                }
                            }

                        });

            }
        });
    }

    /**
     * Posts the whole FeedbackParams object as a JSON body made by Gson and emits the server's
     * response once. If params is null, it emits an error without making a request.
     */
    protected Observable<FeedbackBean.FeedbackUploadResponse> uploadFeedback(final FeedbackParams params) {
        return Observable.create(new Observable.OnSubscribe<FeedbackBean.FeedbackUploadResponse>() {
            @Override
            public void call(final Subscriber<? super FeedbackBean.FeedbackUploadResponse> subscriber) {
                if (params == null) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new Throwable("反馈参数解析失败"));
                    }
                    return;
                }
                OkHttpUtils.postString()
                        .url(SSLApi.UPLOAD_FEEDBACK.url)
                        .content(new Gson().toJson(params))
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .addHeader("Connection", "close")
                        .build()
                        .execute(new MyCallback<FeedbackBean.FeedbackUploadResponse>(FeedbackBean.FeedbackUploadResponse.class) {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onError(new Throwable("提交失败：" + e.getMessage(), e.getCause()));
                                }
                            }

                            @Override
                            public void onResponse(FeedbackBean.FeedbackUploadResponse response, int id) {
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onNext(response);
                                    subscriber.onCompleted();
                                }
                            }
                        });

            }
        });
    }

    /**
     * Sends the app, bug and device maps as form parameters instead of JSON, with no Connection
     * header. Unlike uploadFeedback, it passes the raw network exception to onError.
     */
    protected Observable<FeedbackBean.FeedbackUploadResponse> uploadFeedbackParams(final FeedbackParams params) {
        return Observable.create(new Observable.OnSubscribe<FeedbackBean.FeedbackUploadResponse>() {
            @Override
            public void call(final Subscriber<? super FeedbackBean.FeedbackUploadResponse> subscriber) {
                if (params != null) {
                    PostFormBuilder builder = OkHttpUtils.post()
                            .url(SSLApi.UPLOAD_FEEDBACK.url);

                    builder.params(params.getApp())
                            .params(params.getBug())
                            .params(params.getDevice())
                            .build()
                            .execute(new MyCallback<FeedbackBean.FeedbackUploadResponse>(FeedbackBean.FeedbackUploadResponse.class) {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    if (!subscriber.isUnsubscribed()) {
                                        subscriber.onError(e);
                                    }
                                }

                                @Override
                                public void onResponse(FeedbackBean.FeedbackUploadResponse response, int id) {
                                    if (!subscriber.isUnsubscribed()) {
                                        subscriber.onNext(response);
                                        subscriber.onCompleted();
                                    }
                                }
                            });


                } else {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new Throwable("反馈参数解析失败"));
                    }
                }

            }
        });
    }

    /**
     * Fetches one page of the user's feedback, asking for num items bounded by sinceId and maxId.
     * The token comes from openId alone, and the response or error message goes straight to the
     * callback.
     */
    @Override
    public void getFeedbackList(String openId, String userName, final int num, String sinceId, String maxId, final GetFeedbackListCallback callback) {
        OkHttpUtils.get().url(SSLApi.GET_FEEDBACK_LIST.url)
                .addParams("openid", openId)
                .addParams("count", num + "")
                .addParams("since", sinceId)
                .addParams("max", maxId)
                .addParams("username", userName)
                .addParams("token", TokenUtils.generateToken(openId + TokenUtils.secret))
                .build()
                .execute(new MyCallback<UserBugsResponse>(UserBugsResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(UserBugsResponse response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }

    /**
     * Fetches the details of one bug, with a token derived from bugId plus TokenUtils.secret.
     */
    @Override
    public void getFeedbackDetail(String bugId, String username, final GetFeedbackDetailCallback callback) {
        OkHttpUtils.get().url(SSLApi.GET_FEEDBACK_DETAIL.url)
                .addParams("bug_id", bugId)
                .addParams("username", username)
                .addParams("token", TokenUtils.generateToken(bugId + TokenUtils.secret))
                .build()
                .execute(new MyCallback<BugAppealInfoResponse>(BugAppealInfoResponse.class) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(BugAppealInfoResponse response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }

    /**
     * Renames the coverage file with a timestamp, uploads it, and then restores or deletes it
     * depending on the outcome. When the path contains coverage.ec, everything from that point on
     * is replaced by "_", the timestamp and coverage.ec; for example, /sd/coverage.ec with
     * timestamp 123 becomes /sd/_123coverage.ec.
     */
    @Override
    public void uploadCoverageFile(final String taskId, final String openId, final String filepath,
                                   final UploadCoverageFileCallback callback) {
        String newFilePath = filepath;
        if (filepath.indexOf("coverage.ec") != -1) {
            newFilePath = filepath.substring(0, filepath.indexOf("coverage.ec")) + "_" + TimeController.getCurrentTimeStamp().toString() + "coverage.ec";
        }
        final File newFile = new File(newFilePath);
        final File srcFile = new File(filepath);
        if (srcFile != null && srcFile.exists()) {
            srcFile.renameTo(newFile);
        }
        File file = null;
        // If the rename did not take place, the original file is uploaded instead.
        if (newFile != null) {
            try {
                if (newFile.exists()) {
                    file = newFile;
                } else {
                    file = srcFile;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            file = srcFile;
        }
        OkHttpUtils.post().url(SSLApi.UPLOAD_COVERAGE_FILE.url)
                .addFile("emma", "emma", file)
                .addParams("taskId", taskId)
                .addParams("openId", openId)
                .addParams("channel", "tesly")
                .addParams("token", TokenUtils.generateToken(taskId + openId + TokenUtils.secret))
                .build()
                .execute(new MyCallback<FeedbackBean.UploadCoverageFileResponse>(FeedbackBean.UploadCoverageFileResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        onFail(e.getMessage());
                    }

                    // Shared failure path. It moves the renamed file back to its original name so
                    // that a later call finds it again, deletes the renamed copy if it is still
                    // present, and then reports e, which may be null. When no rename happened, the
                    // two paths are equal and the file is left alone.
                    public void onFail(Object e) {
                        if (newFile != null && srcFile != null && !newFile.equals(srcFile)) {
                            newFile.renameTo(srcFile);
                            if (newFile.exists()) {
                                newFile.delete();
                            }
                        }
                        callback.onFail(e);
                    }

                    @Override
                    public void onResponse(FeedbackBean.UploadCoverageFileResponse response, int id) {
                        if (response == null) {
                            onFail(null);
                        } else if ("200".equals(response.getReason())) {
                            if (newFile != null && newFile.exists()) {
                                newFile.delete();
                            }
                            if (srcFile != null && srcFile.exists()) {
                                srcFile.delete();
                            }
                            callback.onSuccess(response);
                        } else {
                            onFail(response.getReason());
                        }
                    }
                });
    }

    /**
     * Posts the file with openId as uin and a token derived from openId. A null or missing file
     * fails at once with a fixed message, and no request is made.
     */
    @Override
    public void uploadSdkAnalysisFile(String openId, File file, final UploadSdkAnalysisFileCallback callback) {
        if(file!=null&&file.exists()) {
            OkHttpUtils.post().url(SSLApi.UPLOAD_SDK_ANALYSIS_FILE.url)
                    .addParams("uin", openId)
                    .addParams("token", TokenUtils.generateToken(openId + TokenUtils.secret))
                    .addFile("file", "file", file)
                    .build()
                    .execute(new MyCallback<UploadSdkAnalysisFileResponse>(UploadSdkAnalysisFileResponse.class) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            callback.onFail(e.getMessage());
                        }

                        @Override
                        public void onResponse(UploadSdkAnalysisFileResponse response, int id) {
                            callback.onSuccess(response);
                        }
                    });
        }else{
            callback.onFail("访问文件异常");
        }
    }

    /**
     * Fetches the appeal outcome for a bug, using the same parameters and token scheme as
     * getFeedbackDetail against a different endpoint.
     */
    @Override
    public void getAppealResult(String bugId,String username,final GetAppealResultCallback callback) {
        OkHttpUtils.get().url(SSLApi.GET_APPEAL_RESULT.url)
                .addParams("bug_id",bugId)
                .addParams("username",username)
                .addParams("token",TokenUtils.generateToken(bugId+TokenUtils.secret))
                .build()
                .execute(new MyCallback<BugAppealResultInfoResponse>(BugAppealResultInfoResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(BugAppealResultInfoResponse response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }
}
