package com.tencent.tesly.history;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.tencent.tesly.R;
import com.tencent.tesly.main.MainActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** J27: Mine → "历史反馈" lists the user's bugs from the server, each under its audit result. */
public class BugListTest extends HistoryTestBase {

    @Test
    public void mineHistoryListsOwnBugsByAuditResult() {
        MainActivity main = openMainScreen();
        server().state().addJudgedBug(uin(), "102", "列表-审核中的问题", "open", 0, "");
        server().state().addJudgedBug(uin(), "102", "列表-通过的问题", "completed", 12, "");
        server().state().addJudgedBug(uin(), "102", "列表-驳回的问题", "rejected", 0, "无法复现");

        Activity list = openBugList(main);
        waitForRow(list, 0, "列表-审核中的问题");
        selectTab(list, 1);
        waitForRow(list, 1, "列表-通过的问题");
        selectTab(list, 2);
        int row = waitForRow(list, 2, "列表-驳回的问题");
        // a bug not appealed shows no appeal flag
        ListView rows = listOf(list, 2);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View shown = rows.getChildAt(row + rows.getHeaderViewsCount() - rows.getFirstVisiblePosition());
        assertEquals(View.GONE, shown.findViewById(R.id.bugAppealFlag).getVisibility());
    }
}
