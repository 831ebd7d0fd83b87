/*
 * Voice-recording question view, in which button clicks drive a record, stop, then play or upload
 * flow. Recording writes to one WAV path, built once from the question's task, form and question
 * ids. A successful stop reveals the play and upload buttons. Upload sends that file and, on
 * success, stores the first returned file uuid as the question's answer. Button visibility and the
 * tip text show the user which step they are on.
 */
package com.tencent.tesly.datatask.question.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.data.DataTaskResponsitory;
import com.tencent.tesly.data.DataTaskSource;
import com.tencent.tesly.data.bean.DataTaskBean;
import com.tencent.tesly.datatask.question.models.BaseDataSurveyQuestion;
import com.tencent.tesly.download.utils.TextUtils;
import com.tencent.tesly.util.FileUtil;
import com.tencent.tesly.util.ToastUtil;
import com.tencent.tesly.widget.recorder.AudioPlayer;
import com.tencent.tesly.widget.recorder.AudioRecorder;

import java.io.File;
import java.util.ArrayList;

/**
 * 录音的视图
 */
public class DataSurveyViewVoice extends BaseDataSurveyView implements View.OnClickListener {

    /**
     * One recorder per view, created in the constructor; both record and stop go through it.
     */
    private AudioRecorder mRecorder;
    private ImageButton mBtnRecord;
    private ImageButton mBtnStopRecord;
    private ImageButton mBtnPlay;
    private ImageButton mBtnUpload;
    private TextView mTvRecordTip;


    /**
     * Cached audio path, built on first use by getAudioFileName. It is reused so recording,
     * playback and upload all touch the same file.
     */
    private String mFilePath;

    private Context mContext;
    private BaseDataSurveyQuestion mQuestionInfo;

    public DataSurveyViewVoice(Context context, BaseDataSurveyQuestion questionInfo) {
        mQuestionInfo = questionInfo;
        mContext = context;
        mRecorder = new AudioRecorder();
    }

    @Override
    public View getView(Context context) {
        // Passes the question given to the constructor, so the base class shows its title and
        // remark.
        return super.inflate(context, R.layout.item_data_task_question_voice, mQuestionInfo);
    }

    @Override
    protected void initView(View view) {
        mBtnRecord = (ImageButton) view.findViewById(R.id.btn_voice_record);
        mBtnRecord.setOnClickListener(this);
        mBtnStopRecord = (ImageButton) view.findViewById(R.id.btn_stop_voice_record);
        mBtnStopRecord.setOnClickListener(this);
        mBtnPlay = (ImageButton) view.findViewById(R.id.btn_voice_play);
        mBtnPlay.setOnClickListener(this);
        mBtnUpload = (ImageButton) view.findViewById(R.id.btn_voice_upload);
        mBtnUpload.setOnClickListener(this);
        mTvRecordTip = (TextView) view.findViewById(R.id.tv_record_tip);
    }

    @Override
    protected boolean checkValid() {
        return false;
    }

