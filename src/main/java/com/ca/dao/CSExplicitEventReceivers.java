/*
 * Holds the names of the receivers that should get each kind of event: user joined, incoming call,
 * chat, group notification, missed call, promotional message, login elsewhere, and SMS. The four
 * constructors each take one more name than the one before, in a fixed order. A name that no
 * constructor sets keeps its default, which is null for the first five and an empty string for the
 * rest. Getters and setters read and replace single names afterwards.
 */
package com.ca.dao;

public class CSExplicitEventReceivers {

    /**
     * These five fields have no initial value, so they are null unless a constructor or setter
     * supplies one.
     */
    private String CSUserJoined;
    private String CSCallReceiver;
    private String CSChatReceiver;
    private String CSGroupNotificationReceiver;
    private String CSCallMissed;
    /**
     * Fields from here on start as empty strings, so a shorter constructor leaves them "" rather
     * than null.
     */
    private String CSPromotionalMessage = "";
    private String CSLoginElseWhereNotification = "";
    private String CSAddedAsAdminToChannel = "";
    private String CSStreamReceiver = "";
    private String CSSmsReceiver = "";

    /**
     * Sets only the five core receivers; the promotional, login-elsewhere and SMS names stay "".
     */
    public CSExplicitEventReceivers(String UserJoined, String CallReceiverReceiver, String ChatReceiverReceiver, String GroupNotificationReceiverReceiver, String CallMissedReceiver) {
        CSUserJoined = UserJoined;
        CSCallReceiver = CallReceiverReceiver;
        CSChatReceiver = ChatReceiverReceiver;
        CSGroupNotificationReceiver = GroupNotificationReceiverReceiver;
        CSCallMissed = CallMissedReceiver;
    }

    /**
     * Adds the promotional-message receiver; the login-elsewhere and SMS names stay "".
     */
    public CSExplicitEventReceivers(String UserJoined, String CallReceiverReceiver, String ChatReceiverReceiver, String GroupNotificationReceiverReceiver, String CallMissedReceiver, String PromotionalMessage) {
        CSUserJoined = UserJoined;
        CSCallReceiver = CallReceiverReceiver;
        CSChatReceiver = ChatReceiverReceiver;
        CSGroupNotificationReceiver = GroupNotificationReceiverReceiver;
        CSCallMissed = CallMissedReceiver;
        CSPromotionalMessage = PromotionalMessage;
    }

    /**
     * Adds the login-elsewhere receiver; the SMS receiver stays "".
     */
    public CSExplicitEventReceivers(String UserJoined, String CallReceiverReceiver, String ChatReceiverReceiver, String GroupNotificationReceiverReceiver, String CallMissedReceiver, String PromotionalMessage, String LoginElseWhereNotification) {
        CSUserJoined = UserJoined;
        CSCallReceiver = CallReceiverReceiver;
        CSChatReceiver = ChatReceiverReceiver;
        CSGroupNotificationReceiver = GroupNotificationReceiverReceiver;
        CSCallMissed = CallMissedReceiver;
        CSPromotionalMessage = PromotionalMessage;
        CSLoginElseWhereNotification = LoginElseWhereNotification;
    }

    /**
     * Sets all eight receivers in the order user joined, call, chat, group notification, missed
     * call, promotional, login elsewhere, SMS.
     */
    public CSExplicitEventReceivers(String UserJoined, String CallReceiverReceiver, String ChatReceiverReceiver, String GroupNotificationReceiverReceiver, String CallMissedReceiver, String PromotionalMessage, String LoginElseWhereNotification, String SmsReceiver) {
        CSUserJoined = UserJoined;
        CSCallReceiver = CallReceiverReceiver;
        CSChatReceiver = ChatReceiverReceiver;
        CSGroupNotificationReceiver = GroupNotificationReceiverReceiver;
        CSCallMissed = CallMissedReceiver;
        CSPromotionalMessage = PromotionalMessage;
        CSLoginElseWhereNotification = LoginElseWhereNotification;
        CSSmsReceiver = SmsReceiver;
    }

    public String getCSCallMissedReceiver() {
        return CSCallMissed;
    }

    public String getCSCallReceiverReceiver() {
        return CSCallReceiver;
    }

    public String getCSChatReceiverReceiver() {
        return CSChatReceiver;
    }

    public String getCSGroupNotificationReceiverReceiver() {
        return CSGroupNotificationReceiver;
    }

    /**
     * Empty string unless the seven- or eight-argument constructor or the setter supplied a value.
     */
    public String getCSLoginElseWhereNotification() {
        return CSLoginElseWhereNotification;
    }

    public String getCSPromotionalMessage() {
        return CSPromotionalMessage;
    }

    /**
     * Empty string unless the eight-argument constructor or setCSSmsReceiver supplied a value.
     */
    public String getCSSmsReceiver() {
        return CSSmsReceiver;
    }

    public String getCSUserJoinedReceiver() {
        return CSUserJoined;
    }

    public void setCSCallMissedReceiver(String CallMissedReceiver) {
        CSCallMissed = CallMissedReceiver;
    }

    public void setCSCallReceiverReceiver(String CallReceiverReceiver) {
        CSCallReceiver = CallReceiverReceiver;
    }

    public void setCSChatReceiverReceiver(String ChatReceiverReceiver) {
        CSChatReceiver = ChatReceiverReceiver;
    }

    public void setCSGroupNotificationReceiverReceiver(String GroupNotificationReceiverReceiver) {
        CSGroupNotificationReceiver = GroupNotificationReceiverReceiver;
    }

    /**
     * This setter's name ends in "Receiver" while the matching getter's does not; both act on the
     * same field.
     */
    public void setCSLoginElseWhereNotificationReceiver(String LoginElseWhereNotification) {
        CSLoginElseWhereNotification = LoginElseWhereNotification;
    }

    public void setCSPromotionalMessageReceiver(String PromotionalMessage) {
        CSPromotionalMessage = PromotionalMessage;
    }

    public void setCSSmsReceiver(String SmsReceiver) {
        CSSmsReceiver = SmsReceiver;
    }

    public void setCSUserJoinedReceiver(String UserJoined) {
        CSUserJoined = UserJoined;
    }

}
