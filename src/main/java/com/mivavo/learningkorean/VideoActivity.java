/*
 * Plays one YouTube video whose id arrives in the EXTRA_VIDEO_ID extra, starting from the
 * beginning once the embedded player is ready. An interstitial ad is loaded on creation unless the
 * pro flag is set, and is shown at most once, when the user goes back or the activity finishes.
 */
package com.mivavo.learningkorean;

import android.media.AudioManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import mivavo.lib.common.UtilLanguage;
import mivavo.lib.controler.ReferenceControl;

public class VideoActivity extends AppCompatActivity {
    /**
     * Intent key callers use for the video id.
     */
    public static final String EXTRA_VIDEO_ID = "EXTRA_VIDEO_ID";
    private InterstitialAd mInterstitialAd;
    String videoId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Apply the app's chosen language before the layout inflates.
        UtilLanguage.updateLanguage(this);
        // Volume keys adjust media playback while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_video);
        videoId = getIntent().getStringExtra(EXTRA_VIDEO_ID);
        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_player_view);
        // Observing the lifecycle lets the player view follow the activity's lifecycle events.
        getLifecycle().addObserver(youTubePlayerView);

        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                super.onReady(youTubePlayer);
                // Loads and plays the video from 0 seconds.
                youTubePlayer.loadVideo(videoId,0);
            }
        });
        // load ads
        initFullAds();
    }
    @Override
    public void onBackPressed() {
        // Both back and finish try to show the ad; displayInterstitial does nothing until an ad
        // has loaded, and nothing once it has been shown.
        super.onBackPressed();
        displayInterstitial();
    }
    @Override
    public void finish() {
        super.finish();
        displayInterstitial();
    }
    private void initFullAds() {
        // load ads
        if (ReferenceControl.isProActive(this)) {
            return;
        }
        Bundle extras = new Bundle();
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        InterstitialAd.load(this, getString(R.string.admob_id_interstitial), adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load keeps displayInterstitial a no-op.
                mInterstitialAd = null;
            }
        });
    }

    // hien thi ads
    public void displayInterstitial() {
        try {
            // Clearing the reference after show keeps the ad from being shown twice; errors while
            // showing are ignored.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
                mInterstitialAd = null;
            }
        }catch (Exception e){

        }
    }

}