    @Override
    protected boolean getAnwser() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_voice_play:
                File file = new File(getAudioFileName());
                if (!file.exists()) {
                    mTvRecordTip.setText("播放失败，文件不存在");
                }
                AudioPlayer.startPlay(getAudioFileName());
                break;
            case R.id.btn_voice_record:
                // While the mic is busy, recording is refused and the buttons are left as they
                // are.
                if (!mRecorder.isMicAvailability()) {
                    mTvRecordTip.setText("正在录制其他音频，请稍后重试");
                    break;
                }
                // If start fails, the record button is shown again and stop is hidden so the user
                // can retry.
                if (mRecorder.start(getAudioFileName())) {
                    mTvRecordTip.setText("录音中...");
                    mBtnRecord.setVisibility(View.GONE);
                    mBtnStopRecord.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.showShortToast(mContext, "录制失败，请检查录音权限");
                    mBtnRecord.setVisibility(View.VISIBLE);
                    mBtnStopRecord.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_stop_voice_record:
                // A successful stop enables upload. onUploadSuccess disables it again, so after a
                // successful upload a new stopped recording is needed before another send.
                if (mRecorder.stop()) {
                    mTvRecordTip.setText("录音完成，请上传");
                    mBtnStopRecord.setVisibility(View.GONE);
                    mBtnRecord.setVisibility(View.VISIBLE);
                    mBtnUpload.setVisibility(View.VISIBLE);
                    mBtnPlay.setVisibility(View.VISIBLE);
                    mBtnUpload.setEnabled(true);
                } else {
                    ToastUtil.showShortToast(mContext, "暂停失败，请退出重试");
                }

                break;
            case R.id.btn_voice_upload:
                // Uploads the same cached path that recording and playback use.
                uploadFile(getAudioFileName());
                break;
        }
    }


    /**
     * 音频文件地址生成规则
     * */
    protected String getAudioFileName() {
        // Built once and then cached. For task id "abc", form id 3 and question id 12 the path is
        // the audio directory plus "abc_3_12.wav". The %d conversions require the form id and
        // question id to be integral values.
        if (TextUtils.isEmpty(mFilePath)) {
            mFilePath = FileUtil.getAudioPath(mContext) + File.separator + String.format("%s_%d_%d.wav",
                    mQuestionInfo.getTaskId(), mQuestionInfo.getFormId(), mQuestionInfo.getId());
        }
        return mFilePath;
    }

    /**
     * Resets the buttons to the idle layout with upload disabled. It records the first returned
     * uuid as the answer, and a null or empty list leaves the answer unchanged.
     */
    protected void onUploadSuccess(ArrayList<DataTaskBean.UploadDataTaskFileResponse.FileUploadResponseDataFiles> fileUuids) {
        mBtnStopRecord.setVisibility(View.GONE);
        mBtnRecord.setVisibility(View.VISIBLE);
        mBtnUpload.setVisibility(View.VISIBLE);
        mBtnPlay.setVisibility(View.VISIBLE);
        mBtnUpload.setEnabled(false);
        mTvRecordTip.setText("上传成功");
        if (fileUuids != null && fileUuids.size() > 0) {
            mQuestionInfo.setAnwser(fileUuids.get(0).getUuid());
        }
    }

    /**
     * Shows the error with a retry hint appended. The buttons keep their state, so upload can be
     * tried again.
     */
    protected void onUploadFail(String errorMsg) {
        mTvRecordTip.setText(errorMsg + "「请重试」");
    }

    /**
     * Only an existing file is sent; a missing one produces a toast and no repository call.
     */
    protected void uploadFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            DataTaskResponsitory responsitory = new DataTaskResponsitory(filePath);
            // The single path is wrapped in a mutable ArrayList because the repository call takes
            // a list of paths.
            responsitory.uploadDataTaskFiles(new ArrayList<String>(java.util.Collections.singletonList(filePath)), new DataTaskSource.UploadDataTaskFilesCallback() {
                @Override
                public void onSuccess(DataTaskBean.UploadDataTaskFileResponse result) {
                    // Success requires ret 0 and a non-empty file list. Anything else goes to this
                    // callback's own onFail, carrying the result's error info or a fixed message
                    // when the result is null.
                    if (result != null && result.getRet() == 0 && result.getData() != null && result.getData().getFiles() != null && result.getData().getFiles().size() > 0) {
                        onUploadSuccess(result.getData().getFiles());
                    } else {
                        onFail(result == null ? "上传失败，返回为空" : result.getErrorInfo());
                    }
                }

                @Override
                public void onFail(Object error) {
                    // A null error is shown as a fixed empty-response message; otherwise its
                    // toString is displayed.
                    onUploadFail(error == null ? "上传失败，返回为空" : error.toString());
                }
            });
        } else {
            ToastUtil.showShortToast(mContext, "录音文件找不到，请录制");
        }
    }


}
