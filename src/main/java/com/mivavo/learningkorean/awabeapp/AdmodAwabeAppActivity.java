package com.mivavo.learningkorean.awabeapp;

import android.os.Bundle;
import android.widget.TextView;

import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.base.BaseActivity;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.controler.ReferenceControl;

/**
 * Promotes one app (EXTRA_APP_ENTRY): its name, its description and a button to its store page.
 * Each showing is counted in ReferenceControl's int value for the app's package, so an app is
 * promoted once.
 */
public class AdmodAwabeAppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admod_awabe_app);
        AppEntry entry = (AppEntry) getIntent().getSerializableExtra("EXTRA_APP_ENTRY");
        String strpackage = entry.getStrpackage();
        ReferenceControl.setIntValue(this, strpackage, ReferenceControl.getIntValue(this, strpackage) + 1);
        ((TextView) findViewById(R.id.txt_app_name)).setText(entry.getStrname());
        ((TextView) findViewById(R.id.txt_app_des)).setText(entry.getStrdescription());
        findViewById(R.id.btn_install).setOnClickListener(v -> {
            UtilFunction.gotoAppMarket(this, strpackage);
            finish();
        });
        findViewById(R.id.btn_close).setOnClickListener(v -> finish());
    }
}
