/*
 * Shows a bottom dialog in which the user rates another user with stars and optional text, then
 * sends the rating through TutorResponsitory. showJudgeDialog builds the dialog body, fills in the
 * avatar and nickname, and wires a footer click listener; the upload click reads the star count
 * and the text and hands them to judge. judge works out which id is the student and which is the
 * tutor, calls the repository, and on a response with ret 0 first updates the dialog, then calls
 * the caller's JudgeCallback. Every failure path ends in callback.onFail, while closing or backing
 * out of the dialog calls neither callback method.
 */
package com.tencent.tesly.operation.tutor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.tencent.tesly.R;
import com.tencent.tesly.data.TutorDataSource;
import com.tencent.tesly.data.TutorResponsitory;
import com.tencent.tesly.data.bean.TutorBean;
import com.tencent.tesly.download.util.StringUtils;
import com.tencent.tesly.util.AvatarLoader;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.widget.CircularImage;
import com.tencent.tesly.widget.share.ShareDialogHelper;

public class JudgeUtil {
    /**
     * Outcome of one rating attempt. onSuccess gets the whole-star score and the text that were
     * sent; onFail gets a message string from this class or whatever error info the server
     * response carries.
     */
    public interface JudgeCallback {
        void onSuccess(int judgeScroe, String more);

        void onFail(Object reason);
    }

