/*
 * Shows the reading topics for one level. onCreate reads the level from the launching intent,
 * titles the screen with it, and asks ServerDataController on the thread-pool executor for that
 * level's list. The reply comes back through a Handler callback, which fills one ReadingAdapter
 * shared by the list view and the grid view. Closing the screen plays a custom exit transition.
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

import com.mivavo.learningkorean.adapter.ReadingAdapter;
import com.mivavo.learningkorean.base.BaseActivity;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.controller.ServerDataController;
import com.mivavo.learningkorean.entry.GeneralEntry;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class LessonReadingListActivity extends BaseActivity {
	int level = 1;
	TextView tvTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson_list);
		listtopic=(ListView) findViewById(R.id.listtopic);
		gridView=(GridView) findViewById(R.id.gridview_lesson);
		tvTitle=(TextView) findViewById(R.id.tv_title);
		findViewById(R.id.img_back).setVisibility(View.VISIBLE);
		findViewById(R.id.img_back).setOnClickListener(v->finish());
		findViewById(R.id.img_dictionary).setVisibility(View.VISIBLE);
		findViewById(R.id.img_dictionary).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilFunction.startComboTranslate(LessonReadingListActivity.this);
			}
		});
		// Defaults to level 1 when the intent carries no extra. It is read before initView and
		// getData because both depend on it.
		level=getIntent().getIntExtra("EXTRA_READING_LEVEL", 1);
		initView();
		getData();
		initAds(true,false,false);
	}
	/**
	 * Replaced as a whole by the server reply, and stays empty until then.
	 */
	ArrayList<GeneralEntry> data=new ArrayList<GeneralEntry>();
	private void getData()
	{
		WebserviceMess mess=new WebserviceMess();
		// message id 5: reading topic list for the level
		mess.setMessId(Def.MESS_ID_GET_ALL_LIST_READ);
		mess.setData(level);
		// The Handler is created here on the main thread, so its callback can set adapters on the
		// views directly.
		ServerDataController controller=new ServerDataController(this, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				WebserviceMess mess=(WebserviceMess) msg.obj;
				if(mess==null)
					return false;
				// The reply is cast unchecked. A null or empty list leaves both views without an
				// adapter, so the screen stays blank instead of failing.
				data=(ArrayList<GeneralEntry>) mess.getData();
				if(data!=null&&data.size()!=0){
					adapter=new ReadingAdapter(LessonReadingListActivity.this, data);
					listtopic.setAdapter(adapter);
					gridView.setAdapter(adapter);
				}
				return false;
			}
		}), mess);
		controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	private void initView() {
		// Levels 1 to 5 each pick a title string. Any other value leaves the layout's own title
		// text as it is.
		switch (level) {
		case 1:
			tvTitle.setText(R.string.reading_level1);
			break;
		case 2:
			tvTitle.setText(R.string.reading_level2);
			break;
		case 3:
			tvTitle.setText(R.string.reading_level3);
			break;
		case 4:
			tvTitle.setText(R.string.reading_level4);
			break;
		case 5:
			tvTitle.setText(R.string.reading_level5);
			break;
		default:
			break;
		}
	}
	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so the exit animation applies to this closing, including the one
		// started by the back image.
		overridePendingTransition(R.animator.open_main, R.animator.close_next);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	ListView listtopic;
	GridView gridView;
	ReadingAdapter adapter;
}
