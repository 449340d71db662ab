/*
 * Shows the lesson or conversation list for the level passed in the intent. Level 0 builds its
 * entries from a local string array. Other levels request entries from the server through
 * ServerDataController and fill the views from the reply. The list view and the grid view always
 * share one adapter, and the title text is chosen from the same level.
 */
package com.mivavo.learningkorean;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivavo.learningkorean.adapter.ConversationAdapter;
import com.mivavo.learningkorean.adapter.LessonAdapter;
import com.mivavo.learningkorean.base.BaseActivity;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.controller.ServerDataController;
import com.mivavo.learningkorean.entry.GeneralEntry;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class ConversationCategoryListActivity extends BaseActivity {
	/**
	 * Read from the EXTRA_TYPE_LESSON_LIST intent extra; a missing extra gives 0, the introductory
	 * list.
	 */
	int level = 0;
	/**
	 * Starts empty; the intro path appends to it, while the server reply replaces it outright.
	 */
	ArrayList<GeneralEntry> data = new ArrayList<GeneralEntry>();
	ListView listtopic;
	LessonAdapter adapter;
	ConversationAdapter adapterTopic;
	GridView gridView;
	TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson_list);

		listtopic = (ListView) findViewById(R.id.listtopic);
		gridView = (GridView) findViewById(R.id.gridview_lesson);
		tvTitle = (TextView) findViewById(R.id.tv_title);

		findViewById(R.id.img_back).setVisibility(View.VISIBLE);
		findViewById(R.id.img_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		findViewById(R.id.img_dictionary).setVisibility(View.VISIBLE);
		findViewById(R.id.img_dictionary).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UtilFunction.startComboTranslate(ConversationCategoryListActivity.this);
					}
				});

		level = getIntent().getIntExtra(
				"EXTRA_TYPE_LESSON_LIST", 0);

		// Must run after level is read, since the title is picked from it.
		setTitle();
		// level 0 is the introductory list, built from local resources
		if (level == 0) {
			initIntroduceView();
		} else {
			getData();
		}
		
		initAds(true, false, false);
	}

	/**
	 * Sends the level as the request data; the Handler is created here on the main thread, so the
	 * reply callback runs there and can touch the views.
	 */
	private void getData() {
		WebserviceMess mess = new WebserviceMess();
		mess.setMessId(Def.MESS_ID_GET_ALL_LIST_SPEAK);
		mess.setData(level);

		(new ServerDataController(this, new Handler(new Handler.Callback() {

			@SuppressWarnings("unchecked")
			@Override
			public boolean handleMessage(Message msg) {
				WebserviceMess message = (WebserviceMess) msg.obj;
				if (message == null) {
					return false;
				}

				data = (ArrayList<GeneralEntry>) message.getData();

				// A null or empty reply leaves both views without an adapter.
				if (data == null || data.size() == 0) {
					return false;
				}

				adapterTopic = new ConversationAdapter(ConversationCategoryListActivity.this, data);
				// The adapter is told the level so its rows can depend on it.
				adapterTopic.setLevel(level);
				listtopic.setAdapter(adapterTopic);
				gridView.setAdapter(adapterTopic);

				return false;
			}
		}), mess)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void initIntroduceView() {
		String[] arr = getResources().getStringArray(R.array.lesson_intro);
		if (arr.length == 0) {
			return;
		}

		// each item is "title,url"
		for (int i = 0; i < arr.length; i++) {
			// Each entry needs a comma; "Hangul, abc" gives title "Hangul" and url "abc", with the
			// array index as id.
			String[] item = arr[i].split(",");
			GeneralEntry itemLesson = new GeneralEntry();
			itemLesson.setId(i);
			itemLesson.setTitle(item[0].trim());
			itemLesson.setUrl(item[1].trim());
			data.add(itemLesson);
		}

		adapter = new LessonAdapter(this, data);
		listtopic.setAdapter(adapter);
		gridView.setAdapter(adapter);

		UtilFunction.fadeInView(listtopic, 500);
		UtilFunction.fadeInView(gridView, 500);
	}

	private void setTitle() {
		// Levels outside 0 to 3 leave the layout's default title.
		switch (level) {
		case 0:
			tvTitle.setText(R.string.lesson_introductory);
			break;
		case 1:
			tvTitle.setText(R.string.lesson_primary);
			break;
		case 2:
			tvTitle.setText(R.string.lesson_secondary);
			break;
		case 3:
			tvTitle.setText(R.string.lesson_vip);
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Overriding finish makes both the back image and the system back use this transition.
		overridePendingTransition(R.animator.open_main, R.animator.close_next);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
