/*
 * Checks the tutor side and the student side of a tutor–student pair through the Mine tab's tutor
 * item. makeTutor creates a fresh tutor on the server for each test. Each test then creates its
 * students and signs in again by setting mAccount, and for the tutor mNick, and calling
 * useOwnAccount a second time. The test signed in as the tutor sends a learning student away and
 * rates a graduate. The test signed in as a graduate checks that rating with no stars is refused
 * and then rates the tutor. Ratings are read back from the server through ratingsOf, slot 1 for
 * the tutor's rating of a student and slot 0 for a student's rating of the tutor.
 */
package com.tencent.tesly.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.operation.tutor.MyTutorInfoFragment;
import com.tencent.tesly.operation.tutor.StudentListFragment;
import com.tencent.tesly.operation.tutor.TutorListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The tutor's student list (remove, rate) and the student's tutor page (rate), from the Mine tutor item. */
public class TutorRelationsTest extends SocialTestBase {

    /** A tutor of this test's own (level 3), so that only its students are on its list. */
    private String mTutor;

    private String mAccount;
    /**
     * Returned by nickFor. Null keeps the sign-in default nickname.
     */
    private String mNick;

    @Override
    protected String accountFor() {
        return mAccount != null ? mAccount : super.accountFor();
    }

    @Override
    protected String nickFor() {
        return mNick;
    }

    /**
     * JUnit runs this after SocialTestBase.useOwnAccount, so every test begins signed in as
     * someone other than the tutor.
     */
    @Before
    public void makeTutor() {
        mTutor = newUin();
        server().state().login(mTutor, "导师" + mTutor, null, null, null);
        server().state().gainExperience(mTutor, 500);
    }

    /** A new user on the server, made the tutor's student; graduated when it earns enough afterwards. */
    private String newStudent(boolean graduated) {
        String student = newUin();
        server().state().login(student, "学徒" + student, null, null, null);
        // chooseTutor is expected to return null when the pairing is accepted. Any other value
        // fails the test at this point.
        assertNull(server().state().chooseTutor(student, mTutor));
        if (graduated) {
            // The award comes after chooseTutor, so it counts as earned while paired, which is
            // what makes this student a graduate.
            server().state().award(student, 300, "拜师后的任务");
        }
        return student;
    }

    private Activity openTutorList() {
        // Signed in as the tutor or as a student, the tutor item opens TutorListActivity, and the
        // test asserts this on the next line.
        Activity list = openTutorItem();
        assertEquals(TutorListActivity.class, list.getClass());
        return list;
    }

    /** Gives the stars in the rating dialog and sends them; waits until the server has the rating. */
    private void rate(Activity activity, int stars, final String student, final int side) {
        View decor = activity.getWindow().getDecorView();
        RatingBar bar = (RatingBar) decor.findViewById(R.id.rb);
        assertNotNull("no rating dialog", bar);
        bar.setRating(stars);
        click(decor.findViewById(R.id.btn_judge_upload));
        waitUntil("the rating on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An unrated slot holds -1, as the graduate test asserts, so any value of 0 or
                // more means a rating arrived. The following assert then checks that it is the
                // number of stars given.
                return server().state().ratingsOf(student)[side] >= 0;
            }
        });
        assertEquals(stars, server().state().ratingsOf(student)[side]);
    }

    @Test
    public void tutorRemovesLearnerAndRatesGraduate() {
        String learner = newStudent(false);
        String graduate = newStudent(true);
        // The students must exist on the server before this sign-in, so that the tutor's list is
        // loaded with them.
        mAccount = mTutor;
        mNick = "导师" + mTutor;
        useOwnAccount();

        Activity list = openTutorList();
        StudentListFragment students = fragment(list, StudentListFragment.class);

        // a learning student can be sent away
        click(waitForRow(students.getView(), "学徒" + learner).findViewById(R.id.ll_judge));
        // This is the confirmation dialog opened by the learner row's ll_judge.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        // Runs the main-looper work posted by the dialog click, so the removal request is sent.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        final String gone = learner;
        waitUntil("the pair ended on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server().state().tutorOf(gone) == null;
            }
        });

        // a graduate is rated, and messaged on QQ
        click(waitForRow(students.getView(), "学徒" + graduate).findViewById(R.id.ll_judge));
        // The graduate row's ll_judge opens the rating dialog, and slot 1 holds the tutor's rating
        // of this student.
        rate(list, 4, graduate, 1);
        click(waitForRow(students.getView(), "学徒" + graduate).findViewById(R.id.ll_make_tutor));
        // ll_make_tutor starts an activity whose data URI carries the graduate's QQ number as its
        // uin parameter.
        assertEquals(graduate, Shadows.shadowOf(list).getNextStartedActivity().getData().getQueryParameter("uin"));
    }

    @Test
    public void graduateRatesTutor() throws InterruptedException {
        String graduate = newStudent(true);
        mAccount = graduate;
        useOwnAccount();

        Activity list = openTutorList();
        MyTutorInfoFragment tutor = fragment(list, MyTutorInfoFragment.class);
        // Waits for the app's pending requests, so the tutor's nickname and the judge button are
        // filled in before they are checked.
        waitForAppCalls(TIMEOUT_MS);   // the tutor's data is in
        assertEquals("导师" + mTutor, ((TextView) tutor.getView().findViewById(R.id.tv_nickname)).getText().toString());
        View judge = tutor.getView().findViewById(R.id.ll_judge);
        assertEquals(View.VISIBLE, judge.getVisibility());
        click(judge);
        final View decor = list.getWindow().getDecorView();
        waitUntil("rating dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return decor.findViewById(R.id.btn_judge_upload) != null;
            }
        });
        // no stars given: nothing is sent
        click(decor.findViewById(R.id.btn_judge_upload));
        waitForToast("请先进行打分");
        // The refused click sent nothing, so the student-to-tutor slot still holds -1.
        assertEquals(-1, server().state().ratingsOf(graduate)[0]);
        rate(list, 5, graduate, 0);

        // the tutor is messaged on QQ
        click(tutor.getView().findViewById(R.id.ll_make_tutor));
        assertEquals(mTutor, Shadows.shadowOf(list).getNextStartedActivity().getData().getQueryParameter("uin"));
    }
}
