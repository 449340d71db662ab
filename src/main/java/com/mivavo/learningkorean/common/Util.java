/*
 * Static helpers shared by screens: finding the database file, tinting the status bar, reversing a
 * per-character shift, copying files, formatting, random numbers, scheduling two repeating
 * reminder alarms, and tap-to-translate. On the translate path, touchTranslate's listener turns a
 * touch into a character offset. getWordOrSentence then trims the text and getWordSentence cuts
 * out the sentence around that offset. Finally translate opens DictionaryActivity, or shows a
 * toast when offline. getWordSingle and getWordSentence use one scan pattern and differ only in
 * their boundary set, specialChar or endSentenceChar.
 */
package com.mivavo.learningkorean.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.receiver.AlarmLearnKoreanReceiver;
import com.mivavo.learningkorean.receiver.AlarmReceiver;
import com.mivavo.learningkorean.translate.DictionaryActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilMyToast;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.controler.ReferenceControl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Util {

    /**
     * Word boundaries for getWordSingle: whitespace, punctuation and the digits 0 to 9.
     */
    public static char[] specialChar = new char[]{' ', '\t', '\n', '`', '+', '\\', '[', ']', ';', ',', '\"', '?', '?', '?', '?', '.', '/', '~', '!', '@', '#', '$', '%', '^', '&', '*', '(', ')', '_', '+', '|', '{', '}', ':', '\'', '<', '>', '?', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',};
    public static char[] endSentenceChar = new char[]{'\t', '\n', ';', '.', '!', '?',};

    public static String getDatabasePath(Context context) {

        // requires at least 5 MB of free space
        File sdCardFile = UtilStorage.getStorageDirByMinFreeSpace(context, Def.SDCARD_FOLDER, 5242880L, true);

        // Null is returned both when no storage directory has the required free space and when the
        // database file is not already there.
        if (sdCardFile == null) {
            return null;
        }

        File dbFile = new File(sdCardFile, Def.SDCARD_DATA_FOLDER + File.separator + getDatabaseName());

        if (!dbFile.exists()) {
            return null;
        }

        return dbFile.getAbsolutePath();
    }

    /**
     * Turning on the translucent status flag lets content draw under the status bar before
     * SystemBarTintManager paints behind it. The color argument is a color resource id, because it
     * goes to setStatusBarTintResource.
     */
    public static void changeSystemStatusBar(int color, Activity activity) {
        Window window = activity.getWindow();

        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        winParams.flags |= bits;
        window.setAttributes(winParams);

        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(color);
    }

    /**
     * Decryption the input string with key is passed
     *
     * @return decrypted string
     */

    public static String decryption(String input, int aKey) {

        if (input == null || input.equals("")) {
            return "";
        }

        String output = "";
        // Each char is lowered by k = 49 (the code of '1') plus aKey % 10, and a result of 64
        // becomes a space (32). For aKey 13, k is 52, so code 117 gives 65 and code 116 gives 64,
        // then 32. A negative key gives a negative remainder: aKey -3 makes k 46.
        int code = '1';
        int j = aKey % 10;
        int k = code + j;

        for (char c1 : input.toCharArray()) {
            int code2 = c1 - k;

            if (code2 == 64) {
                code2 = 32;
            }

            output += Character.toString((char) code2);
        }

        return output;
    }

    /**
     * Copies a file
     *
     * @param oldLocation File to copy from
     * @param newLocation File to copy to
     * @throws IOException If un-successful
     */

    public static void copyFile(File oldLocation, File newLocation) throws IOException {
        if (newLocation == null || (oldLocation == null || !oldLocation.exists())) {
            throw new IOException(
                    "Old location does not exist when transferring "
                            + oldLocation.getPath() + " to "
                            + newLocation.getPath());
        }

        // A missing target is created, and an existing one is overwritten from the start because
        // the stream opens with append false.
        if (!newLocation.exists()) {
            newLocation.createNewFile();
        }

        BufferedInputStream reader = new BufferedInputStream(new FileInputStream(oldLocation));
        BufferedOutputStream writer = null;
        try {
            writer = new BufferedOutputStream(
                    new FileOutputStream(newLocation, false));
            // read returns -1 at end of file, and only the bytes actually read are written, so a
            // last partial chunk of 100 bytes writes exactly 100.
            byte[] buff = new byte[8192];
            int numChars;
            while ((numChars = reader.read(buff, 0, buff.length)) != -1) {
                writer.write(buff, 0, numChars);
            }
            writer.flush();
        } catch (IOException ex) {
            throw new IOException("IOException when transferring "
                    + oldLocation.getPath() + " to "
                    + newLocation.getPath());
        } finally {
            try {
                reader.close();
                if (writer != null) writer.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * 125 gives "02:05"; minutes never roll into hours, so 3725 gives "62:05".
     */
    public static String toMinuteString(int seconds) {
        int minute = seconds / 60;
        int second = seconds % 60;

        return String.format("%02d", minute) + ":" +
                String.format("%02d", second);
    }

    /**
     * getIdentifier returns 0 when the package has no drawable of that name.
     */
    public static int getImageId(Context context, String image) {
        return context.getResources().getIdentifier(image, "drawable", context.getPackageName());
    }

    public static void setAlarmLearnDaily(Context context, int numDay) {
        Intent anIntent = new Intent(context, AlarmLearnKoreanReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, anIntent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The cancel matches the earlier alarm because the PendingIntent uses the same receiver
        // Intent and request code 0, so rescheduling replaces the alarm rather than adding one.
        am.cancel(pendingIntent);

        long current = System.currentTimeMillis();
        // numDay times a long yields a long, so there is no int overflow. numDay 1 gives
        // 86,400,000 ms, used as both the first delay and the repeat period.
        long intervalDay = numDay * (DateUtils.DAY_IN_MILLIS);

        am.setRepeating(AlarmManager.RTC_WAKEUP, current + intervalDay, intervalDay, pendingIntent);
    }

    public static void setAlarmLearnWordFav(Context context) {
        Intent anIntent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, anIntent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        am.cancel(pendingIntent);

        int intervalHalfHour = ReferenceControl.getIntervalHaftHourReminder(context);
        long current = System.currentTimeMillis();
        // The stored value counts half hours: 3 gives 3 × 30 minutes = 5,400,000 ms. This alarm
        // targets AlarmReceiver, so its PendingIntent is distinct from the learn-daily one despite
        // the shared request code 0.
        long aTime = intervalHalfHour * DateUtils.MINUTE_IN_MILLIS * 30;

        am.setRepeating(AlarmManager.RTC_WAKEUP, current + aTime, aTime, pendingIntent);
    }

    /**
     * Returns a value from min to max inclusive. It first calls Math.random while the loop index
     * is below the current millisecond value mod 100, which is re-read each pass, so it makes up
     * to 99 extra draws. For min 1 and max 3, Math.random() * 3 + 1 lies in [1, 4), and the cast
     * truncates it to 1, 2 or 3.
     */
    static public int random(int min, int max) {
        for (int i = 0; i < System.currentTimeMillis() % 100; i++) {
            Math.random();
        }
        int result = (int) (Math.random() * (max - min + 1) + min);

        if (result > max) {
            result = max;
        }
        if (result < min) {
            result = min;
        }

        return result;
    }

    /**
     * The range must hold some value other than exclude, or the loop never ends; for example, min
     * 2, max 2, exclude 2.
     */
    static public int getRandomIndex(int exclude, int min, int max) {
        int result;
        while (true) {
            result = random(min, max);

            if (result != exclude) {
                break;
            }
        }

        return result;
    }

    /**
     * Replaces tv's touch listener. On finger lift, the touch point becomes an offset that is
     * applied to content, not to tv's text, so content should match what tv shows. Every "? " is
     * removed from the sentence found there, and whatever is left goes to translate. Returning
     * true consumes every event, so tv's own click handling never runs.
     */
    public static void touchTranslate(Activity activity, final TextView tv, final String content) {
        tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    int offset = tv.getOffsetForPosition(motionEvent.getX(), motionEvent.getY());

                    String word = Util.getWordOrSentence(content, offset, false);
                    String temp = word.replace("? ", "");

                    if (temp.length() >= 1) {
                        translate(activity, temp, Def.LANG_CODE_LEARNING);
                    }
                }
                return true;
            }
        });
    }

    /**
     * @param isSingle : true-> get single word, false -> get sentence
     * */

    static public String getWordOrSentence(String input, int pos, boolean isSingle) {
        if (input == null) {
            return "";
        }

        String aInput = input.trim();

        if (isSingle) {
            return getWordSingle(aInput, pos);
        }

        return getWordSentence(aInput, pos);
    }

    static public String getWordSingle(String input, int position) {
        int start = position;
        int end = 0;

        if (input.isEmpty()) {
            return "";
        }

        if (start >= input.length()) {
            start = input.length() - 1;
        }

        for (int i = start; i < input.length(); i++) {
            if (isSpecialChar(input.charAt(i)) || i == input.length() - 1) {
                end = i;
                break;
            }
        }

        for (int i = start; i >= 0; i--) {
            if (isSpecialChar(input.charAt(i)) || i == 0) {
                if (i > 0 && i < end) {
                    start = i + 1;
                } else {
                    start = i;
                }
                break;
            }
        }

        if (end < start) {
            return "";
        }

        if (input.length() - 1 == end && !isSpecialChar(input.charAt(end))) {
            end = input.length();
        }

        return input.substring(start, end).trim();
    }

    /**
     * Uses the same scans as getWordSingle but with endSentenceChar, and substring(start, end + 1)
     * keeps the closing mark. For "Hi. How are you?" at position 5, the scans stop at '?' (15) and
     * '.' (2), so start is 3 and the result is "How are you?".
     */
    static public String getWordSentence(String input, int position) {
        int start = position;
        int end = 0;

        if (input.isEmpty()) {
            return "";
        }

        if (start >= input.length()) {
            start = input.length() - 1;
        }

        for (int i = start; i < input.length(); i++) {
            if (isEndSentence(input.charAt(i)) || i == input.length() - 1) {
                end = i;
                break;
            }
        }

        for (int i = start; i >= 0; i--) {
            if (isEndSentence(input.charAt(i)) || i == 0) {
                if (i > 0 && i < end) {
                    start = i + 1;
                } else {
                    start = i;
                }
                break;
            }
        }

        String result = "";
        if (end >= start) {
            result = input.substring(start, end + 1).trim();
        }

        return result;
    }

    static public boolean isSpecialChar(char c) {
        for (char c1 : Util.specialChar) {
            if (c == c1) {
                return true;
            }
        }

        return false;
    }

    static public boolean isEndSentence(char c) {
        for (char c1 : Util.endSentenceChar) {
            if (c == c1) {
                return true;
            }
        }

        return false;
    }

    public static String getPrimaryKey(String keyFrom, String keyTo) {
        return keyFrom + "|" + keyTo;
    }

    public static int getSreenWidth(Context context, double ratio) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        return (int) (metrics.widthPixels * ratio);
    }

    public static void translate(Activity activity, String fromString, String fromLang) {
        boolean isOnline = UtilFunction.isOnline(activity);

        if (!isOnline) {
            String mess = activity.getString(R.string.no_internet_connect_translate);
            UtilMyToast.showMyMessage(activity, mess);

            return;
        }

        // DictionaryActivity gets the text and both language codes under the Def keys; the target
        // code comes from UtilLanguage.
        Intent anIntent = new Intent(activity, DictionaryActivity.class);
        anIntent.putExtra(Def.EXTRA_WORD_TRANSLATE, fromString);
        anIntent.putExtra(Def.EXTRA_FROM_TRANSLATE, fromLang);
        anIntent.putExtra(Def.EXTRA_TO_TRANSLATE, UtilLanguage.getLanguageCode(activity));

        activity.startActivity(anIntent);
        activity.overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
    }

    public static String getDatabaseName() {
        return Def.SDCARD_DB_NEW;
    }
}
