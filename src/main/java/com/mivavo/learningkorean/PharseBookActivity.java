/*
 * Loads one category's phrases and shows them in two views. onCreate reads the category from the
 * intent and calls getData, which runs ServerDataController on the thread pool. When the result
 * arrives, the Handler callback merges the saved favourite flags and stars into the list through
 * BookMarkDB, then binds a single adapter to both views. onResume repeats the merge on the same
 * list objects. That is why adapter and lstphrase are shared state, and both stay null until the
 * first non-null result.
 */
package com.mivavo.learningkorean;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivavo.learningkorean.adapter.PhraseAdapter;
import com.mivavo.learningkorean.base.BaseActivity;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.controller.ServerDataController;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

/**
 * The phrases of the category that CategoryAdapter sends (EXTRA_CATEFORY_ENTRY), with their
 * bookmarks, in a list and a grid that share one PhraseAdapter. The adapter plays each phrase's
 * asset, toggles its favourite flag and opens the practice screen from a row.
 */
public class PharseBookActivity extends BaseActivity {
    GeneralEntry categoryEntry;
    ArrayList<GeneralEntry> lstphrase;
    PhraseAdapter adapter;
    ListView listView;
    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pharse_book);
        listView = (ListView) findViewById(R.id.listphrase);
        gridView = (GridView) findViewById(R.id.gridview_phrase);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        // The caller must put this extra; the title just below and the request in getData both
        // read from it.
        categoryEntry = (GeneralEntry) getIntent().getSerializableExtra(Def.EXTRA_CATEFORY_ENTRY);
        ((TextView) findViewById(R.id.tv_title)).setText(categoryEntry.getTitle());
        getData();
        initAds(true, false, false);
    }

    @SuppressWarnings("unchecked")
    private void getData() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_LIST_TOPIC);
        mess.setData(categoryEntry.getId());
        // The Handler is built on the main thread, so the callback runs on the UI thread once
        // onPostExecute sends the message carrying the request's WebserviceMess.
        new ServerDataController(this, new Handler(msg -> {
            // The views fade in before the null check, so they appear even when no result came
            // back.
            UtilFunction.fadeInView(listView, 400);
            UtilFunction.fadeInView(gridView, 400);
            WebserviceMess result = (WebserviceMess) msg.obj;
            // A null result leaves adapter and lstphrase null, and onResume then skips its
            // refresh. Returning false hands the message on to the Handler's own handleMessage.
            if (result == null)
                return false;
            lstphrase = (ArrayList<GeneralEntry>) result.getData();
            // The flags are merged before the adapter is built, so the first draw already shows
            // each phrase's favourite and star.
            new BookMarkDB(this).setBookmark(lstphrase);
            adapter = new PhraseAdapter(this, R.layout.item_phrase, lstphrase, null);
            listView.setAdapter(adapter);
            // Both views draw from one adapter over one list, so a single notifyDataSetChanged
            // updates both.
            gridView.setAdapter(adapter);
            return false;
        }), mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stars and favourites changed on the practice screen show on return.
        if (adapter != null && lstphrase != null) {
            // setBookmark overwrites each entry's flag and star in place (unsaved phrases get off
            // and 0), so the objects the adapter already holds change without rebuilding it.
            new BookMarkDB(this).setBookmark(lstphrase);
            adapter.notifyDataSetChanged();
        }
    }
}
