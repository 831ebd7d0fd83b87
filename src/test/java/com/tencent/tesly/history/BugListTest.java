/*
 * Checks that the bug history screen, opened from the main screen, puts each of the signed-in
 * user's server-side bugs under the tab for its audit state, with the submission or audit date.
 * Three bugs in states "open", "completed" and "rejected" are seeded first, then each tab's rows
 * are polled through the base class helpers.
 */
package com.tencent.tesly.history;

import android.app.Activity;
import android.view.View;

import com.tencent.tesly.R;
import com.tencent.tesly.main.MainActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Mine → "历史反馈" lists the user's bugs from the server, each under its audit result. */
public class BugListTest extends HistoryTestBase {

    @Test
    public void mineHistoryListsOwnBugsByAuditResult() {
        MainActivity main = openMainScreen();
        // The bugs are seeded before the list screen opens, so its first load from the server can
        // already see them.
        server().state().addJudgedBug(uin(), "102", "列表-审核中的问题", "open", 0, "");
        server().state().addJudgedBug(uin(), "102", "列表-通过的问题", "completed", 12, "");
        server().state().addJudgedBug(uin(), "102", "列表-驳回的问题", "rejected", 0, "无法复现");

        Activity list = openBugList(main);
        // Today's date in the yyyy-MM-dd form the rows must contain; Locale.ROOT keeps the digits
        // independent of the device locale.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        waitForRow(list, 0, "列表-审核中的问题");
        assertTrue(rowText(list, 0, "列表-审核中的问题").contains("提交时间：" + today));
        // Switching pages is not waited on here; waitForRow keeps polling until the page fragment,
        // its list and the matching row exist.
        selectTab(list, 1);
        waitForRow(list, 1, "列表-通过的问题");
        selectTab(list, 2);
        // rowText waits for the row itself, so tab 2 needs no separate waitForRow.
        assertTrue(rowText(list, 2, "列表-驳回的问题").contains("审核时间：" + today));
        // a bug not appealed shows no appeal flag
        assertEquals(View.GONE, rowView(list, 2, "列表-驳回的问题").findViewById(R.id.bugAppealFlag).getVisibility());
    }
}
