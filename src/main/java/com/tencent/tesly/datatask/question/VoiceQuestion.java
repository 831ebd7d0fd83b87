/*
 * Records a spoken answer to a WAV file, lets the user play it back and uploads it; the uploaded
 * file's UUID becomes the answer. onClick drives four buttons. Record starts VoiceRecorder and a
 * one-second timer, and stop ends both. Play uses the shared VoicePlayer, and upload checks the
 * file and sends it through uploadFile. onUploadSuccess rejects the recording when the tag
 * requires forced verification and the transcription does not match the content. onStop releases
 * the recorder, timer and player.
 */
package com.tencent.tesly.datatask.question;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.data.bean.DataTaskBean;
import com.tencent.tesly.datatask.question.model.CorpusItem;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.TextNormalizer;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.widget.audio.VoicePlayer;
import com.tencent.tesly.widget.audio.VoiceRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音题
 */
public class VoiceQuestion extends QuestionView implements View.OnClickListener {

    private VoiceRecorder recorder;
    private ImageButton recordButton;
    private ImageButton playButton;
    private ImageButton uploadButton;
    private ImageButton stopButton;
    private TextView tipView;
    /**
     * Cached recording path; getAudioPath builds it once, and record, play and upload all reuse
     * it.
     */
    private String audioPath;

    /**
     * 当前录制了多少秒
     */
    private long recordSeconds;

    /**
     * startTimer creates this on the main looper the first time and reuses it for every later
     * recording.
     */
    private Handler timerHandler;

    public VoiceQuestion(Context context, CorpusItem question, OnStateChangedListener stateChangedListener) {
        super(context, question, stateChangedListener);
        recorder = new VoiceRecorder();
    }

    @Override
    protected void initContent(View view) {
        recordButton = (ImageButton) view.findViewById(R.id.btn_voice_record);
        recordButton.setOnClickListener(this);

        stopButton = (ImageButton) view.findViewById(R.id.btn_stop_voice_record);
        stopButton.setOnClickListener(this);

        playButton = (ImageButton) view.findViewById(R.id.btn_voice_play);
        playButton.setOnClickListener(this);

        uploadButton = (ImageButton) view.findViewById(R.id.btn_voice_upload);
        uploadButton.setOnClickListener(this);

        tipView = (TextView) view.findViewById(R.id.tv_record_tip);
    }

