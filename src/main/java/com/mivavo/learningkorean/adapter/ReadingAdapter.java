/*
 * A BaseAdapter over the caller's list. Each bind sets three texts and attaches
 * Util.touchTranslate to the transcript view, passing the same transcript string that the view
 * shows.
 */
package com.mivavo.learningkorean.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.entry.GeneralEntry;

import java.util.ArrayList;

/**
 * Reading texts and idioms: title, transcript and translation. A tap in the transcript translates
 * the sentence under it.
 */
public class ReadingAdapter extends BaseAdapter {
    private final ArrayList<GeneralEntry> data;
    Activity activity;

    public ReadingAdapter(Activity a, ArrayList<GeneralEntry> data) {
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
            convertView = activity.getLayoutInflater().inflate(R.layout.item_reading, parent, false);
        // GeneralEntry defaults transcript to an empty string, so setText and touchTranslate get
        // "" rather than null for entries that have none.
        GeneralEntry entry = data.get(position);
        TextView tvTranscript = (TextView) convertView.findViewById(R.id.tv_reading_transcript);
        ((TextView) convertView.findViewById(R.id.tv_reading_title)).setText(entry.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_reading_translate)).setText(entry.getTranslate());
        tvTranscript.setText(entry.getTranscript());
        // This runs again on every bind, so a recycled view translates the text it shows now and
        // not the text of its earlier row.
        Util.touchTranslate(activity, tvTranscript, entry.getTranscript());
        return convertView;
    }
}
