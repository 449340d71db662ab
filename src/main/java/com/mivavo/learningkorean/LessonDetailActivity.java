/*
 * Shows one lesson page: the GeneralEntry passed as the EXTRA_LESSON_ENTRY extra supplies the
 * toolbar title and an HTML file name, which the WebView loads, with zoom controls, from the
 * datahtml folder in the app's assets. The toolbar's Home item closes the screen, and the
 * dictionary icon opens the combined translator.
 */
package com.mivavo.learningkorean;

import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.mivavo.learningkorean.base.BaseActionBarActivity;
import com.mivavo.learningkorean.entry.GeneralEntry;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.materialdesign.menu.MaterialMenuDrawable;

import other.extras.toolbar.BaseActivityHelper;
import other.extras.toolbar.MaterialMenuIconToolbar;

public class LessonDetailActivity extends BaseActionBarActivity {
    private MaterialMenuIconToolbar materialMenu;

    WebView mWebView;
    private Toolbar toolbar;
    GeneralEntry entry = new GeneralEntry();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_lesson_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mWebView = (WebView) findViewById(R.id.webview_grammar_detail);
        // Replaces the empty default entry; the intent must carry a GeneralEntry here, because
        // setUpHeader and loadUrl read it right after.
        entry = (GeneralEntry) getIntent().getSerializableExtra("EXTRA_LESSON_ENTRY");
        setUpHeader();
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.loadUrl("file:///android_asset/datahtml/" + entry.getUrl());
        UtilFunction.fadeInView(mWebView, 500);
        initAds(true, true, true);
    }

    private void setUpHeader() {
        // Menu Header
        materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {
            @Override
            public int getToolbarViewId() {
                return R.id.toolbar;
            }
        };
        materialMenu.setNeverDrawTouch(true);
        materialMenu.setState(BaseActivityHelper.intToState(1));
        toolbar.setTitle(entry.getTitle());
        setSupportActionBar(toolbar);
        findViewById(R.id.img_dictionary).setVisibility(View.VISIBLE);
        findViewById(R.id.img_dictionary).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UtilFunction.startComboTranslate(LessonDetailActivity.this);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled by returning true, but only Home does anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

}
