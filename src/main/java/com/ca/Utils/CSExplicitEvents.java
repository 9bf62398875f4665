package com.ca.Utils;

/**
 * Names of the explicit events. The app registers one receiver class per event
 * (CSClient.registerExplicitEventReceivers); the client layer looks the class up by this name and
 * sends the event to it. Each value is the event's own name.
 */
public class CSExplicitEvents {
  public static String CSUserJoined = "CSUserJoined";
  public static String CSCallReceiver = "CSCallReceiver";
  public static String CSChatReceiver = "CSChatReceiver";
  public static String CSGroupNotificationReceiver = "CSGroupNotificationReceiver";
  public static String CSCallMissed = "CSCallMissed";
  public static String CSPromotionalMessage = "CSPromotionalMessage";
  public static String CSLoginElseWhereNotification = "CSLoginElseWhereNotification";
  public static String CSSmsReceiver = "CSSmsReceiver";
  public static String CSStreamReceiver = "CSStreamReceiver";
  public static String CSAddedAsAdminToChannel = "CSAddedAsAdminToChannel";
}
