package com.tencent.tesly.history;

import android.app.Activity;

import com.tencent.tesly.main.MainActivity;

import org.junit.Test;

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
        waitForRow(list, 2, "列表-驳回的问题");
    }
}
