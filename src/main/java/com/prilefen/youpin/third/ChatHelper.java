/*
 * Wraps one ChatClient for customer-service chat inside a lazily created singleton. init must run
 * first: it connects with the app key and routes the client's unread-count callback to the given
 * listener. login and startChat set the visitor, startChat also opens the conversation, and logout
 * ends the visitor. Until init succeeds, every other call does nothing and the static getters
 * return 0 or null. The title stored by login is reused by startChat.
 */
package com.prilefen.youpin.third;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import chat.service.ChatClient;

/**
 * 客服聊天帮助类，所有调用共用一个实例
 */
public class ChatHelper {
    private static final String TAG = "ChatHelper";

    /**
     * 未读消息数变化监听
     */
    public interface OnUnreadChangeListener {
        void onUnreadChange(int number);
    }

    private ChatClient client;
    private String chatTitle;

    private ChatHelper() {
    }

    public static ChatHelper getInstance() {
        return ChatHelperHolder.INSTANCE;
    }

    private static class ChatHelperHolder {
        // 静态内部类持有单例，首次访问时创建
        private static final ChatHelper INSTANCE = new ChatHelper();
    }

    /**
     * 连接客服服务，并保存未读数监听
     */
    public void init(Context context, String appKey, OnUnreadChangeListener listener) {
        if (TextUtils.isEmpty(appKey)) {
            Log.e(TAG, "init: empty appKey");
            return;
        }
        // Detaching the old client's listener before reconnecting keeps a replaced client from
        // still reporting counts when init runs twice.
        if (client != null) {
            client.setListener(null);
        }
        client = ChatClient.connect(appKey);
        // A null listener leaves the client with no listener; otherwise each count is forwarded
        // unchanged.
        client.setListener(listener == null ? null : listener::onUnreadChange);
        Log.d(TAG, "init: connected, unread " + client.getUnreadCount());
    }

    /**
     * 设置访客信息
     */
    public void login(String chatTitle, String chatData, String userId) {
        if (client == null || TextUtils.isEmpty(userId)) {
            Log.e(TAG, "login: not initialised or empty userId");
            return;
        }
        // The title is stored only after the checks pass, so a rejected login keeps the previous
        // title for startChat.
        this.chatTitle = chatTitle;
        client.setVisitor(userId, chatTitle, chatData);
    }

    /**
     * 打开访客的会话，会话中的消息变为已读
     */
    public void startChat(Context context, String userId, String chatData) {
        if (client == null || TextUtils.isEmpty(userId)) {
            Log.e(TAG, "startChat: not initialised or empty userId");
            return;
        }
        // Uses the title stored by the last successful login, which is null if login never
        // succeeded.
        client.setVisitor(userId, chatTitle, chatData);
        client.openConversation();
    }

    /**
     * 退出访客
     */
    public void logout() {
        if (client != null) {
            client.endVisitor();
        }
    }

    /**
     * 当前未读消息数
     */
    public static int getUnreadMessageCount() {
        ChatClient client = getInstance().client;
        return client == null ? 0 : client.getUnreadCount();
    }

    /**
     * 最后一条消息
     */
    public static String getLastMessage() {
        ChatClient client = getInstance().client;
        return client == null ? null : client.getLastMessage();
    }

    /**
     * 清除所有未读
     */
    public void clearAllUnread() {
        if (client != null) {
            client.markAllRead();
        }
    }
}
