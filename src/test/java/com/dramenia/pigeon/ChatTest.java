/*
 * Robolectric tests of the parent app's chat. Messages are put in through receive. The tests then
 * read the conversation list, the shared action bar and drawer, and the chat screen's message list
 * as screen text.
 */
package com.dramenia.pigeon;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dramenia.pigeon.activities.MainTabActivity;
import com.dramenia.pigeon.chat.ChatActivity;
import com.dramenia.pigeon.testing.App;
import com.dramenia.pigeon.testing.AppHarness;
import com.easemob.chat.EMChatManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The chat tab's conversations and the chat screen. */
@App("parent")
public class ChatTest extends AppHarness {

    /**
     * Switches main to the chat tab and returns its conversation list, calling idle() before the
     * caller reads any rows.
     */
    private static ListView chatTab(MainTabActivity main) {
        main.findViewById(R.id.main_tab_chat).performClick();
        ListView list = currentTab(main).findViewById(R.id.lv_conversation);
        idle();
        return list;
    }

    @Test
    public void conversationsNewestFirstAndTapOpensChat() throws Exception {
        receive("13800000002", "13900000001", "收到");
        // The chat stand-in stamps messages with the wall clock: let it tick so the second is newer.
        long first = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() > first);
        receive("13800000001", "13900000001", "明天见");
        MainTabActivity main = mainScreen("13900000001");
        main.findViewById(R.id.main_tab_photo).performClick();
        Activity photos = currentTab(main);
        // Waits for the photo tab to finish loading, so its action-bar setup is done before
        // switching back to chat.
        await(() -> photos.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        ListView list = chatTab(main);
        // After the photo tab, the chat tab puts back its own bar: the chat title, the drawer button, no right button.
        assertEquals(main.getString(R.string.chat), screen(main.getActionBar().getCustomView()).trim());
        assertEquals(View.GONE, actionBar(main, R.id.btn_action_bar_right).getVisibility());
        assertNull(((TextView) actionBar(main, R.id.tv_action_bar_title)).getCompoundDrawables()[2]);
        actionBar(main, R.id.btn_action_bar_left).performClick();
        assertTrue(drawerOpen(main));
        // The newest conversation comes first, and each row shows the peer's account, then its
        // last message.
        assertEquals("\n  13800000001\n  明天见\n  13800000002\n  收到", screen(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Tapping row 0 opens a chat with that row's account.
        assertEquals("13800000001", ((ChatActivity) next(currentTab(main))).getToChatUsername());
    }

    @Test
    public void chatShowsNameSendsTextAndShowsArrivingMessage() throws Exception {
        receive("13800000001", "13900000001", "你好");
        MainTabActivity main = mainScreen("13900000001");
        ListView conversations = chatTab(main);
        conversations.performItemClick(conversations.getChildAt(0), 0, 0);
        ChatActivity chat = (ChatActivity) next(currentTab(main));
        ListView messages = chat.findViewById(R.id.lv_message);
        // Waits for the peer's display name to appear, which shows the history has loaded.
        await(() -> screen(messages).contains("王老师"));

        chat.findViewById(R.id.btn_send).performClick();
        // Sending with an empty input adds nothing: the list still holds only the received
        // message.
        assertEquals(1, messages.getCount());
        ((EditText) chat.findViewById(R.id.et_message)).setText("好的");
        chat.findViewById(R.id.btn_send).performClick();
        receive("13800000001", "13900000001", "在吗");
        // Own and incoming messages appear in arrival order, each row labelled with its sender.
        assertEquals("\n  王老师\n  你好\n  我\n  好的\n  王老师\n  在吗", screen(messages));

        // Switching the chat login to the other account checks that the sent text reached its
        // side, at index 1, after the first received message.
        EMChatManager.getInstance().login("13800000001");
        assertEquals("好的", EMChatManager.getInstance().getConversation("13900000001").getAllMessages().get(1).getText());
    }
}
