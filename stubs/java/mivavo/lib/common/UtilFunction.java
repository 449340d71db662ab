// Stand-in for the maker's library class mivavo.lib.common.UtilFunction: device checks, fade-ins,
// and the intents that leave the app (share, feedback mail, store page, the maker's other apps).
package mivavo.lib.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.animation.AlphaAnimation;

public class UtilFunction {
    /** The maker's Korean handwriting app, opened by the menu's writing item. */
    private static final String PACKAGE_KOREAN_WRITING = "com.mivavo.koreanwriting";
    /** The maker's dictionary/translate app, opened by the toolbars' dictionary icon. */
    private static final String PACKAGE_COMBO_TRANSLATE = "com.mivavo.combotranslate";
    /** Google's app, which carries the speech recognition service. */
    private static final String PACKAGE_GOOGLE_SPEECH = "com.google.android.googlequicksearchbox";

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Fades the view in over duration ms; its visibility is left as it is. */
    public static void fadeInView(View view, int duration) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    public static void fadein(Activity activity, int viewId, int duration) {
        fadeInView(activity.findViewById(viewId), duration);
    }

    /** Shows and fades in showId, and hides hideId (e.g. a list over its loading bar). */
    public static void fadeinView(Activity activity, int showId, int hideId, int duration) {
        View show = activity.findViewById(showId);
        show.setVisibility(View.VISIBLE);
        fadeInView(show, duration);
        activity.findViewById(hideId).setVisibility(View.GONE);
    }

    /** Asks the user to install or enable Google's speech recognition, offering its store page. */
    public static void showEnableGoogleSpeaker(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Speech recognition needs the Google app. Install or enable it?")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> gotoAppMarket(activity, PACKAGE_GOOGLE_SPEECH))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void share(Activity activity, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    /** Opens a mail to email with the subject; may be called off the main thread. */
    public static void sendFeedback(Activity activity, String subject, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.runOnUiThread(() -> activity.startActivity(Intent.createChooser(intent, subject)));
    }

    /** Opens the store page of packageName; may be called off the main thread. */
    public static void gotoAppMarket(Activity activity, String packageName) {
        activity.runOnUiThread(() -> {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        });
    }

    public static boolean isAppInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startKoreanWriting(Activity activity) {
        startApp(activity, PACKAGE_KOREAN_WRITING);
    }

    public static void startComboTranslate(Activity activity) {
        startApp(activity, PACKAGE_COMBO_TRANSLATE);
    }

    /** Opens the installed app, else its store page. */
    private static void startApp(Activity activity, String packageName) {
        Intent launch = isAppInstall(activity, packageName)
                ? activity.getPackageManager().getLaunchIntentForPackage(packageName) : null;
        if (launch != null) {
            activity.startActivity(launch);
        } else {
            gotoAppMarket(activity, packageName);
        }
    }
}
