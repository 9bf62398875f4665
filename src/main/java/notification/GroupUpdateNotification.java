package notification;

/**
 * Texts of one group update (name, description, picture), kept until the group's response arrives
 * and ChannelResponseHandler.sendGroupActivity posts each non-empty one into the group's chat.
 */
public class GroupUpdateNotification {
    private final String groupId;
    private final String nameMessage;
    private final String descriptionMessage;
    private final String pictureMessage;

    public GroupUpdateNotification(String groupId, String nameMessage, String descriptionMessage, String pictureMessage) {
        this.groupId = groupId;
        this.nameMessage = nameMessage == null ? "" : nameMessage;
        this.descriptionMessage = descriptionMessage == null ? "" : descriptionMessage;
        this.pictureMessage = pictureMessage == null ? "" : pictureMessage;
    }

    /** The group-name change text. */
    public String getGroupName() {
        return nameMessage;
    }

    /** The description change text. */
    public String getLocalName() {
        return descriptionMessage;
    }

    /** The picture change text. */
    public String getDisplayText() {
        return pictureMessage;
    }
}