    @Override
    public String getAnswer() {
        return question != null ? question.getAnswer() : null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_data_task_question_voice;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_voice_record:
                // Recording writes to the same path that is being uploaded, so it is refused until
                // the upload ends.
                if (uploading) {
                    ToastUtils.showShortToast(context, "音频提交中不可录制，如需重录，请等待提交结束");
                    return;
                }

                // Playback is stopped first so that playing and recording never overlap.
                VoicePlayer.stop();

                if (canRecord()) {
                    if (recorder.isAvailable()) {
                        // When recording starts, the earlier uploaded answer is cleared and the
                        // question is marked unanswered until a new upload succeeds. The tip shows
                        // the timer from 00:00.
                        if (recorder.startRecord(getAudioPath())) {
                            //录制中
                            question.setAnswer("");
                            notifyStateChanged(false);
                            startTimer();
                            setStateColor(2);
                            tipView.setText("00:00");
                            recordButton.setVisibility(View.GONE);
                            stopButton.setVisibility(View.VISIBLE);
                        } else {
                            //录制失败
                            ToastUtils.showShortToast(context, "录制失败，请开启企鹅众测录音权限");
                            setStateColor(5);
                            recordButton.setVisibility(View.VISIBLE);
                            stopButton.setVisibility(View.GONE);
                        }

                    } else {
                        tipView.setText("正在录制其他音频或无录音权限");
                        setStateColor(5);
                    }

                } else {
                    // Reached only when a subclass overrides canRecord to return false; it opens
                    // this app's details screen in system settings.
                    Uri packageURI = Uri.parse("package:" + context.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    context.startActivity(intent);
                }
                break;
            // A successful stop resets the timer and makes play and upload available; a failed
            // stop leaves the buttons as they are.
            case R.id.btn_stop_voice_record:
                //停止
                if (recorder.stopRecord()) {
                    stopTimer();
                    setStateColor(6);
                    tipView.setText("录音完成，请上传");
                    stopButton.setVisibility(View.GONE);
                    recordButton.setVisibility(View.VISIBLE);
                    uploadButton.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    uploadButton.setEnabled(true);
                } else {
                    ToastUtils.showShortToast(context, "暂停失败，请退出重试");
                }
                break;
            case R.id.btn_voice_play:
                // Play and upload both check the file on disk, because the cached path exists
                // before any recording is made.
                if (!new File(getAudioPath()).exists()) {
                    tipView.setText("文件不存在，请先录制");
                    setStateColor(5);
                    break;
                }
                tipView.setText("录音播放中...");
                setStateColor(1);
                VoicePlayer.play(getAudioPath(), new VoicePlayer.PlayCallback() {
                    @Override
                    public void onComplete() {
                        tipView.setText("播放完成");
                        setStateColor(1);
                    }

                    @Override
                    public void onError(String errorCause) {
                        tipView.setText(errorCause);
                        setStateColor(5);
                    }
                });
                break;
            case R.id.btn_voice_upload:
                // uploading is set before the upload starts, and onStop ends any recording, timer
                // and playback so the file is not changing while it is sent.
                if (new File(getAudioPath()).exists()) {
                    uploading = true;
                    setStateColor(3);
                    tipView.setText("文件上传中...");

                    onStop();
                    uploadFile(getAudioPath());
                } else {
                    tipView.setText("文件不存在，请先录制");
                    setStateColor(5);
                }
                break;
        }
    }

    /**
     * Builds the path lazily from the task, question and item ids: task "t1", question 3 and item
     * 7 give "t1_3_7.wav" in the audio directory. Every recording of this question targets the
     * same file.
     */
    protected String getAudioPath() {
        if (TextUtils.isEmpty(audioPath)) {
            audioPath = AppFileUtils.getAudioDir(context) + File.separator + String.format("%s_%d_%d.wav", question.getTaskId(), question.getQuestionId(), question.getItemId());
        }
        return audioPath;
    }

