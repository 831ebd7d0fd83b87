package com.tencent.tesly.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.account.score.ScoreDetailActivity;
import com.tencent.tesly.main.MainActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Mine tab shows the server's points and level, prompts for a phone, opens its items. */
public class MineTabTest extends AccountTestBase {

    private static final String BIND_PROMPT = "强烈建议你绑定手机号";

    @Test
    public void showsPointsLevelAndOpensItems() {
        state().award(uin, 150, "新手任务");
        MainActivity main = openMineTab();
        waitUntil("points", () -> "150".equals(text(main, R.id.tv_score_rest)));
        // no experience yet: level 1 of the seed, the next one at 100
        assertEquals("0/100", text(main, R.id.tv_vip_percent));
        // no phone bound: the prompt offers to bind now or later
        List<AlertDialog> prompts = dialogsSaying(BIND_PROMPT);
        assertEquals(1, prompts.size());
        assertTrue(prompts.get(0).isShowing());

        clickItem(main, R.id.item_my_tab_account_detail);
        Intent detail = waitForStarted(main, "points history");
        assertEquals(ScoreDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    /** The prompt to bind a phone comes once a day: put off, it stays away on the next opening. */
    @Test
    public void bindPromptOncePerDay() {
        state().award(uin, 7, "新手任务");
        MainActivity main = openMineTab();
        waitUntil("points", () -> "7".equals(text(main, R.id.tv_score_rest)));
        AlertDialog prompt = dialogsSaying(BIND_PROMPT).get(0);
        click(prompt.getButton(AlertDialog.BUTTON_NEGATIVE));
        waitUntil("prompt put off", () -> !prompt.isShowing());

        state().award(uin, 3, "新手任务");
        MainActivity again = reopenMineTab();
        waitUntil("points reloaded", () -> "10".equals(text(again, R.id.tv_score_rest)));
        assertEquals(1, dialogsSaying(BIND_PROMPT).size());
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
