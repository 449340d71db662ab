package com.mivavo.learningkorean.awabeapp;

import android.content.Context;

import java.util.ArrayList;

import mivavo.lib.controler.ReferenceControl;

/**
 * Shared state of the more-apps feature: the apps read from the apps database, and whether the
 * rating screen is skipped.
 */
public class DefAwabeApp {
    public static final String SDCARD_FOLDER = "com.awabe";
    private static final String KEY_SKIP_RATING_APP = "skip_rating_app";

    public static ArrayList<AppEntry> appList;

    /**
     * True once the app is rated or the rating screen was put off with "later".
     */
    public static boolean isSkipRatingApp(Context context) {
        return ReferenceControl.isRatedApp(context) || ReferenceControl.getIntValue(context, KEY_SKIP_RATING_APP) > 0;
    }

    public static void setSkipRatingApp(Context context) {
        ReferenceControl.setIntValue(context, KEY_SKIP_RATING_APP, 1);
    }
}
