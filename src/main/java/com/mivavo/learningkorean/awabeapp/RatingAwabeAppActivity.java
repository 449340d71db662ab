package com.mivavo.learningkorean.awabeapp;

import android.os.Bundle;

import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.base.BaseActivity;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.controler.ReferenceControl;

/**
 * Asks for a rating. "Rate" opens this app's store page and marks the app rated; "Later" puts the
 * rating screen off, so DefAwabeApp.isSkipRatingApp holds from then on.
 */
public class RatingAwabeAppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_awabe_app);
        findViewById(R.id.btn_rate).setOnClickListener(v -> {
            ReferenceControl.setRatedApp(this, true);
            UtilFunction.gotoAppMarket(this, getPackageName());
            finish();
        });
        findViewById(R.id.btn_later).setOnClickListener(v -> {
            DefAwabeApp.setSkipRatingApp(this);
            finish();
        });
    }
}