    @Override
    protected void onUploadSuccess(ArrayList<String> data, ArrayList<DataTaskBean.UploadDataTaskFileResponse.FileUploadResponseDataFiles> files) {
        //判断是否转写成功
        boolean isComplete = false;

        // The transcription check needs both expected content and at least one uploaded file;
        // otherwise isComplete stays false.
        boolean noForceVerify = !TextUtils.isEmpty(question.getContent()) && files != null && files.size() > 0;

        if (noForceVerify) {
            //没有转写结果时默认成功
            isComplete = true;

            // With no transcription list the upload counts as complete. With a list, it counts
            // only if some result matches the content per TextNormalizer.isSameNumber, or if every
            // result has a nonzero code. Example: three results with codes 1, 2 and 3 and no match
            // pass; codes 1, 0 and 3 with no match fail; an empty list fails.
            List<DataTaskBean.WavConvertResult> wavConvertResults = files.get(0).getWavConvertResultList();
            if (wavConvertResults != null) {
                int errorCount = 0;
                isComplete = false;
                for (DataTaskBean.WavConvertResult result : wavConvertResults) {
                    if (TextNormalizer.isSameNumber(question.getContent(), result.getText())) {
                        isComplete = true;
                        break;
                    } else {
                        //转换错误计数+1
                        if (result.getCode() != 0) {
                            errorCount += 1;
                            if (errorCount == files.get(0).getWavConvertResultList().size()) {
                                //如果全是转换错误，直接放行
                                isComplete = true;
                            }
                        }
                    }
                }
            }
        }

        boolean openForceUpload = checkForceVerify(question.getTag());
        // The upload is rejected only when forced verification is on and the check failed; without
        // forced verification, control always reaches the success branch.
        if (openForceUpload && (!openForceUpload || !isComplete)) {
            //强制校验时，返回错误
            onUploadFail("录音内容不符合，请重录");
        } else {
            uploading = false;
            stopButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);
            uploadButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            uploadButton.setEnabled(false);
            tipView.setText("上传成功");
            setStateColor(4);

            // The first uploaded file's UUID becomes the answer. With no files, the success tip is
            // shown but the answer is left as it was and no state change is sent.
            if (files != null && files.size() > 0) {
                question.setAnswer(files.get(0).getUuid());
                notifyStateChanged(true);
            }
        }
    }

    @Override
    protected void onUploadFail(String msg) {
        super.onUploadFail(msg);
        tipView.setText(String.format("出错了「%s」", msg));
        setStateColor(5);
    }

    @Override
    protected void uploadFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtils.showShortToast(context, "录音文件找不到，请录制");
            tipView.setText("录音文件找不到，请录制");
            setStateColor(5);
            return;
        }

        long length = file.length();
        // The limit is 4 × 1024 × 1024 = 4,194,304 bytes, so a file of exactly that size still
        // uploads. uploading is reset here because the upload button set it before calling
        // uploadFile.
        if (length > 4 * 1024 * 1024) {
            ToastUtils.showShortToast(context, "录音文件必须小于4M，请重录");
            tipView.setText("录音文件必须小于4M，请重录");
            setStateColor(5);
            uploading = false;
            return;
        }

        super.uploadFile(filePath);
    }

    private void startTimer() {
        if (timerHandler == null) {
            timerHandler = new Handler(context.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            // Each tick adds a second, shows mm:ss and schedules the next tick one
                            // second later; after 75 ticks the tip reads "01:15".
                            recordSeconds++;
                            tipView.setText(String.format("%02d:%02d", recordSeconds / 60, recordSeconds % 60));
                            timerHandler.sendEmptyMessageDelayed(1, 1000);
                            break;
                    }
                }
            };
        }

        // The first tick arrives one second after recording starts, so the tip shows 00:00 until
        // then.
        this.timerHandler.sendEmptyMessageDelayed(1, 1000);
    }

    private void stopTimer() {
        if ( timerHandler != null)
        {
            // Removing pending ticks ends the chain, and the count restarts from zero for the next
            // recording.
            this.timerHandler.removeMessages(1);
            recordSeconds = 0;
        }
    }

    /**
     * 状态显示的颜色
     */
    private void setStateColor(int state) {
        // State 1 uses grey; states 2, 3, 4 and 6 use the primary colour; state 5 leaves the
        // current colour unchanged; any other value sets red.
        switch (state) {
            case 1:
                tipView.setTextColor(context.getResources().getColor(R.color.color_text_grey));
                break;
            case 2:
            case 3:
            case 4:
            case 6:
                tipView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                break;
            case 5:
                break;
            default:
                tipView.setTextColor(context.getResources().getColor(R.color.text_red));
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any recording, the timer and shared playback; the upload click also calls this
        // before sending the file.
        if ( recorder != null) {
            this.recorder.stopRecord();
        }
        stopTimer();
        VoicePlayer.stop();
    }

    /**
     * 是否可以录音
     */
    public boolean canRecord() {
        return true;
    }

    @Override
    protected void showTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            String targetTitle = title;
            // A required question (getRequired() == 1) gets " *" appended. The title is rendered
            // as HTML with clickable links, and an empty title leaves the view untouched.
            if ( question.getRequired() == 1) {
                targetTitle = title + " *";
            }
            titleView.setText(Html.fromHtml(targetTitle));
            titleView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Returns true only when the text after the first SEPARATOR equals "强制校验" exactly; a tag
     * without SEPARATOR, or with other text after it, gives false.
     */
    protected boolean checkForceVerify(String tag) {
        boolean result = false;
        if (!TextUtils.isEmpty(tag)) {
            int pos = tag.indexOf(SEPARATOR);
            if (pos != -1) {
                String last = tag.substring(pos + SEPARATOR.length());
                result = "强制校验".equals(last);
            }
        }
        return result;
    }
}
