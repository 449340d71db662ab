/*
 * Gives screens built on the framework Activity, rather than AppCompatActivity, the same exit-ad
 * behaviour as the action-bar base. On each start it fills the shared promoted-app list if that
 * list is empty. A subclass calls initAds to opt in to ads. Back press and finish run
 * displayInterstitial, which shows a loaded interstitial or, past a random gate, opens a rating
 * screen or a promoted-app screen.
 */
package com.mivavo.learningkorean.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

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

public class BaseActivity extends Activity {
    private InterstitialAd mInterstitialAd;
    protected boolean isShowInterstitial = false;
    protected boolean isShowAdsApp = false;

    @Override
    protected void onStart() {
        // The fetch starts before super.onStart; the request itself runs on the AsyncTask thread
        // pool.
        getAppList();
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The volume keys adjust the media stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        UtilLanguage.updateLanguage(this);
        // The SDK is initialized on every create with a no-op completion listener, so nothing
        // waits for initialization to finish.
        MobileAds.initialize(this, initializationStatus -> {});
    }

    @Override
    public void onBackPressed() {
        // Back press is routed through finish so that leaving by back also reaches the exit-ad
        // path.
        finish();
    }

    @Override
    public void finish() {
        // When offline, the screen closes without trying any ad or promo screen.
        if (!UtilFunction.isOnline(this)) {
            super.finish();
            return;
        }
        displayInterstitial();
        super.finish();
    }

    private void getAppList() {
        // Skips the request when the static list shared across activities already holds entries.
        if (DefAwabeApp.appList != null && DefAwabeApp.appList.size() > 0) return;
        WebserviceMess webserviceMess = new WebserviceMess();
        webserviceMess.setMessId(0);
        // The lambda Handler is bound to the main looper because it is built from onStart; its
        // callback stores the fetched list for every screen to use.
        AwabeAppController requestController = new AwabeAppController(this, new Handler(msg -> {
            DefAwabeApp.appList = (ArrayList<AppEntry>)((WebserviceMess) msg.obj).getData();
            return false;
        }),webserviceMess);
        requestController.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected void initAds(boolean isAddAdmod, boolean isShowInterstitial, boolean isShowAdsApp) {
        // For pro users both flags stay false, so displayInterstitial shows nothing.
        if (ReferenceControl.isProActive(this)) return;
        this.isShowInterstitial = isShowInterstitial;
        this.isShowAdsApp = isShowAdsApp;
        if(isAddAdmod) {
            AdsUtil.addAdMod(this);
        }
        if (isShowInterstitial) {
            // A value under 3 skips the interstitial request entirely.
            int nRandom = Util.random(0, 9);
            if (nRandom < 3) {
                return;
            }
            // Empty extras bundle for the AdMob adapter.
            Bundle extras = new Bundle();
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            // The ad arrives later through the callback; a failed load clears the field so the
            // promo branch is used instead.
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
        // A loaded interstitial is shown and the promo screens are skipped for this call.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
            return;
        }
        if (!isShowAdsApp) return;
        int nRandom = Util.random(0, 9);
        // Values above 2 open a promo screen, a wider gate than the cut-off of 7 in
        // BaseActionBarActivity.
        if (nRandom > 2) {
            // The candidate app is looked up before the branches, even when the rating screen is
            // chosen.
            AppEntry entryApp = getAppEntryAdmod(this);
            // Rating comes first unless it is set to be skipped, then the promoted app, then
            // rating again for apps not yet rated.
            if(!DefAwabeApp.isSkipRatingApp(this)) {
                Intent rateAppIntent = new Intent(this, RatingAwabeAppActivity.class);
                startActivity(rateAppIntent);
            } else if(entryApp != null) {
                Intent adMobIntent = new Intent(this, AdmodAwabeAppActivity.class);
                adMobIntent.putExtra("EXTRA_APP_ENTRY", entryApp);
                startActivity(adMobIntent);
            } else if(!ReferenceControl.isRatedApp(this)) {
                Intent rateAppIntent = new Intent(this, RatingAwabeAppActivity.class);
                startActivity(rateAppIntent);
            }
        }
    }

    /**
     * Returns the first app that is not installed and has a stored count below 1 under its package
     * name, or null when none qualifies or the list is empty.
     */
    private AppEntry getAppEntryAdmod(Context context) {
        if (DefAwabeApp.appList == null || DefAwabeApp.appList.size() == 0) return null;
        for (AppEntry app : DefAwabeApp.appList) {
            if (!UtilFunction.isAppInstall(context, app.getStrpackage()) &&
                    ReferenceControl.getIntValue(context, app.getStrpackage()) < 1) {
                return app;
            }
        }
        return  null;
    }
}
