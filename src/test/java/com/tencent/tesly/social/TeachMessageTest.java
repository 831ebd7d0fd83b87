package com.tencent.tesly.social;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tencent.tesly.R;

import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.message.TeachMessageActivity;
import com.tencent.tesly.message.TeachMessageListFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The tutor–student conversation screen. No screen of the app opens it, so it starts from the
 * main screen; in this version its list is fed by the app's own FakeMessageApi, not the server.
 */
public class TeachMessageTest extends SocialTestBase {

    @Test
    public void conversationScreenListsMessages() {
        MainActivity main = openMainScreen();
        TeachMessageActivity.activityStart(main, uin);
        Activity chat = follow(waitForStarted(main, "conversation"));
        assertEquals(TeachMessageActivity.class, chat.getClass());
        TeachMessageListFragment list = fragment(chat, TeachMessageListFragment.class);
        View row = waitForRow(list.getView(), "内容：hello world");
        // the row shows the sender, the text and the time; only its detail link is hidden
        assertTrue("row not shown", row.isShown() && row.getHeight() > 0);
        for (int id : new int[] {R.id.tv_message_title, R.id.tv_message_content, R.id.tv_message_time}) {
            assertTrue(((TextView) row.findViewById(id)).isShown());
        }
        assertEquals("名称：大雄", ((TextView) row.findViewById(R.id.tv_message_title)).getText().toString());
        assertFalse(((TextView) row.findViewById(R.id.tv_message_time)).getText().toString().isEmpty());
        assertFalse(row.findViewById(R.id.ll_detail).isShown());
        assertEquals("", ((TextView) list.getView().findViewById(R.id.textInfo)).getText().toString());
    }
}
