// Stand-in for the customer-service chat service (a server that can't be had; the first commit
// does not name its SDK). Per app key it holds the logged-in visitor's conversation: whether it
// is open, the unread count and the last message. A test plays the agent through sendAgentMessage.
package chat.service;

import java.util.HashMap;
import java.util.Map;

public final class ChatClient {

    /** Told the new unread count whenever it changes. */
    public interface Listener {
        void onUnreadChanged(int unread);
    }

    private static final Map<String, ChatClient> CLIENTS = new HashMap<>();

    private Listener listener;
    private String visitorId;
    private String visitorTitle;
    private String visitorData;
    private boolean open;
    private int unread;
    private String lastMessage;

    private ChatClient() {
    }

    /** Connects to the service for the app key; the same key gives the same client. */
    public static synchronized ChatClient connect(String appKey) {
        return CLIENTS.computeIfAbsent(appKey, key -> new ChatClient());
    }

    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Sets the visitor, with the chat title and data the agent sees; a different visitor starts
     * with nothing unread and the conversation closed. */
    public void setVisitor(String id, String title, String data) {
        boolean changed;
        synchronized (this) {
            changed = !id.equals(visitorId) && unread > 0;
            if (!id.equals(visitorId)) {
                open = false;
                unread = 0;
                lastMessage = null;
            }
            visitorId = id;
            visitorTitle = title;
            visitorData = data;
        }
        if (changed) notifyUnread();
    }

    /** Ends the visitor: later messages for it do not count. */
    public void endVisitor() {
        boolean changed;
        synchronized (this) {
            changed = unread > 0;
            visitorId = null;
            open = false;
            unread = 0;
            lastMessage = null;
        }
        if (changed) notifyUnread();
    }

    /** Opens the logged-in visitor's conversation: its messages are read. */
    public void openConversation() {
        synchronized (this) {
            if (visitorId == null) return;
            open = true;
        }
        markAllRead();
    }

    public void markAllRead() {
        synchronized (this) {
            unread = 0;
        }
        notifyUnread();
    }

    /** For tests: an agent's message to the visitor. */
    public void sendAgentMessage(String toVisitorId, String text) {
        synchronized (this) {
            if (!toVisitorId.equals(visitorId)) return;
            lastMessage = text;
            if (open) return;
            unread++;
        }
        notifyUnread();
    }

    public synchronized int getUnreadCount() { return unread; }

    public synchronized String getLastMessage() { return lastMessage; }

    private void notifyUnread() {
        Listener l;
        int count;
        synchronized (this) {
            l = listener;
            count = unread;
        }
        if (l != null) l.onUnreadChanged(count);
    }
}
