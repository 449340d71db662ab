// Stand-in for the maker's library class mivavo.lib.common.UtilLanguage: the app's translation
// language, chosen in a dialog and kept in the shared preferences. French has no column in the
// phrase database, so the database readers fall back to English for it.
package mivavo.lib.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.Arrays;
import java.util.Locale;

public class UtilLanguage {
    private static final String KEY_LANGUAGE = "language_code";
    private static final String[] CODES = {"en", "vi", "fr"};
    private static final String[] NAMES = {"English", "Tiếng Việt", "Français"};

    public static String getLanguageCode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_LANGUAGE, CODES[0]);
    }

    /** The translation column of the phrase database named by the language. */
    public static String getLangCodeForDb(Context context) {
        return getLanguageCode(context);
    }

    public static boolean isVietnamese(Context context) {
        return "vi".equals(getLanguageCode(context));
    }

    /** The language's name, in that language. */
    public static String getLanguage(Context context) {
        return NAMES[Arrays.asList(CODES).indexOf(getLanguageCode(context))];
    }

    /** Puts the stored language into the context's resources. */
    public static void updateLanguage(Context context) {
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(new Locale(getLanguageCode(context)));
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /** Lists the languages; a pick is stored, closes the dialog and calls onChosen. */
    public static void chooseLanguage(Activity activity, View.OnClickListener onChosen, boolean cancelable) {
        int current = Arrays.asList(CODES).indexOf(getLanguageCode(activity));
        new AlertDialog.Builder(activity)
                .setTitle("Language")
                .setSingleChoiceItems(NAMES, current, (dialog, which) -> {
                    PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            .putString(KEY_LANGUAGE, CODES[which]).apply();
                    dialog.dismiss();
                    onChosen.onClick(null);
                })
                .setCancelable(cancelable)
                .show();
    }
}
