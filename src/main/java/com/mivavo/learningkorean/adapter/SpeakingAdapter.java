/*
 * Binds conversation lines (speaker, Korean text, romanization, translation) to list rows and
 * plays their audio. Tapping the speak button or the row does the same thing. It calls the
 * OnClickConversation callback if one was given. Otherwise playSounds loads the entry's cached
 * audio file into the shared MediaPlayer and, if that fails, speaks the entry title through
 * text-to-speech. indexCurrent, set from outside, colors one row purple once the list is redrawn.
 */
package com.mivavo.learningkorean.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import com.mivavo.learningkorean.HomeActivity;
import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.interfaceobject.OnClickConversation;

import mivavo.lib.common.UtilStorage;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class SpeakingAdapter extends BaseAdapter {
    /**
     * The displayed list; the constructor replaces this initial empty list with its argument.
     */
    ArrayList<GeneralEntry> entries = new ArrayList<>();
    /**
     * Holds the constructor's list; setData leaves it unchanged.
     */
    private ArrayList<GeneralEntry> lstfilter;

    /**
     * Row to highlight, as a position in entries; -1 matches no row.
     */
    int indexCurrent = -1;

    OnClickConversation onClickConversation;
    public Resources res;
    Context mContext;

    MediaPlayer mp;

    /**
     * The resource argument is not stored; the list object passed in is kept as is, so changes to
     * it appear after notifyDataSetChanged.
     */
    public SpeakingAdapter(Context c, int resource, ArrayList<GeneralEntry> entries,
                           OnClickConversation onClickConversation) {
        this.mContext = c;
        this.entries = entries;
        this.lstfilter = entries;
        this.onClickConversation = onClickConversation;
    }

    public ArrayList<GeneralEntry> getEntries() {
        return entries;
    }

    public ArrayList<GeneralEntry> getData() {
        return this.entries;
    }

    /**
     * Replaces the displayed list; the caller must call notifyDataSetChanged to redraw.
     */
    public void setData(ArrayList<GeneralEntry> data) {
        this.entries = data;
    }

    public void setIndexCurrent(int indexCurrent) {
        this.indexCurrent = indexCurrent;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return entries.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_speaking, null);
            holder = new ViewHolder();
            holder.tvkorean = (TextView) convertView.findViewById(R.id.tvkorean);
            holder.tvperson = (TextView) convertView.findViewById(R.id.tvperson);
            holder.tvtranslate = (TextView) convertView.findViewById(R.id.tvtranslate);
            holder.tvyinpin = (TextView) convertView.findViewById(R.id.tvyinpin);
            holder.img = (ImageView) convertView.findViewById(R.id.img_sound);
            holder.imgTranslate = (ImageView) convertView.findViewById(R.id.img_translate);
            holder.icspeak = (CircleButton) convertView.findViewById(R.id.ic_speak);
            holder.lnItemPhrase = (LinearLayout) convertView.findViewById(R.id.ln_item_phrase);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GeneralEntry entry = entries.get(position);
        holder.tvperson.setText(entry.getPerson());
        holder.tvyinpin.setText(entry.getPinyin());
        holder.tvkorean.setText(entry.getKorean());
        holder.tvtranslate.setText(entry.getTranslate());

        if (entry.isShowTranslate(mContext)) {
            holder.imgTranslate.setVisibility(View.VISIBLE);
        } else {
            holder.imgTranslate.setVisibility(View.GONE);
        }

        // Only indexCurrent is highlighted; every other row gets the default color, which clears
        // purple left on a recycled row.
        if (position == indexCurrent) {
            holder.tvkorean.setTextColor(mContext.getResources().getColor(R.color.background_purple_500_color));
            holder.icspeak.setColor(mContext.getResources().getColor(R.color.background_purple_500_color));
        } else {
            holder.tvkorean.setTextColor(mContext.getResources().getColor(R.color.main_awabe));
            holder.icspeak.setColor(mContext.getResources().getColor(R.color.main_awabe));
        }

        // A registered OnClickConversation takes over playback; without one the adapter plays the
        // entry's audio itself.
        holder.icspeak.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SpeakingAdapter.this.onClickConversation != null)
                    SpeakingAdapter.this.onClickConversation.playSoundConversation(position);
                else
                    playSounds(entries.get(position));
            }
        });

        // The row body behaves like the speak button, so the whole row is a play target.
        holder.lnItemPhrase.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SpeakingAdapter.this.onClickConversation != null)
                    SpeakingAdapter.this.onClickConversation.playSoundConversation(position);
                else
                    playSounds(entries.get(position));
            }
        });

        holder.imgTranslate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mContext must be an Activity, because it is cast before being passed to
                // Util.translate.
                Util.translate((Activity) mContext, entry.getKorean(), "ko");
            }
        });

        return convertView;

    }

    static class ViewHolder {
        CircleButton icspeak;
        ImageView img,imgTranslate;
        TextView tvkorean,tvperson;
        TextView tvtranslate;
        TextView tvyinpin;
        LinearLayout lnItemPhrase;
    }

    /**
     * Returns true when the cached audio starts, and false after falling back to text-to-speech.
     */
    protected boolean playSounds(GeneralEntry entry) {
        if (mp != null) {
            mp.reset();
        } else
            mp = new MediaPlayer();

        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }
            // The file is looked up by topic; e.g. idTopic 7 and mp3 "c3" ask for "c3" under
            // "awabe.learningkorean/mp3/7", joined with the platform separator.
            File cachedFile = UtilStorage.getCacheFile(mContext, "awabe.learningkorean" + File.separator + "mp3" + File.separator + entry.getIdTopic(), entry.getMp3());
            // With no cached file no data source is set, so prepare throws from the idle state and
            // control reaches the text-to-speech fallback below.
            if (cachedFile != null) {
                FileInputStream fis = new FileInputStream(cachedFile);
                mp.setDataSource(fis.getFD());
                // The stream is closed once the player has been given its descriptor.
                fis.close();
            }

            // prepare blocks until ready; playback then starts at full volume without looping.
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
        } catch (Exception e) {
            // Fall back to text-to-speech when the cached audio can't be played
            mp.release();
            mp = null;
            HomeActivity.speakTTS(entry.getTitle());
            return false;
        }

        return true;
    }
}