    public static void showJudgeDialog(final Context context, final String judgeUsername, final String judgeNickName
            , final String judgeAvatar, final boolean isJudgeTutor
            , final JudgeCallback callback) {
        // Both the body's upload button id and the footer confirm id fall into the same case, so
        // either one submits the rating.
        OnClickListener footerClickListener = new OnClickListener() {

            @Override
            public void onClick(final DialogPlus dialog, View view) {
                switch (view.getId()) {
                    case R.id.btn_judge_upload:
                    case R.id.footer_confirm_button: {// 上传评分
                        StatEventUtil.trackCustomEvent(context, "tutor_judge_upload");
                        // getRating returns a float, and the cast truncates it: 3.5 stars becomes
                        // 3, and 0.5 becomes 0, which the check below rejects.
                        int judgeScroe = (int) ((RatingBar) dialog.findViewById(R.id.rb)).getRating();
                        // With no star chosen, the caller is told and the dialog stays open, so
                        // the user can still pick a rating.
                        if (judgeScroe < 1) {
                            callback.onFail("请先进行打分");
                            return;
                        }
                        // Concatenating with an empty string turns the editable text into a plain
                        // String for the request and the callback.
                        String more = "" + ((EditText) dialog.findViewById(R.id.et_evaluate_info)).getText();
                        if (!StringUtils.isEmpty(more)) {
                            StatEventUtil.trackCustomEvent(context, "tutor_judge_info_edit");
                        }
                        // judge calls this only when the server returns ret 0, so the success
                        // panel never appears for a failed upload.
                        JudgeCallbackUI judgeCallbackUI = new JudgeCallbackUI() {
                            @Override
                            public void onSuccessToUpdateUi(final DialogPlus dialog) {
                                if (dialog != null) {
                                    ((LinearLayout) dialog.findViewById(R.id.ll_upload_success)).setVisibility(View.VISIBLE);
                                    ((Button) dialog.findViewById(R.id.btn_judge_upload)).setVisibility(View.GONE);
                                    // The dismiss is posted to the calling thread's looper 1000 ms
                                    // later, which keeps the success panel on screen for one
                                    // second.
                                    new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                        }
                                    }, 1000);

                                }
                            }
                        };
                        // The dialog is not dismissed here; only the success path above closes it,
                        // so after a failure the user can retry.
                        judge(context, judgeUsername, judgeScroe, more, isJudgeTutor, dialog, callback, judgeCallbackUI);
                        return;
                    }
                    // Closing dismisses without any callback, so the caller's UI stays in whatever
                    // state it was in.
                    case R.id.footer_close_button:
                        dialog.dismiss();
                        break;
                }
            }
        };
        ShareDialogHelper.show(context, Gravity.BOTTOM, R.layout.dialog_header, R.layout.dialog_footer, new
                ViewHolder(R.layout.dialog_evaluate_tutor) {
                    @Override
                    public View getView(LayoutInflater inflater, ViewGroup viewUtil) {
                        // super.getView inflates the body layout; getInflatedView then returns
                        // that inflated body so its children can be looked up.
                        View view = super.getView(inflater, viewUtil);
                        View infView = getInflatedView();
                        CircularImage portraitView = (CircularImage) infView.findViewById(R.id.iv_avatar);
                        TextView nicknameTextView = (TextView) infView.findViewById(R.id.tv_nickname);
                        EditText morePreference = (EditText) infView.findViewById(R.id.et_evaluate_info);
                        RatingBar ratingBar = (RatingBar) infView.findViewById(R.id.rb);
                        final Button upload = (Button) infView.findViewById(R.id.btn_judge_upload);
                        AvatarLoader.loadAvatar(context, judgeAvatar, portraitView);
                        nicknameTextView.setText(judgeNickName);
                        // 只有相应了星星评级bar之后，才可以上传
                        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                            @Override
                            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                                // The button is only ever enabled here and never disabled again,
                                // so the score check in the click handler is still what stops a
                                // zero rating.
                                StatEventUtil.trackCustomEvent(context, "tutor_judge_star_choose");
                                upload.setEnabled(true);
                            }
                        });
                        return view;
                    }
                }, footerClickListener, new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialogPlus) {
                        // Backing out also dismisses without notifying the JudgeCallback.
                        dialogPlus.dismiss();
                    }
                }
        );
    }

    /**
     * Sends one rating. Both callbacks must be non-null. dialogPlus is passed through untouched to
     * judgeCallbackUI on success.
     */
    private static void judge(final Context context, final String judgeUsername, final int judgeScroe, String more
            , final boolean isJudgeTutor, final DialogPlus dialogPlus
            , final JudgeCallback callback, final JudgeCallbackUI judgeCallbackUI) {
        // A missing target username fails before any network request is made.
        if (StringUtils.isEmpty(judgeUsername)) {// 数据错误
            callback.onFail("数据出错，评价失败");
            return;
        }
        // Both ids start as the current account, and then the target replaces one of them. For
        // example, with account "a", target "b" and isJudgeTutor true, student is "a" and tutor is
        // "b"; with isJudgeTutor false, student is "b" and tutor is "a".
        String tutorUserId = AccountUtil.getUserId(context);
        String studentUserId = AccountUtil.getUserId(context);
        if (!isJudgeTutor) {
            studentUserId = judgeUsername;
        } else {
            tutorUserId = judgeUsername;
        }
        // A final copy is needed so the anonymous callback can hand the text back in onSuccess.
        final String myJudgeMore = more;
        new TutorResponsitory().judgeTutor(studentUserId, tutorUserId, judgeScroe, more, isJudgeTutor, new
                TutorDataSource.JudgeTutorCallback() {
                    @Override
                    public void onSuccess(TutorBean.JudgeTutorResponse response) {
                        // Only ret 0 counts as success. The dialog is updated before the caller is
                        // notified.
                        if (response.getRet() == 0) {
                            judgeCallbackUI.onSuccessToUpdateUi(dialogPlus);
                            callback.onSuccess(judgeScroe, myJudgeMore);
                        } else {
                            callback.onFail(response.getErrorInfo());
                        }
                    }

                    @Override
                    public void onFail(Object reason) {
                        // A non-null reason is wrapped in a bracketed failure message; a null
                        // reason gets a generic "try again later" text.
                        if (reason != null) {
                            callback.onFail(String.format("评分失败[%s]", reason.toString()));
                        } else {
                            callback.onFail("评分失败，请稍后再试");
                        }
                    }
                });
    }

    /**
     * Hook that lets judge update the dialog on success without knowing which views it holds.
     */
    public interface JudgeCallbackUI {
        public void onSuccessToUpdateUi(DialogPlus dialog);
    }
}
