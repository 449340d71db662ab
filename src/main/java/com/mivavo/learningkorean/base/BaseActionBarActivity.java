/*
 * Base class for AppCompat screens that sets volume keys, language and the Mobile Ads SDK on
 * create, keeps a shared list of promoted apps filled in the background, and shows something when
 * the screen closes. A subclass calls initAds once to opt in to ads. After that, back press and
 * finish both run displayInterstitial. It shows a loaded interstitial if there is one; otherwise,
 * only on some random draws, it opens a rating screen or a promoted-app screen.
 */
package com.mivavo.learningkorean.base;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.awabeapp.AdmodAwabeAppActivity;
import com.mivavo.learningkorean.awabeapp.AppEntry;
import com.mivavo.learningkorean.awabeapp.AwabeAppController;
import com.mivavo.learningkorean.awabeapp.DefAwabeApp;
import com.mivavo.learningkorean.awabeapp.RatingAwabeAppActivity;
import com.mivavo.learningkorean.common.AdsUtil;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import com.mivavo.learningkorean.common.Util;
import mivavo.lib.common.WebserviceMess;
import mivavo.lib.controler.ReferenceControl;

import java.util.ArrayList;

public class BaseActionBarActivity extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    protected boolean isShowInterstitial = false;
    protected boolean isShowAdsApp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hardware volume keys change the media stream, not the ringer, while this screen is
        // in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        UtilLanguage.updateLanguage(this);
        MobileAds.initialize(this, initializationStatus -> {});
    }

    @Override
    public void onBackPressed() {
        // Back press goes through the overridden finish instead of the default handling, so
        // leaving by back also reaches the exit-ad path.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start; getAppList returns early once the shared list has been filled.
        getAppList();
    }

    protected void getAppList() {
        // DefAwabeApp.appList is static and shared by every base activity, so one non-empty fetch
        // serves them all; a null or empty list causes a new request on each start.
        if (DefAwabeApp.appList != null && DefAwabeApp.appList.size() > 0) return;
        WebserviceMess webserviceMess = new WebserviceMess();
        webserviceMess.setMessId(0);
        // The Handler is bound to the looper of the calling thread, here the main thread from
        // onStart, so the result callback runs on the main thread.
        AwabeAppController requestController = new AwabeAppController(this, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The reply's data is cast to an ArrayList of AppEntry and replaces the shared
                // list that getAppEntryAdmod reads.
                DefAwabeApp.appList = (ArrayList<AppEntry>)((WebserviceMess) msg.obj).getData();
                return false;
            }
        }),webserviceMess);
        requestController.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns the first listed app that is not installed and whose stored count under its package
     * name is below 1. For example, with A installed and B not installed with count 0, B is
     * returned. Returns null when the list is missing, empty or has no match.
     */
    protected AppEntry getAppEntryAdmod(Context context) {
        if (DefAwabeApp.appList == null || DefAwabeApp.appList.size() == 0) return null;
        for (AppEntry app : DefAwabeApp.appList) {
            if (!UtilFunction.isAppInstall(context, app.getStrpackage()) &&
                    ReferenceControl.getIntValue(context, app.getStrpackage()) < 1) {
                return app;
            }
        }
        return  null;
    }

    @Override
    public void finish() {
        if (!UtilFunction.isOnline(this)) {
            super.finish();
            return;
        }
        // The ad or promo screen is started before the activity finishes, so it appears over the
        // screen underneath.
        displayInterstitial();
        super.finish();
    }

    protected void initAds(boolean isAddAdmod, boolean isShowInterstitial, boolean isShowAdsApp) {
        // Pro users return before the fields are set, so isShowAdsApp stays false and
        // displayInterstitial has nothing to show for them.
        if (ReferenceControl.isProActive(this)) return;
        this.isShowInterstitial = isShowInterstitial;
        this.isShowAdsApp = isShowAdsApp;
        if(isAddAdmod) {
            AdsUtil.addAdMod(this);
        }
        if (isShowInterstitial) {
            // Random gate: a value under 3 skips loading, which leaves mInterstitialAd null so
            // that closing falls back to the promo branch.
            int nRandom = Util.random(0, 9);
            if (nRandom < 3) {
                return;
            }
            // Empty extras bundle for the AdMob adapter.
            Bundle extras = new Bundle();
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            // Loading is asynchronous; if the screen closes before onAdLoaded runs, no
            // interstitial is shown.
            InterstitialAd.load(this,getString(R.string.admob_id_interstitial), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                        }
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            mInterstitialAd = null;
                        }
                    });
        }
    }

    public void displayInterstitial() {
        if (!UtilFunction.isOnline(this)) return;
        // A loaded interstitial takes priority and ends the call, so a promo screen never opens in
        // the same call.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
            return;
        }
        if (!isShowAdsApp) return;
        int nRandom = Util.random(0, 9);
        // Only values above 7 reach the promo screens here, a narrower gate than the cut-off of 2
        // in BaseActivity.
        if (nRandom > 7) {
            AppEntry entryApp = getAppEntryAdmod(this);
            // Order of choice: the rating screen unless rating is set to be skipped, then the
            // first eligible promoted app, then rating again if the app is not yet rated;
            // otherwise nothing opens.
            if(!DefAwabeApp.isSkipRatingApp(this)) {
                Intent rateappIntent = new Intent(this, RatingAwabeAppActivity.class);
                startActivity(rateappIntent);
            } else if(entryApp != null) {
                Intent adMobIntent = new Intent(this, AdmodAwabeAppActivity.class);
                adMobIntent.putExtra("EXTRA_APP_ENTRY", entryApp);
                startActivity(adMobIntent);
            } else if(!ReferenceControl.isRatedApp(this)) {
                Intent rateappIntent = new Intent(this, RatingAwabeAppActivity.class);
                startActivity(rateappIntent);
            }
        }
    }
}
