/*
 * Gives the main screen a lighter base: on create it sets the volume keys, the language and the
 * Mobile Ads SDK. It offers the promoted-app fetch and the candidate lookup, but adds no exit ads
 * and never starts a fetch by itself.
 */
package com.mivavo.learningkorean.base;

import android.content.Context;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.mivavo.learningkorean.awabeapp.AppEntry;
import com.mivavo.learningkorean.awabeapp.AwabeAppController;
import com.mivavo.learningkorean.awabeapp.DefAwabeApp;
import com.google.android.gms.ads.MobileAds;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.WebserviceMess;
import mivavo.lib.controler.ReferenceControl;

import java.util.ArrayList;

public class BaseMainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        UtilLanguage.updateLanguage(this);
        MobileAds.initialize(this, initializationStatus -> {});
    }

    @Override
    public void onBackPressed() {
        // Back press goes straight to finish, and finish is not overridden here, so no ad appears
        // on close.
        finish();
    }

    /**
     * No lifecycle method here calls this, so a subclass must call it to fill the shared list; it
     * returns early once the list has entries.
     */
    protected void getAppList() {
        if (DefAwabeApp.appList != null && DefAwabeApp.appList.size() > 0) return;
        WebserviceMess webserviceMess = new WebserviceMess();
        webserviceMess.setMessId(0);
        AwabeAppController requestController = new AwabeAppController(this, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                DefAwabeApp.appList = (ArrayList<AppEntry>)((WebserviceMess) msg.obj).getData();
                return false;
            }
        }),webserviceMess);
        requestController.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns the first listed app that is neither installed nor has a stored count of 1 or more
     * under its package name, or null.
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
}
