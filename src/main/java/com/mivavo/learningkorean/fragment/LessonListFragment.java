/*
 * Shows a lesson list whose kind comes from the creation arguments. newInstance stores a type
 * code, onCreate reads it back, and onCreateView finds the views and calls initView. initView
 * picks a string-array resource and a toolbar title for that type and parses each "title, url" row
 * into a GeneralEntry. It then binds one LessonAdapter to both the list and the grid and fades
 * them in.
 */
package com.mivavo.learningkorean.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.adapter.LessonAdapter;
import com.mivavo.learningkorean.common.AdsUtil;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.entry.GeneralEntry;

import mivavo.lib.common.UtilFunction;

import java.util.ArrayList;

public class LessonListFragment extends Fragment {
    Toolbar toolbar;
    ListView listview;
    GridView gridView;
    LessonAdapter adapter;
    /**
     * Kept across view recreations; initView clears it before refilling, so entries do not pile up
     * when the view is rebuilt.
     */
    ArrayList<GeneralEntry> data = new ArrayList<>();
    private View fragment;
    // 5 = grammar, 6 = vocabulary, 7 = reading, 8 = idiom
    int typeLessonList = Def.TYPE_GRAMMAR;
    /**
     * Passing the type through arguments rather than a constructor keeps it when the system
     * recreates the fragment.
     */
    public static LessonListFragment newInstance(int typeLessonList) {
        LessonListFragment fragment =new LessonListFragment();
        Bundle args =new Bundle();
        args.putInt("EXTRA_TYPE_LESSON_LIST", typeLessonList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            // Falls back to grammar when the key is absent, matching the field's default.
            typeLessonList = args.getInt("EXTRA_TYPE_LESSON_LIST", Def.TYPE_GRAMMAR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_lesson_list, container, false);

        listview =(ListView) fragment.findViewById(R.id.listview_lesson);
        gridView = (GridView)fragment.findViewById(R.id.gridview_lesson);
        // Must run before initView, which sets the title on this toolbar.
        toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
        initView();
        AdsUtil.addAdMod(getActivity(),fragment);
        return fragment;
    }

    private void initView() {
        String[] data = null;
        // A type code with no case leaves data null, so no adapter is set and the toolbar title is
        // left unchanged.
        switch (typeLessonList) {
            case Def.TYPE_GRAMMAR:
                data = getResources().getStringArray(R.array.grammar);
                toolbar.setTitle(R.string.menu_grammmar);
                break;
            case Def.TYPE_VOCABULARY:
                data = getResources().getStringArray(R.array.vocabulary);
                toolbar.setTitle(R.string.menu_vocabulary);
                break;
            case Def.TYPE_IDIOM:
                data = getResources().getStringArray(R.array.idiom);
                toolbar.setTitle(R.string.menu_idiom);
                break;
            case Def.TYPE_READING:
                data = getResources().getStringArray(R.array.reading);
                toolbar.setTitle(R.string.menu_reading);
                break;
        }
        String[] items;
        GeneralEntry generalEntry;
        if (data != null && data.length != 0) {
            this.data.clear();
            for (int i = 0; i < data.length; i++) {
                // Each row is split on commas: "Lesson 1, lesson1.html" gives title "Lesson 1" and
                // url "lesson1.html". A row without a comma throws at items[1], and anything after
                // a second comma is dropped.
                items = data[i].split(",");
                generalEntry = new GeneralEntry();
                // Ids are the row's position in the resource array, starting at 0.
                generalEntry.setId(i);
                generalEntry.setTitle(items[0].trim());
                generalEntry.setUrl(items[1].trim());
                this.data.add(generalEntry);
            }
            adapter = new LessonAdapter(getActivity(), this.data);

            listview.setAdapter(adapter);
            gridView.setAdapter(adapter);


            UtilFunction.fadeInView(listview,500);
            UtilFunction.fadeInView(gridView,500);
        }
    }
}
