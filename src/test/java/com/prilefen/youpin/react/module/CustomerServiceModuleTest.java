/*
 * Plays both sides of a customer-service chat. The module acts for JavaScript, while
 * ChatClient.connect, given the same app key, acts for the agent sending to a visitor id. Each
 * scenario uses its own app key. Unread state is read through getMessageInfo, whose promise may
 * settle on another thread, so each read waits on it.
 */
package com.prilefen.youpin.react.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.facebook.react.bridge.ReadableMap;
import com.prilefen.youpin.TestPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import chat.service.ChatClient;
import reactnative.jvm.JavaScriptSide;

/** Job 7: JavaScript drives customer-service chat through CustomerServiceModule and ChatHelper. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceModuleTest {
    private static final String EVENT = "CustomerUnreadChanged";

    private static ReadableMap info(CustomerServiceModule module) throws InterruptedException {
        TestPromise promise = new TestPromise();
        module.getMessageInfo(promise);
        return (ReadableMap) promise.await().value;
    }

    private static String last(ReadableMap map) {
        // lastMessage is left out of the map when there is none, and is read here as null.
        return map.hasKey("lastMessage") ? map.getString("lastMessage") : null;
    }

    private static CustomerServiceModule loggedIn(String appKey, String userId) {
        CustomerServiceModule module = JavaScriptSide.module(CustomerServiceModule.class);
        module.init(appKey);
        module.login("Service", "{\"order\":1}", userId);
        // Events from init and login are dropped so each count below starts at zero.
        JavaScriptSide.clearEvents();
        return module;
    }

    @Test
    public void javaScriptChatsWithAnAgent() throws Exception {
        CustomerServiceModule module = loggedIn("key-job", "visitor-1");
        ChatClient agent = ChatClient.connect("key-job");
        ReadableMap before = info(module);
        assertEquals(0, before.getInt("unreadNumber"));
        assertNull(last(before));

        agent.sendAgentMessage("visitor-1", "Hello");
        agent.sendAgentMessage("visitor-1", "Your order shipped");
        // Each agent message raises the unread count and sends one CustomerUnreadChanged event,
        // and the last message is the newest: after "Hello" then "Your order shipped", the count
        // is 2 and the last is the second.
        assertEquals(2, JavaScriptSide.events(EVENT).size());
        ReadableMap after = info(module);
        assertEquals(2, after.getInt("unreadNumber"));
        assertEquals("Your order shipped", last(after));

        module.startChat("visitor-1", "{\"order\":1}");
        // Opening the chat marks everything read.
        assertEquals(0, info(module).getInt("unreadNumber"));
    }

    @Test
    public void unreadRules() throws Exception {
        // A message for a visitor who logged out does not count.
        CustomerServiceModule module = loggedIn("key-logout", "visitor-2");
        ChatClient agent = ChatClient.connect("key-logout");
        agent.sendAgentMessage("visitor-2", "Hi");
        module.logout();
        // Events up to the logout are dropped so only the late message's effect is counted, which
        // is none.
        JavaScriptSide.clearEvents();
        agent.sendAgentMessage("visitor-2", "Still there?");
        assertEquals(0, info(module).getInt("unreadNumber"));
        assertEquals(0, JavaScriptSide.events(EVENT).size());

        // clearAllUnread sets 0 and tells the listener.
        module = loggedIn("key-clear", "visitor-3");
        agent = ChatClient.connect("key-clear");
        agent.sendAgentMessage("visitor-3", "One");
        agent.sendAgentMessage("visitor-3", "Two");
        JavaScriptSide.clearEvents();
        module.clearAllUnread();
        assertEquals(0, info(module).getInt("unreadNumber"));
        // clearAllUnread sends exactly one event even though two messages were unread.
        assertEquals(1, JavaScriptSide.events(EVENT).size());
    }
}
