/*
 * Lists video topics of one type, fetched from the server in the background and shown in a
 * ListView once they arrive. The type and the optional title come from the starting intent, and
 * the list fades in when the handler receives the result.
 */
package com.mivavo.learningkorean;

import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivavo.learningkorean.adapter.VideoTopicsAdapter;
import com.mivavo.learningkorean.base.BaseActivity;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.controller.ServerDataController;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class VideoListActivity extends BaseActivity {
    private VideoTopicsAdapter adapter ;
    private ListView listView;
    /**
     * These defaults are overwritten by the intent extras in onCreate, where title must be
     * non-null.
     */
    String typeDb="conversation",title="";

    /**
     * Runs with the server result: the topic list becomes the adapter's data, and the list view is
     * faded in over 500 ms with the progress bar id passed alongside.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            WebserviceMess mess = (WebserviceMess) msg.obj;
            ArrayList pageList = (ArrayList) mess.getData();
            UtilFunction.fadeinView(VideoListActivity.this,R.id.list_view_general,R.id.progress_bar_loading,500);
            adapter = new VideoTopicsAdapter(VideoListActivity.this,pageList);
            listView.setAdapter(adapter);
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeDb =getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_video_list);
        listView = findViewById(R.id.list_view_general);
        // An empty title keeps the layout's default heading.
        if(!title.equals(""))
            ((TextView)findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.img_back).setVisibility(View.VISIBLE);
        findViewById(R.id.img_back).setOnClickListener(v -> {
            finish();
        });
        // Starts the request; the list appears when the handler receives it.
        getdata();
        initAds(true,false,false);
    }

    private void getdata() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_LIST_VIDEO_TOPIC);
        // The type string is the request parameter.
        mess.setData(typeDb);
        new ServerDataController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
