/*
 * Shows the app's settings for interface language, reminder sound and reminder interval. It reads
 * the current values from ReferenceControl and UtilLanguage and writes choices back through the
 * same helpers. onCreateView routes the three rows to this fragment's onClick, which opens the
 * language chooser or a single-choice dialog that saves the pick and updates its label. The
 * toolbar title adds the installed version name when the package manager can report it. On Android
 * 13 and later, onResume shows a row that opens the system notification settings while
 * notification permission is missing.
 */
package com.mivavo.learningkorean.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.common.AdsUtil;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.controler.ReferenceControl;

public class SettingFragment extends Fragment implements View.OnClickListener {
    View fragment;
    Toolbar toolbar;
    LinearLayout lnChooseLanguage;
    TextView tvLanguage, tvSoundRemind, tvIntervalReminder;
    /**
     * Both label arrays are loaded in updateUI, which onCreateView calls before any row can be
     * tapped, so the dialogs always find them filled.
     */
    String[] arrSoundRemind;
    String[] arrIntervalRemind;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_setting, container, false);
        toolbar = getActivity().findViewById(R.id.toolbar);
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(
                    getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            toolbar.setTitle(getString(R.string.menu_setting) + " - "
                    + getString(R.string.version) + " " + version);
        } catch (PackageManager.NameNotFoundException e) {
            // Without package info the title falls back to the plain settings label.
            toolbar.setTitle(getString(R.string.menu_setting));
        }
        lnChooseLanguage = (LinearLayout) fragment.findViewById(R.id.ln_choose_language);
        tvLanguage = (TextView) fragment.findViewById(R.id.tv_language);
        tvSoundRemind = (TextView) fragment.findViewById(R.id.tv_sound_remind);
        tvIntervalReminder = (TextView) fragment.findViewById(R.id.tv_interval_remind);
        lnChooseLanguage.setOnClickListener(this);
        fragment.findViewById(R.id.ln_sound_remind).setOnClickListener(this);
        fragment.findViewById(R.id.ln_interval_remind).setOnClickListener(this);
        updateUI();
        UtilFunction.fadeInView(fragment, 400);
        AdsUtil.addAdMod(getActivity(), fragment);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
        // releases leave the row as the layout defines it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                // The check runs on every resume, so after the user grants permission in system
                // settings and comes back, the row is hidden.
                fragment.findViewById(R.id.ln_enable_notify).setVisibility(View.VISIBLE);
                fragment.findViewById(R.id.ln_enable_notify).setOnClickListener(v -> {
                            // Opens this app's own page in the system notification settings,
                            // identified by its package name.
                            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireActivity().getPackageName());
                            startActivity(intent);
                        }
                );
            } else {
                fragment.findViewById(R.id.ln_enable_notify).setVisibility(View.GONE);
            }
        }
    }

    private void updateUI() {
        tvLanguage.setText(UtilLanguage.getLanguage(getActivity()));
        arrSoundRemind = getResources().getStringArray(
                R.array.sound_remind);
        // The stored sound choice is 0-based and indexes the array directly, as the sound dialog
        // saves `which` unchanged.
        tvSoundRemind.setText(arrSoundRemind[ReferenceControl
                .getSoundRemind(getActivity())]);
        arrIntervalRemind = getResources().getStringArray(
                R.array.interval_remind);
        // Stored interval is 1-based, the array is 0-based
        tvIntervalReminder.setText(arrIntervalRemind[ReferenceControl
                .getIntervalHaftHourReminder(getActivity()) - 1]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ln_choose_language:
                UtilLanguage.chooseLanguage(getActivity(),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // After a new language is chosen, the labels are refreshed and the
                                // activity is recreated so every screen reloads its strings.
                                UtilLanguage.updateLanguage(getActivity());
                                updateUI();
                                getActivity().recreate();
                            }
                        }, true);
                break;
            case R.id.ln_sound_remind:
                chooseSoundRemind();
                break;
            case R.id.ln_interval_remind:
                chooseIntervalRemind();
                break;
        }
    }

    private void chooseSoundRemind() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(R.string.sound_remind);
        // The dialog opens with the current stored choice preselected.
        builder.setSingleChoiceItems(arrSoundRemind, ReferenceControl
                .getSoundRemind(getActivity()), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReferenceControl.setSoundRemind(getActivity(), which);
                tvSoundRemind.setText(arrSoundRemind[which]);
                // The pick is saved and shown at once, then the dialog closes.
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // Tapping outside the dialog dismisses it without saving anything.
        alert.setCanceledOnTouchOutside(true);
    }

    private void chooseIntervalRemind() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(R.string.reminder_interval);
        // Converts the stored 1-based value to a list position, so a stored 1 preselects the first
        // item.
        builder.setSingleChoiceItems(arrIntervalRemind, ReferenceControl
                .getIntervalHaftHourReminder(getActivity()) - 1,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Converts back to 1-based: picking the third item (which = 2) stores 3.
                        ReferenceControl.setIntervalHaftHourReminder(
                                getActivity(), which + 1);
                        tvIntervalReminder.setText(arrIntervalRemind[which]);
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
        alert.setCanceledOnTouchOutside(true);
    }

}
