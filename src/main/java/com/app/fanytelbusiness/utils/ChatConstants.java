package com.app.fanytelbusiness.utils;

/**
 * UI-action codes of the chat screens; they differ from the SMS ones in Constants.
 */
public class ChatConstants {
    public static final int UIACTION_FORWARDCHATMESSAGE = 11;
}
