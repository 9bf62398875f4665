package activity;

/**
 * A channel activity text waiting for its channel: ChannelResponseHandler.removeChannelActivities
 * posts it into the chat given by chatId once the channel's response arrives.
 */
public class PendingActivity {
    private final long channelId;
    private final String chatId;
    private final String message;

    public PendingActivity(long channelId, String chatId, String message) {
        this.channelId = channelId;
        this.chatId = chatId;
        this.message = message;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getChatId() {
        return chatId;
    }

    public String getMessage() {
        return message;
    }
}
