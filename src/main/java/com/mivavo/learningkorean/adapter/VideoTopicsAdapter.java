/*
 * Shows videos as rows with a title and a thumbnail, and opens VideoActivity for the tapped one.
 * Thumbnails use the image loader and display options held in static fields of VideoFragment, and
 * are skipped while that loader is null.
 */
package com.mivavo.learningkorean.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.VideoActivity;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.fragment.VideoFragment;

import java.util.ArrayList;

public class VideoTopicsAdapter extends BaseAdapter {
    /**
     * Static, so each new adapter overwrites it with the inflater of the latest activity passed
     * in.
     */
    private static LayoutInflater inflater = null;

    Resources resource;

    /**
     * Fixed at construction, since there is no setter; changes to this list appear after
     * notifyDataSetChanged.
     */
    private final ArrayList<GeneralEntry> data;
    Activity activity;

    public VideoTopicsAdapter(Activity a, ArrayList<GeneralEntry> data) {
        this.data = data;
        activity = a;
        resource = a.getResources();
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The row id is just the position, so ids follow positions and not entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is used, so the child views are looked up again on every bind.
        final GeneralEntry entry = (GeneralEntry) getItem(position);

        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_video, null);

        View view = convertView.findViewById(R.id.item_general);
        TextView tvVideoTitle = (TextView) convertView.findViewById(R.id.title);
        ImageView img_video = (ImageView) convertView.findViewById(R.id.img_video);
        tvVideoTitle.setText(entry.getTitle());
        // The thumbnail address is built by putting the video id into YouTube's default-thumbnail
        // pattern; any exception from the loader is ignored so the row still shows its title.
        if (VideoFragment.imageloader != null) {
            try {
                VideoFragment.imageloader.displayImage(String.format("http://img.youtube.com/vi/%s/default.jpg", entry.getVideoId()),
                        img_video, VideoFragment.optionsImage);
            } catch (Exception ex) {
            }
        }

        // The lambda captures this bind's entry, so a recycled row opens the video it shows now,
        // passing title and id as extras.
        view.setOnClickListener(v -> {
            Intent intent = new Intent(activity, VideoActivity.class);
            intent.putExtra("EXTRA_VIDEO_TITLE", entry.getTitle());
            intent.putExtra("EXTRA_VIDEO_ID", entry.getVideoId());
            activity.startActivity(intent);
        });

        return convertView;
    }
}
