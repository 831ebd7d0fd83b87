package com.tencent.tesly.social;

import android.app.Activity;

import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.message.TeachMessageActivity;
import com.tencent.tesly.message.TeachMessageListFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * J51: the tutor–student conversation screen. No screen of the app opens it, so it starts from the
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
        waitForRow(list.getView(), "内容：hello world");
    }
}
