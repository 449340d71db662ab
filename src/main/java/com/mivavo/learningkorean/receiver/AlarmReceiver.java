package com.mivavo.learningkorean.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.mivavo.learningkorean.HomeActivity;
import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;

import mivavo.lib.controler.ReferenceControl;

import java.util.ArrayList;

/**
 * The favourite-phrase alarm (Util.setAlarmLearnWordFav): shows one favourite, picked at random,
 * and opens Home on it (EXTRA_PHRASE_ENTRY_POS, its position among the favourites). Nothing is
 * posted while there are no favourites.
 */
public class AlarmReceiver extends BroadcastReceiver {
    static final int NOTIFICATION_ID = 2;

    /**
     * The system sounds that R.array.sound_remind names, by index; an index past them is silent.
     */
    static final int[] SOUND_TYPES = {RingtoneManager.TYPE_NOTIFICATION};

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<GeneralEntry> favorites = new BookMarkDB(context).getListRemind();
        if (favorites.isEmpty()) {
            return;
        }
        int pos = Util.random(0, favorites.size() - 1);
        GeneralEntry entry = favorites.get(pos);
        Intent open = new Intent(context, HomeActivity.class);
        open.putExtra(Def.EXTRA_PHRASE_ENTRY_POS, pos);
        notify(context, NOTIFICATION_ID, entry.getKorean(), entry.getTranslate(), open);
    }

    /**
     * Posts a notification with the reminder sound chosen in the settings. From API 26 the sound
     * belongs to the channel, and a channel's sound is fixed, so each sound has its own channel.
     */
    static void notify(Context context, int id, String title, String text, Intent open) {
        int sound = ReferenceControl.getSoundRemind(context);
        Uri soundUri = sound < SOUND_TYPES.length ? RingtoneManager.getDefaultUri(SOUND_TYPES[sound]) : null;
        String channelId = "reminder_" + sound;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getResources().getStringArray(R.array.sound_remind)[sound],
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(soundUri, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            manager.createNotificationChannel(channel);
        }
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setSound(soundUri)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(id, notification);
    }
}
