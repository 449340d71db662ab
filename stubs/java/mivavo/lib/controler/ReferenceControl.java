// Stand-in for the maker's library class mivavo.lib.controler.ReferenceControl: the app's settings
// in the default shared preferences. There is no purchase here, so isProActive is always false.
package mivavo.lib.controler;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ReferenceControl {
    private static final String KEY_RATED_APP = "rated_app";
    private static final String KEY_SPEAKER_ERROR = "speaker_error";
    private static final String KEY_REPLAY = "replay";
    private static final String KEY_AUTO_NEXT = "auto_next";
    private static final String KEY_SPEAK_VOICE_TRANSLATE = "speak_voice_translate";
    private static final String KEY_SOUND_REMIND = "sound_remind";
    private static final String KEY_INTERVAL_HALF_HOUR = "interval_half_hour_reminder";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isProActive(Context context) {
        return false;
    }

    public static boolean isRatedApp(Context context) {
        return prefs(context).getBoolean(KEY_RATED_APP, false);
    }

    public static void setRatedApp(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_RATED_APP, value).apply();
    }

    /** A counter kept under any key, e.g. how often an app's promo was shown; 0 when unset. */
    public static int getIntValue(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void setIntValue(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean isSpeakerError(Context context) {
        return prefs(context).getBoolean(KEY_SPEAKER_ERROR, false);
    }

    public static void setSpeakerError(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_SPEAKER_ERROR, value).apply();
    }

    public static boolean isRePlay(Context context) {
        return prefs(context).getBoolean(KEY_REPLAY, false);
    }

    public static void setRePlay(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_REPLAY, value).apply();
    }

    public static boolean isAutoNext(Context context) {
        return prefs(context).getBoolean(KEY_AUTO_NEXT, true);
    }

    public static void setAutoNext(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_AUTO_NEXT, value).apply();
    }

    public static boolean isSpeakVoicTranslate(Context context) {
        return prefs(context).getBoolean(KEY_SPEAK_VOICE_TRANSLATE, true);
    }

    public static void setSpeakVoiceTranslate(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_SPEAK_VOICE_TRANSLATE, value).apply();
    }

    /** Index into the reminder sounds; 0 when unset. */
    public static int getSoundRemind(Context context) {
        return prefs(context).getInt(KEY_SOUND_REMIND, 0);
    }

    public static void setSoundRemind(Context context, int value) {
        prefs(context).edit().putInt(KEY_SOUND_REMIND, value).apply();
    }

    /** The reminder interval in half hours, 1-based; 1 when unset. */
    public static int getIntervalHaftHourReminder(Context context) {
        return prefs(context).getInt(KEY_INTERVAL_HALF_HOUR, 1);
    }

    public static void setIntervalHaftHourReminder(Context context, int value) {
        prefs(context).edit().putInt(KEY_INTERVAL_HALF_HOUR, value).apply();
    }
}
