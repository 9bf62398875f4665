package com.calbelia.services;

import android.content.Context;

/**
 * Holds the application context that the client layer uses for broadcasts, system services and
 * files. App sets it in onCreate and on every activity pause and resume.
 */
public class CACommonService {
    public static Context context;
}
