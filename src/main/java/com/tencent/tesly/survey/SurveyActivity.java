/*
 * Shows a survey built from a serialized question list, with one renderer view per question,
 * optionally refilled from saved answers, and returns the collected answers as the activity
 * result. The save menu item validates every renderer in order and stops at the first unfinished
 * one. Back and home first ask for confirmation when any renderer already builds an answer. The
 * intent extras written by createIntent are the ones readIntentData reads, so the keys must stay
 * in step.
 */
package com.tencent.tesly.survey;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.tencent.tesly.R;
import com.tencent.tesly.survey.models.BaseQuestion;
import com.tencent.tesly.survey.models.QuestionAnswer;
import com.tencent.tesly.survey.models.QuestionAnswerItem;
import com.tencent.tesly.survey.renderer.QuestionRenderer;
import com.tencent.tesly.survey.renderer.QuestionRendererFactory;
import com.tencent.tesly.ui.BaseActivity;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.util.TeslyLog;

import java.io.Serializable;
import java.util.ArrayList;

public class SurveyActivity extends BaseActivity {
    public static final String KEY_SURVEY_RESULT = "key_survey_result";
    private static final String TAG = SurveyActivity.class.getSimpleName();

    private Context hostContext;

    private LinearLayout rootLayout;

    private ArrayList<BaseQuestion> questions;

    private ArrayList<QuestionAnswerItem> savedAnswers;

    private ArrayList<QuestionRenderer> questionViews;

    /**
     * Both payloads must be serializable ArrayLists, of BaseQuestion and QuestionAnswerItem, since
     * readIntentData casts them back to those types.
     */
    public static Intent createIntent(Context context, Serializable questions, Serializable savedAnswer) {
        Intent intent = new Intent(context, SurveyActivity.class);
        intent.putExtra("key_survey_content", questions);
        intent.putExtra("key_survey_answer", savedAnswer);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        rootLayout = (LinearLayout) findViewById(R.id.rootView);
        initViews();
    }

    private void initViews() {
        readIntentData();
        buildQuestionViews();
    }

    private void readIntentData(){
        hostContext = this;

        questions = (ArrayList<BaseQuestion>) getIntent().getSerializableExtra("key_survey_content");

        // finish does not stop this method, so the rest still runs; buildQuestionViews then adds
        // nothing because it checks the list again.
        if (questions == null || questions.size() <= 0) {
            ToastUtils.showShortToast(hostContext.getApplicationContext(), "数据出错，请退出重试");
            finish();
        }

        savedAnswers = (ArrayList<QuestionAnswerItem>)getIntent().getSerializableExtra("key_survey_answer");

        questionViews = new ArrayList<QuestionRenderer>();
    }

    private void buildQuestionViews(){
        setTitleText("反馈详情填写");
        if(questions != null && questions.size() > 0){
            for(BaseQuestion question : questions){
                // The factory may return null; the null is still added so renderer positions keep
                // matching question and answer positions.
                QuestionRenderer questionRenderer = QuestionRendererFactory.create(question);
                questionViews.add(questionRenderer);
                if(questionRenderer != null) rootLayout.addView(questionRenderer.createView(hostContext));
            }
        }

        //fill answer
        if(savedAnswers != null && savedAnswers.size() >= 0 && questionViews != null && questionViews.size() == savedAnswers.size()){
            for(int i = 0;i < questionViews.size();i ++){
                QuestionRenderer questionRenderer = questionViews.get(i);
                if(questionRenderer != null) questionRenderer.fillAnswer(savedAnswers.get(i));
            }
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_survey_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.actionSave:
                // An empty renderer list means there is nothing to save, so the user is told and
                // the activity stays open.
                if(questionViews!= null && questionViews.size() > 0){
                    ArrayList<QuestionAnswerItem> answerItems = new ArrayList<QuestionAnswerItem>();
                    int i = 0;
                    for(QuestionRenderer question : questionViews){
                        // i is raised before the checks, so the toast names the question by its
                        // 1-based position.
                        i ++;
                        if(question == null){
                            // A null placeholder keeps the answer list aligned with the question
                            // list.
                            answerItems.add(null);
                            continue;
                        }
                        if(question.isAnswerValid()){
                            // buildAnswer is called up to three times here; the logged value and
                            // the stored one each come from a separate call.
                            if(question.buildAnswer() != null) {
                                TeslyLog.errorLog(TAG, question.buildAnswer().toString());
                            }
                            answerItems.add(question.buildAnswer());
                        }else{
                            // The first invalid answer aborts the save with no result set, leaving
                            // earlier answers unsaved and the screen open.
                            ToastUtils.showShortToast(hostContext, String.format("请先完成第%d道题", i));
                            return true;
                        }
                    }
                    QuestionAnswer answer = new QuestionAnswer();
                    answer.setNew_bug_template_result(answerItems);
                    Intent resultIntent = new Intent();
                    if(answer != null) {
                        resultIntent.putExtra(KEY_SURVEY_RESULT, answer);
                    }
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }else{
                    ToastUtils.showShortToast(hostContext, "数据错误，请退出重试");
                }

                return true;
            case android.R.id.home:
                // With nothing answered, break falls through to the default handling for home.
                if(hasAnyAnswer()) {
                    showDiscardDialog();
                    return true;
                }else
                    break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Counts as answered when any non-null renderer builds a non-null answer; validity is not
     * checked.
     */
    private boolean hasAnyAnswer(){
        if(questionViews != null && questionViews.size() > 0){
            for(QuestionRenderer question : questionViews){
                if(question != null && question.buildAnswer() != null) return true;
            }
        }
        return false;
    }

    /**
     * Only the positive button finishes the activity; the negative one just closes the dialog and
     * keeps the input.
     */
    private void showDiscardDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("反馈详情正在填写中，确定放弃？")
                .setPositiveButton("放弃填写", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SurveyActivity.this.finish();
                    }
                })
                .setNegativeButton("继续填写", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted the same way as home, returning true so the key is consumed while
        // the dialog decides.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(hasAnyAnswer()){
                    showDiscardDialog();
                    return true;
                }else{
                    break;
                }
        }

        return super.onKeyDown(keyCode, event);
    }

}
