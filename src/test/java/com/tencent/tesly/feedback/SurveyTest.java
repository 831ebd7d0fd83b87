/*
 * Tests the bug-template survey. The first test joins a task whose template replaces the free
 * details field, checks that sending is blocked until the survey is answered, and fills in
 * SurveyActivity by clicking option labels and typing into its first text field. It then returns
 * the survey result to the form, reads the answers serialised into the FeedbackService intent and
 * runs the upload. The second test builds questions directly and opens the survey with an item
 * type it has no view for, checking that saving still succeeds.
 */
package com.tencent.tesly.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.tesly.R;
import com.tencent.tesly.data.param.FeedbackParams;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.survey.SurveyActivity;
import com.tencent.tesly.survey.models.BaseQuestion;
import com.tencent.tesly.survey.models.OptionItem;
import com.tencent.tesly.survey.models.QuestionAnswer;
import com.tencent.tesly.survey.models.QuestionAnswerItem;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A task with a bug template asks its survey (radio, checkbox, input, textarea) instead of free details. */
public class SurveyTest extends FeedbackTestBase {

    @Test
    public void surveyAnswersGoWithTheReport() {
        MainActivity main = openMainScreen();
        joinTask(main, "102");
        NewFeedbackActivity form = openReportForm(main);
        chooseTask(form, "阅读器体验测试");
        // The template task swaps the details text box for a survey row.
        assertEquals(View.VISIBLE, form.findViewById(R.id.layBugDetailSurvey).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.bugDetail).getVisibility());
        final String title = uniqueTitle("翻页后字体变小");
        type(form, R.id.bugDesc, title);
        // the survey must be answered before sending
        click(form, R.id.btn_feedback_right);
        // Sending without a completed survey only shows a toast; the form stays open.
        assertEquals("请先填写问卷", latestToastText());
        assertFalse(form.isFinishing());

        click(form, R.id.layBugDetailSurvey);
        Intent toSurvey = Shadows.shadowOf(form).getNextStartedActivity();
        assertEquals(SurveyActivity.class.getName(), toSurvey.getComponent().getClassName());
        Activity survey = follow(toSurvey);
        // a required question left open stops the save
        Shadows.shadowOf(survey).clickMenuItem(R.id.actionSave);
        // Saving with the first required question unanswered is refused with a toast naming
        // question 1, and the survey stays open.
        assertEquals("请先完成第1道题", latestToastText());
        assertFalse(survey.isFinishing());
        // Options are found by their visible label text and clicked; two labels on the same
        // question are clicked to pick two choices.
        click(withText(survey, "阅读页"));
        click(withText(survey, "闪退"));
        click(withText(survey, "卡顿"));
        // Collects every text field in view-tree order; the first one is the input question.
        List<EditText> edits = editTexts(survey.getWindow().getDecorView(), new ArrayList<EditText>());
        edits.get(0).setText("三体");
        Shadows.shadowOf(survey).clickMenuItem(R.id.actionSave);
        assertTrue(survey.isFinishing());
        // Feeds the survey's own result intent back to the form, as returning from it would.
        Shadows.shadowOf(form).receiveResult(toSurvey, Activity.RESULT_OK, Shadows.shadowOf(survey).getResultIntent());
        // The form handles the result on the main looper, so it is drained before the survey row's
        // label is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(form.getString(R.string.bug_upload_survey_done),
                ((TextView) form.findViewById(R.id.tv_task_survey)).getText().toString());

        click(form, R.id.btn_feedback_right);
        Intent upload = startedService(FeedbackService.class);
        FeedbackParams params = (FeedbackParams) upload.getSerializableExtra("key_feedback_info");
        // The answers travel as a JSON string in the bug map, parsed here into one element per
        // question.
        JsonArray answers = new Gson().fromJson(params.getBug().get("new_bug_template_result"), JsonArray.class);
        // Four answers, one per question, so the textarea left empty still has an entry.
        assertEquals(4, answers.size());
        // The first answer's chosen option has seq 2, the one matching the first label clicked.
        assertEquals(2, firstOption(answers.get(0).getAsJsonObject()));
        // Both checkbox choices clicked above are recorded on the second answer.
        assertEquals(2, answers.get(1).getAsJsonObject().getAsJsonArray("options").size());
        assertEquals("三体", answers.get(2).getAsJsonObject().get("answer").getAsString());

        // Runs the same intent the form started, so the upload carries exactly the parameters
        // inspected above.
        runService(FeedbackService.class, upload);
        waitUntil("report with survey stored on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server().state().bugTitlesOf(uin()).contains(title);
            }
        });
    }

    /** A template question of a kind this app cannot show is passed over; the survey still saves. */
    @Test
    public void questionOfUnknownKindIsPassedOver() {
        ArrayList<BaseQuestion> questions = new ArrayList<BaseQuestion>();
        questions.add(question("q1", 1, "书名", "input"));
        // The date item type has no matching view in the survey, so the only EditText belongs to
        // q1.
        questions.add(question("q2", 2, "发现日期", "date"));
        Activity survey = follow(SurveyActivity.createIntent(app(), questions, null));
        editTexts(survey.getWindow().getDecorView(), new ArrayList<EditText>()).get(0).setText("三体");
        Shadows.shadowOf(survey).clickMenuItem(R.id.actionSave);
        assertTrue(survey.isFinishing());
        Intent result = Shadows.shadowOf(survey).getResultIntent();
        ArrayList<QuestionAnswerItem> answers = ((QuestionAnswer) result.getSerializableExtra(
                SurveyActivity.KEY_SURVEY_RESULT)).getNew_bug_template_result();
        // Both questions still get a result item, though only the input question was filled in.
        assertEquals(2, answers.size());
        assertEquals("三体", answers.get(0).getAnswer());
    }

    /**
     * Each built question is required and has an empty option list, enough for the input and date
     * kinds used here.
     */
    private static BaseQuestion question(String id, int seq, String title, String itemType) {
        BaseQuestion q = new BaseQuestion();
        q.setQuestionId(id);
        q.setSeq(seq);
        q.setTitle(title);
        q.setItemType(itemType);
        q.setNecessary(true);
        q.setQuestionOptions(new ArrayList<OptionItem>());
        return q;
    }

    /**
     * Reads optionSeq from the first entry of the answer's options array; an empty array would
     * throw.
     */
    private static int firstOption(JsonObject answer) {
        return answer.getAsJsonArray("options").get(0).getAsJsonObject().get("optionSeq").getAsInt();
    }

    private static View withText(Activity activity, String text) {
        View v = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view showing " + text, v);
        return v;
    }

    private static View findText(View root, String text) {
        // EditTexts are skipped so typed text never matches; the search is depth-first and returns
        // the first match.
        if (root instanceof TextView && !(root instanceof EditText) && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Walks the tree depth-first, adding each EditText to found and returning that same list, so
     * order follows the view tree.
     */
    private static List<EditText> editTexts(View root, List<EditText> found) {
        if (root instanceof EditText) {
            found.add((EditText) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                editTexts(((ViewGroup) root).getChildAt(i), found);
            }
        }
        return found;
    }
}
