/*
 * Sends MESS_ID_CHECK_DB_ON_START_UP with no data; the result's data is the Integer code that
 * checkDatabase returns.
 */
package com.mivavo.learningkorean;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.controller.ServerDataController;

import mivavo.lib.common.WebserviceMess;

/**
 * Launcher. Sends the start-up database check and opens HomeActivity once the phrase database is
 * in place; on a failure it shows the reason and stays.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_CHECK_DB_ON_START_UP);
        new ServerDataController(this, new Handler(msg -> {
            WebserviceMess result = (WebserviceMess) msg.obj;
            Object code = result == null ? null : result.getData();
            // Integer.valueOf(...).equals compares by value and gives false for null. A null
            // result or any other code therefore goes to the failure branch, where only
            // RST_CODE_FAIL_SDCARD gets its own message.
            if (Integer.valueOf(Def.RST_CODE_OK).equals(code)) {
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                // Finishing removes the splash screen, so Back from HomeActivity does not return
                // here.
                finish();
            } else {
                ((TextView) findViewById(R.id.tv_message)).setText(Integer.valueOf(Def.RST_CODE_FAIL_SDCARD).equals(code)
                        ? R.string.load_data_fail_sdcard : R.string.load_data_fail);
            }
            return false;
        }), mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
