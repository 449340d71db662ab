/*
 * Lists the introductory lessons: initView turns each entry of the lesson_intro string array into
 * a GeneralEntry and gives one LessonAdapter to both a list view and a grid view. The header
 * offers a back icon, which closes the screen with a custom transition, and a dictionary shortcut.
 */
package com.mivavo.learningkorean;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivavo.learningkorean.adapter.LessonAdapter;
import com.mivavo.learningkorean.base.BaseActivity;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.entry.GeneralEntry;

import mivavo.lib.common.UtilFunction;

import java.util.ArrayList;

public class LessonListActivity extends BaseActivity {
    // Object
    ArrayList<GeneralEntry> data = new ArrayList<>();
    LessonAdapter adapter;

    // Layout
    ListView listtopic;
    TextView tvTitle;
    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_list);
        listtopic = (ListView) findViewById(R.id.listtopic);
        gridView = (GridView) findViewById(R.id.gridview_lesson);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.img_back).setVisibility(View.VISIBLE);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        findViewById(R.id.img_dictionary).setVisibility(View.VISIBLE);
        findViewById(R.id.img_dictionary).setOnClickListener(v -> UtilFunction.startComboTranslate(LessonListActivity.this));

        initView();
        initAds(true, false, false);
    }

    private void initView() {
        // arrs stays null for any other list type, which leaves both views empty.
        String[] arrs = null;
        // only the introductory list (type 1, the default) has lessons
        if (getIntent().getIntExtra("EXTRA_TYPE_LESSON_LIST", Def.TYPE_LESSON_INTRO) == Def.TYPE_LESSON_INTRO) {
            arrs = getResources().getStringArray(R.array.lesson_intro);
            tvTitle.setText(R.string.lesson_introductory);
        }
        if (arrs != null) {
            if (arrs.length != 0) {
                for (int i = 0; i < arrs.length; i++) {
                    // Each item must hold a title and a file name separated by a comma:
                    // "Greetings, greet.html" becomes id i, title "Greetings" and url
                    // "greet.html". Any part after a second comma is ignored.
                    String[] lessonItem = arrs[i].split(",");
                    GeneralEntry itemLesson = new GeneralEntry();
                    itemLesson.setId(i);
                    itemLesson.setTitle(lessonItem[0].trim());
                    itemLesson.setUrl(lessonItem[1].trim());
                    data.add(itemLesson);
                }
                // Both views share one adapter, so they show the same entries.
                adapter = new LessonAdapter(LessonListActivity.this, data);
                listtopic.setAdapter(adapter);
                gridView.setAdapter(adapter);
                UtilFunction.fadeInView(listtopic, 500);
                UtilFunction.fadeInView(gridView, 500);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.animator.open_main, R.animator.close_next);
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
