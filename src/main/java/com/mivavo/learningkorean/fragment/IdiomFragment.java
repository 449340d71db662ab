/*
 * Shows the idiom list. On view creation it sets the activity toolbar title and finds a list view
 * and a grid view in one layout. It then asks ServerDataController, on the thread pool, for all
 * idioms. When the reply arrives through a Handler created on the calling thread, one
 * ReadingAdapter is bound to both views.
 */
package com.mivavo.learningkorean.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.adapter.ReadingAdapter;
import com.mivavo.learningkorean.common.AdsUtil;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.controller.ServerDataController;
import com.mivavo.learningkorean.entry.GeneralEntry;

import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class IdiomFragment extends Fragment {
    Toolbar toolbar;
    GridView gridviewRead;
    ArrayList<GeneralEntry> lstread;
    ReadingAdapter adapter;
    ListView list;
    private View fragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_lesson_list, container, false);
        // The toolbar is looked up in the hosting activity rather than in the inflated layout, so
        // this needs the fragment to be attached.
        toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_idiom));
        list =(ListView) fragment.findViewById(R.id.listview_lesson);
        gridviewRead =(GridView) fragment.findViewById(R.id.gridview_lesson);
        getData();
        AdsUtil.addAdMod(getActivity(), fragment);
        return fragment;
    }

    private void getData() {
        WebserviceMess mess =new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_ALL_LIST_IDIOM);
        new ServerDataController(getActivity(), new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                WebserviceMess mess = (WebserviceMess) msg.obj;
                if (mess == null)
                    return false;
                lstread = (ArrayList<GeneralEntry>) mess.getData();
                // A missing or empty list leaves both views without an adapter.
                if (lstread == null || lstread.size() == 0) return false;
                // The reply can arrive after the fragment was detached, when getActivity() would
                // give no context to build the adapter, so it is dropped.
                if(getActivity() == null || !isAdded()) return false;
                adapter =new ReadingAdapter(getActivity(),lstread);
                // One adapter instance backs both the list and the grid.
                list.setAdapter(adapter);
                gridviewRead.setAdapter(adapter);
                // Returning false means the message is not marked as consumed, which has no
                // further effect here.
                return false;
            }
        }), mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
