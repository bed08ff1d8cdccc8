/*
 * Tests the chat screen and the push path for baby b1 against a test backend holding two babies
 * and twenty older parent messages for b1, one a minute apart. A push is fed through
 * PushIntentService. With no chat open, it stores the message, marks the baby unread and posts a
 * notification whose intent opens the chat. With the chat open, it adds the message there and
 * posts no new notification. A local message for b2 checks that b1's chat leaves other babies'
 * rows in place and does not show them.
 */
package com.garretro.daycare.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybetor.common.entity.BabyEntity;
import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.entity.ChatEntity;
import com.garretro.daycare.module.push.PushIntentService;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Chatting with a baby's parents (ChatActivity, opened from the room's baby list or a chat notification) and chat pushes. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private BackendServer server;
    private Store.Account account;
    private final long now = System.currentTimeMillis() / 1000;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
        for (String[] b : new String[][]{{"b1", "Ann"}, {"b2", "Ben"}}) {
            row("babies", "babyid", b[0], "babyname", b[1], "nickname", b[1], "roomId", "r1");
            // Each baby is also saved locally from its server row, so the unread flag can be
            // checked on the local copy.
            BackendServer.GSON.fromJson(server.store.find("babies", "babyid", b[0]), BabyEntity.class).save();
        }
        for (int i = 1; i <= 20; i++) {
            // Message i is i minutes older than now with content m + i, so m1 is the newest and
            // m20 the oldest.
            row("messages", "babyId", "b1", "content", "m" + i, "usertype", "parent", "adduser", "Pat", "addtime", now - 60L * i);
        }
        ChatEntity other = new ChatEntity();
        other.setBabyId("b2");
        other.setContent("for Ben");
        other.save();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void row(String table, Object... keyValues) {
        JsonObject row = BackendServer.GSON.toJsonTree(BackendServer.obj(keyValues)).getAsJsonObject();
        row.addProperty("owner", account.userId);
        synchronized (server.store) {
            server.store.table(table).add(row);
        }
    }

    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<ChatEntity, ?> messages(ChatActivity chat) {
        return (BaseQuickAdapter<ChatEntity, ?>) ((RecyclerView) chat.findViewById(R.id.m_recycler_view)).getAdapter();
    }

    /** A chat push as Umeng hands it to the app's push service. */
    private void push(String text, long addtime) {
        // The text is put into the JSON unescaped, so it must contain no quote or backslash, while
        // notifyType, babyid, adduser and dataTime are carried in extra.
        String body = "{\"body\":{\"title\":\"" + text + "\",\"text\":\"" + text + "\"},"
                + "\"extra\":{\"notifyType\":60,\"babyid\":\"b1\",\"adduser\":\"Pat\",\"userimg\":\"" + server.url() + "uploads/img?id=0\","
                + "\"dataTime\":" + addtime + "}}";
        // The service is created and given one start command on the test thread, with flags 0 and
        // start id 1.
        Robolectric.buildService(PushIntentService.class, new Intent().putExtra("body", body)).create().startCommand(0, 1);
    }

    @Test
    public void loadsHistorySendsAndReceivesMessages() {
        // a parent's message while no chat is open: stored, the baby marked unread, a notification opens the chat
        row("messages", "babyId", "b1", "content", "Hi from Pat", "usertype", "parent", "adduser", "Pat", "addtime", now);
        // The same message was just added on the server, so the history the chat loads later
        // includes it as the newest of 21.
        push("Hi from Pat", now);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.waitUntil(() -> shadowOf(nm).getAllNotifications().size() == 1);
        // The push on its own stores the message locally, and the test finds it by its addtime.
        assertTrue(LitePal.where("addtime = ?", "" + now).findFirst(ChatEntity.class) != null);
        assertTrue(LitePal.where("babyid = ?", "b1").findFirst(BabyEntity.class).isUnread());
        Notification note = shadowOf(nm).getAllNotifications().get(0);
        String title = shadowOf(note).getContentTitle().toString();
        // The title must start with the baby's name and end with the sender, and the text between
        // them is not checked.
        assertTrue(title, title.startsWith("Ann") && title.endsWith(" Pat"));
        Intent open = shadowOf(note.contentIntent).getSavedIntent();

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        // The first page holds 15 of the 21 server messages, newest first at index 0.
        TestSupport.waitUntil(() -> messages(chat).getData().size() == 15);
        assertEquals("Hi from Pat", messages(chat).getData().get(0).getContent());
        // Opening the chat clears the baby's unread flag, and b2's stored message is still there.
        assertFalse(LitePal.where("babyid = ?", "b1").findFirst(BabyEntity.class).isUnread());
        assertEquals(1, LitePal.where("babyid = ?", "b2").find(ChatEntity.class).size());
        // pulling down loads the older page
        ((SmartRefreshLayout) chat.findViewById(R.id.m_swipe_refresh_layout)).autoRefresh();
        // The older page brings the count to all 21, and the last index, 20, holds the oldest
        // message, m20.
        TestSupport.waitUntil(() -> messages(chat).getData().size() == 21);
        assertEquals("m20", messages(chat).getData().get(20).getContent());

        ((EditText) chat.findViewById(R.id.m_chat_input)).setText("See you at 5");
        chat.findViewById(R.id.m_chat_send).performClick();
        // The sent message is shown at once, before the server has it, which is why the store is
        // awaited next.
        assertEquals("See you at 5", messages(chat).getData().get(0).getContent());
        TestSupport.waitUntil(() -> server.store.find("messages", "content", "See you at 5") != null);
        JsonObject sent = server.store.find("messages", "content", "See you at 5");
        assertEquals("daycare", sent.get("usertype").getAsString());
        // The server row is tagged daycare and carries the same chatId as the shown item, which
        // links the two.
        assertEquals(messages(chat).getData().get(0).getChatId(), sent.get("chatId").getAsString());

        // a parent's message while this chat is open lands at its bottom
        push("On my way", now + 5);
        // This message exists only in the push and not on the server, so it can reach the open
        // chat only through the push.
        TestSupport.waitUntil(() -> "On my way".equals(messages(chat).getData().get(0).getContent()));
        // No second notification is posted while this baby's chat is open.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void offlineTheChatShowsThisBabysStoredMessages() {
        ChatEntity mine = new ChatEntity();
        mine.setBabyId("b1");
        mine.setContent("stored for Ann");
        mine.save();
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the server stopped and no active network, the chat can only read local rows.
        shadowOf(cm).setActiveNetworkInfo(null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("babyId", "b1")).setup().get();
        TestSupport.waitUntil(() -> !messages(chat).getData().isEmpty());
        List<ChatEntity> shown = messages(chat).getData();
        // Exactly one item is shown, b1's stored message, and b2's message is not among them.
        assertEquals(1, shown.size());
        assertEquals("stored for Ann", shown.get(0).getContent());
        chat.finish();
    }
}
