package com.app.fanytelbusiness.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings place and its process-wide values. The server host/port and the REST base
 * URL point at this machine (host names resolve through the hosts file given to the JVM).
 */
public class GlobalVariables {
    public static final Logger LOG = LoggerFactory.getLogger("FanytelBusiness");

    // messaging server for CSClient.initialize
    public static String server = "localhost";
    public static int port = 9443;
    public static String SDK_APP_NAME = "FanytelBusiness";
    public static String appid = "com.app.fanytelbusiness";

    // REST app server (Retrofit base URL, ends in "/")
    public static String REST_BASE_URL = "http://api.example:9294/api/";
    // Google sign-up: the Firebase id token and the other fields are POSTed as JSON
    public static String FIRE_BASE_LOGIN_URL = REST_BASE_URL + "firebaselogin";

    public static String phoneNumber = "";
    public static String password = "";
    public static int randomNumber;
    public static String randomUserName = "";
    public static int loginretries = 0;

    public static String lastcallid = "";
    public static List<Integer> notification_id_list = new ArrayList<>();
    public static String inchatactivitydestination = "";
    public static String destinationnumbettocall = "";
}
