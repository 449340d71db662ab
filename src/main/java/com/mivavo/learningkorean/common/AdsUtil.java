/*
 * Makes the banner ad and its divider visible and loads an ad into them, but only for a non-null
 * screen while pro mode is off and the device is online. If any check fails, it returns before
 * touching a view, so both views stay as the layout defines them. Each load builds a new AdRequest
 * with an empty extras bundle for the AdMob adapter.
 */
package com.mivavo.learningkorean.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.mivavo.learningkorean.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.controler.ReferenceControl;

public class AdsUtil {

    public static void addAdMod(Activity activity) {
        if (activity == null) {
            return;
        }

        boolean activePro = ReferenceControl.isProActive(activity);
        if (activePro) {
            return;
        }

        boolean isOnline = UtilFunction.isOnline(activity);
        if (!isOnline) {
            return;
        }

        AdView mAdView = (AdView) activity.findViewById(R.id.adView);
        View adLine = activity.findViewById(R.id.ad_line);
        mAdView.setVisibility(View.VISIBLE);
        adLine.setVisibility(View.VISIBLE);

        Bundle extras = new Bundle();

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        mAdView.loadAd(adRequest);
    }

    /**
     * Runs the same checks and load as the overload above, except that adView and ad_line are
     * looked up in fragView. The activity is still used for the pro and connectivity checks.
     */
    public static void addAdMod(Activity activity, View fragView) {
        if (activity == null) {
            return;
        }

        if (fragView == null) {
            return;
        }

        boolean activePro = ReferenceControl.isProActive(activity);
        if (activePro) {
            return;
        }

        boolean isOnline = UtilFunction.isOnline(activity);
        if (!isOnline) {
            return;
        }

        AdView mAdView = (AdView) fragView.findViewById(R.id.adView);
        View adLine = fragView.findViewById(R.id.ad_line);
        mAdView.setVisibility(View.VISIBLE);
        adLine.setVisibility(View.VISIBLE);

        Bundle extras = new Bundle();

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        mAdView.loadAd(adRequest);
    }
}
