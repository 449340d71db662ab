/*
 * When the daily alarm broadcast arrives, posts a notification with the app name and a learning
 * reminder that opens HomeActivity when tapped. Channel, sound and pending intent are left to
 * AlarmReceiver.notify.
 */
package com.mivavo.learningkorean.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivavo.learningkorean.HomeActivity;
import com.mivavo.learningkorean.R;

/**
 * The daily alarm (Util.setAlarmLearnDaily): a "time to learn" notification that opens Home.
 */
public class AlarmLearnKoreanReceiver extends BroadcastReceiver {
    /**
     * Differs from AlarmReceiver's id 2, so each reminder replaces only its own earlier
     * notification and pending intent, never the other's.
     */
    static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmReceiver.notify(context, NOTIFICATION_ID, context.getString(R.string.app_name),
                context.getString(R.string.time_to_learn), new Intent(context, HomeActivity.class));
    }
}
