/*
 * A BaseAdapter that keeps a reference to the caller's list and reuses row views. It binds each
 * topic's texts and drawable. Each tap starts the detail screen with the current level and the row
 * position, not the entry itself.
 */
package com.mivavo.learningkorean.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivavo.learningkorean.ConversationDetailActivity;
import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.entry.GeneralEntry;

import java.util.ArrayList;

/**
 * Conversation topics of one level: icon, title and translation. A tap opens the topic's
 * sentences in ConversationDetailActivity.
 */
public class ConversationAdapter extends BaseAdapter {
    private final ArrayList<GeneralEntry> data;
    Activity activity;
    /**
     * The value defaults to 1 until setLevel is called. The click lambda reads this field when
     * tapped, not when bound, so setLevel also changes what rows already on screen will send.
     */
    int level = 1;

    public ConversationAdapter(Activity a, ArrayList<GeneralEntry> data) {
        this.activity = a;
        this.data = data;
    }

    public void setLevel(int level) {
        this.level = level;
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
        // The entry's own id is the row id, which keeps ids stable while the list keeps its
        // content.
        return data.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are rebound in full below, so nothing from the previous position remains.
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.item_conversation, parent, false);
        GeneralEntry entry = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_topic_title)).setText(entry.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_topic_translate)).setText(entry.getTranslate());
        // the topic's image names a drawable; an unknown name shows no icon
        ((ImageView) convertView.findViewById(R.id.img_topic)).setImageResource(Util.getImageId(activity, entry.getImage()));
        // The listener is replaced on every bind, so a recycled view opens the position it now
        // shows. The detail screen has to find the topic from the level and position alone.
        convertView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, ConversationDetailActivity.class);
            intent.putExtra("EXTRA_CONVERSATION_CATEGORY_LEVEL", level);
            intent.putExtra("EXTRA_CONVERSATION_CATEGORY_POSITION", position);
            activity.startActivity(intent);
        });
        return convertView;
    }
}
