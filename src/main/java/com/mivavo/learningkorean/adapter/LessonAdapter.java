/*
 * A BaseAdapter over the caller's list that shows each lesson's title and reuses row views. Its
 * only link to other screens is the click, which sends the whole entry.
 */
package com.mivavo.learningkorean.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivavo.learningkorean.LessonDetailActivity;
import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.entry.GeneralEntry;

import java.util.ArrayList;

/**
 * One row per lesson ("title,url" items); a tap opens the lesson's HTML in LessonDetailActivity.
 */
public class LessonAdapter extends BaseAdapter {
    private final ArrayList<GeneralEntry> data;
    Activity activity;

    public LessonAdapter(Activity a, ArrayList<GeneralEntry> data) {
        this.activity = a;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return data.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.item_lesson, parent, false);
        // final lets the lambda capture the entry; each bind captures the entry for the current
        // position.
        final GeneralEntry entry = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_lesson_title)).setText(entry.getTitle());
        convertView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, LessonDetailActivity.class);
            // The entry travels as a Serializable extra. Its transient native-ad field is dropped,
            // which does not matter for lessons.
            intent.putExtra(Def.EXTRA_LESSON_ENTRY, entry);
            activity.startActivity(intent);
        });
        return convertView;
    }
}
