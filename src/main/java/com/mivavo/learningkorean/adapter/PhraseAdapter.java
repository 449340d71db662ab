/*
 * Binds a list of phrase entries to rows that show Korean text, romanization, translation, a
 * five-star rating, a bookmark toggle and buttons for audio and translation. getView reads from
 * entries, which starts as the same list object as lstfilter. PhraseFilter searches lstfilter and
 * swaps entries for the matching subset, so the positions handed to click handlers, addFav and
 * startSpeaking index the list currently on screen. Audio goes to the OnClickPhrase callback, or,
 * when none was given, to the MediaPlayer in mp, which is reused across plays. posReminder and
 * indexCurrent pick the highlighted row and only show after a redraw, since their setters don't
 * call notifyDataSetChanged.
 */
package com.mivavo.learningkorean.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.mivavo.learningkorean.PracticePhraseActivity;
import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.interfaceobject.OnClickPhrase;

import mivavo.lib.common.UtilLanguage;

import java.util.ArrayList;
import java.util.Locale;

public class PhraseAdapter extends BaseAdapter implements Filterable {

    /**
     * The list currently shown: getCount, getItem, getView and every click handler index into it,
     * and publishResults replaces it with filtered results.
     */
    ArrayList<GeneralEntry> entries;
    /**
     * The unfiltered source that every filter pass searches; only the constructor sets it, so
     * after setData a filter still searches the constructor's list.
     */
    private ArrayList<GeneralEntry> lstfilter;

    OnClickPhrase onclickPhrase;
    public Resources res;
    Context mContext;

    /**
     * Row positions in entries to highlight; -1 matches no row because positions start at 0.
     */
    int posReminder = -1;
    int indexCurrent = -1;

    PhraseFilter phrasefilter = new PhraseFilter();

    /**
     * Created lazily by playSoundFromAsset, reused through reset, and set to null after a failure
     * so the next call builds a new one.
     */
    MediaPlayer mp;

    /**
     * The resource argument is not stored; entries and lstfilter hold the same list object, so the
     * full list shows until a filter publishes results.
     */
    public PhraseAdapter(Context c, int resource, ArrayList<GeneralEntry> entries,
                         OnClickPhrase onclickPhrase) {
        this.mContext = c;
        this.entries = entries;
        this.lstfilter = entries;
        this.onclickPhrase = onclickPhrase;
    }

    public ArrayList<GeneralEntry> getEntries() {
        return entries;
    }

    public ArrayList<GeneralEntry> getData() {
        return this.entries;
    }

    /**
     * Replaces only the displayed list; the caller must call notifyDataSetChanged for the rows to
     * redraw.
     */
    public void setData(ArrayList<GeneralEntry> data) {
        this.entries = data;
    }

    public int getPosReminder() {
        return posReminder;
    }

    public void setPosReminder(int posReminder) {
        this.posReminder = posReminder;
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
        // Ids come from the entry itself rather than its position, so an entry keeps its id when
        // filtering moves it to another position.
        return entries.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and look up child views only for a new row; the holder stored as the tag spares
        // those lookups on later binds of the same row.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_phrase, null);
            holder = new ViewHolder();
            holder.tvkorean = (TextView) convertView.findViewById(R.id.tvkorean);
            holder.tvtranslate = (TextView) convertView.findViewById(R.id.tvtranslate);
            holder.tvyinpin = (TextView) convertView.findViewById(R.id.tvyinpin);
            holder.img = (ImageView) convertView.findViewById(R.id.img_sound);
            holder.img_fav = (ImageView) convertView.findViewById(R.id.img_fav);
            holder.imgTranslate = (ImageView) convertView.findViewById(R.id.img_translate);
            holder.icspeak = (CircleButton) convertView.findViewById(R.id.ic_speak);
            holder.lnItemPhrase = (LinearLayout) convertView.findViewById(R.id.ln_item_phrase);
            holder.lnStar = (LinearLayout) convertView.findViewById(R.id.ln_star);

            holder.imgStar1 = (ImageView) convertView.findViewById(R.id.img_star1);
            holder.imgStar2 = (ImageView) convertView.findViewById(R.id.img_star2);
            holder.imgStar3 = (ImageView) convertView.findViewById(R.id.img_star3);
            holder.imgStar4 = (ImageView) convertView.findViewById(R.id.img_star4);
            holder.imgStar5 = (ImageView) convertView.findViewById(R.id.img_star5);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GeneralEntry entry = entries.get(position);
        holder.tvyinpin.setText(entry.getPinyin());
        holder.tvkorean.setText(entry.getKorean());
        holder.tvtranslate.setText(entry.getTranslate());

        // The translate button is shown or hidden per entry, and both branches are needed because
        // a recycled row may carry the other state.
        if (entry.isShowTranslate(mContext)) {
            holder.imgTranslate.setVisibility(View.VISIBLE);
        } else {
            holder.imgTranslate.setVisibility(View.GONE);
        }

        // posReminder is tested first, so if posReminder and indexCurrent are both 4, row 4 turns
        // red, not purple; all other rows get the default color, which clears any highlight left
        // on a recycled row.
        if (position == posReminder) {
            holder.tvkorean.setTextColor(mContext.getResources().getColor(R.color.text_red_500_color));
            holder.icspeak.setColor(mContext.getResources().getColor(R.color.background_red_500_color));
        } else if (position == indexCurrent) {
            holder.tvkorean.setTextColor(mContext.getResources().getColor(R.color.background_purple_500_color));
            holder.icspeak.setColor(mContext.getResources().getColor(R.color.background_purple_500_color));
        } else {
            holder.tvkorean.setTextColor(mContext.getResources().getColor(R.color.main_awabe));
            holder.icspeak.setColor(mContext.getResources().getColor(R.color.main_awabe));
        }


        // Star value 1 to 5 lights that many stars; any other value shows none
        int starPhrase = entry.getStar();
        switch (starPhrase){
            case 0:
                holder.imgStar1.setImageResource(R.drawable.ic_star_off);
                holder.imgStar2.setImageResource(R.drawable.ic_star_off);
                holder.imgStar3.setImageResource(R.drawable.ic_star_off);
                holder.imgStar4.setImageResource(R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 1:
                holder.imgStar1.setImageResource(R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(R.drawable.ic_star_off);
                holder.imgStar3.setImageResource(R.drawable.ic_star_off);
                holder.imgStar4.setImageResource(R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 2:
                holder.imgStar1.setImageResource(R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(R.drawable.ic_star_off);
                holder.imgStar4.setImageResource(R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 3:
                holder.imgStar1.setImageResource(R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(R.drawable.ic_star_on);
                holder.imgStar4.setImageResource(R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 4:
                holder.imgStar1.setImageResource(R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(R.drawable.ic_star_on);
                holder.imgStar4.setImageResource(R.drawable.ic_star_on);
                holder.imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 5:
                holder.imgStar1.setImageResource(R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(R.drawable.ic_star_on);
                holder.imgStar4.setImageResource(R.drawable.ic_star_on);
                holder.imgStar5.setImageResource(R.drawable.ic_star_on);
                break;
            default:
                holder.imgStar1.setImageResource(R.drawable.ic_star_off);
                holder.imgStar2.setImageResource(R.drawable.ic_star_off);
                holder.imgStar3.setImageResource(R.drawable.ic_star_off);
                holder.imgStar4.setImageResource(R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(R.drawable.ic_star_off);

                break;
        }

        // Listeners are attached again on every bind so they capture this bind's position and not
        // the one a recycled row had earlier.
        holder.img_fav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addFav(holder.img_fav, position);
            }
        });

        // A registered OnClickPhrase takes over playback; without one, the entry's mp3 name
        // becomes an asset path, e.g. name "p12" plays "mp3/p12.m4a".
        holder.icspeak.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PhraseAdapter.this.onclickPhrase != null)
                    PhraseAdapter.this.onclickPhrase.playSoundPhrase(position);
                else
                    playSoundFromAsset("mp3/" + entries.get(position).getMp3() + ".m4a");
            }
        });

        // Tapping the row body opens the practice screen at this position.
        holder.lnItemPhrase.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startSpeaking(position);
            }
        });

        holder.imgTranslate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mContext must be an Activity, because it is cast before being passed to
                // Util.translate with the Korean text and the code "ko".
                Util.translate((Activity) mContext, entry.getKorean(), "ko");
            }
        });

        // The bookmark icon is set last, from the entry's remind flag.
        updateRemindUI(holder.img_fav, position);

        return convertView;

    }

    static class ViewHolder {
        CircleButton icspeak;
        ImageView img, img_fav, imgTranslate;
        ImageView imgStar1, imgStar2, imgStar3, imgStar4, imgStar5;
        TextView tvkorean;
        TextView tvtranslate;
        TextView tvyinpin;
        LinearLayout lnItemPhrase, lnStar;
    }

    @Override
    public Filter getFilter() {
        return phrasefilter;
    }

    /**
     * Chooses the on or off bookmark icon from the entry's isRemind flag.
     */
    private void updateRemindUI(ImageView imgRemind, int position) {
        if (entries.get(position).isRemind()) {
            imgRemind.setImageResource(R.drawable.ic_favorate_on);
        } else {
            imgRemind.setImageResource(R.drawable.ic_favorate_off);
        }
    }

    /**
     * Flips the remind flag on the entry object and then removes or adds the entry in BookMarkDB,
     * so memory and database change in one step; a new BookMarkDB is created for each tap.
     */
    private void addFav(ImageView imgRemind, int position) {
        BookMarkDB database = new BookMarkDB(mContext);
        if (entries.get(position).isRemind()) {
            entries.get(position).setRemind(false);
            database.removeRemindEntry(entries.get(position));
            Toast.makeText(mContext, R.string.delete_remind, Toast.LENGTH_LONG).show();
        } else {
            entries.get(position).setRemind(true);
            database.addBookmarkEntry(entries.get(position));
            Toast.makeText(mContext, R.string.add_remind_sucessful, Toast.LENGTH_LONG).show();
        }
        // notifyDataSetChanged redraws the list, and updateRemindUI also sets the tapped icon
        // directly.
        notifyDataSetChanged();
        updateRemindUI(imgRemind, position);
    }

    /**
     * Plays one asset file; returns true once playback starts and false if any step throws.
     */
    protected boolean playSoundFromAsset(String asset) {
        // Reusing the player after reset avoids a new MediaPlayer per tap, and reset also stops a
        // sound that is still playing.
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
            // The descriptor covers only this asset's byte range, so its offset and length are
            // passed on; it is closed once setDataSource returns, before prepare.
            AssetFileDescriptor descriptor = mContext.getAssets().openFd(asset);
            mp.setDataSource(descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(), descriptor.getLength());

            descriptor.close();

            // prepare blocks until the player is ready; playback then starts at full volume with
            // no looping.
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();

        } catch (Exception e) {
            // On any failure, such as a missing asset, the player is released and cleared so the
            // next call starts with a new MediaPlayer instead of one in an error state.
            mp.release();
            mp = null;
            return false;
        }
        return true;

    }

    /**
     * The Filter base class runs performFiltering off the UI thread and publishResults on it, so
     * entries is only replaced on the UI thread.
     */
    private class PhraseFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // constraint must be non-null because toString is called on it; both the query and the
            // text are lower-cased with the default locale, so matching ignores case, and an empty
            // query keeps every entry because every string contains "".
            String filterString = constraint.toString().toLowerCase(Locale.getDefault());
            FilterResults results = new FilterResults();
            ArrayList<GeneralEntry> list = new ArrayList<>();
            String temp;
            for (int i = 0; i < lstfilter.size(); i++) {
                // The searched text is the Korean and the translation, plus vi_ when the app
                // language is Vietnamese; e.g. the query "thank" keeps an entry translated "Thank
                // you", since "... thank you" contains "thank".
                temp = lstfilter.get(i).getKorean() + " " + lstfilter.get(i).getTranslate();

                if (UtilLanguage.isVietnamese(mContext)) {
                    String vi_ = lstfilter.get(i).getVi_();
                    temp = temp + " " + vi_;
                }

                temp = temp.toLowerCase(Locale.getDefault());
                if (temp.contains(filterString)) {
                    list.add(lstfilter.get(i));
                }
            }
            results.count = list.size();
            results.values = list;

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only entries is replaced and lstfilter keeps the full list, so the next query can
            // widen the results as well as narrow them.
            entries = (ArrayList<GeneralEntry>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Sends the displayed list together with the tapped index, so the practice screen opens on the
     * same entry even while a filter is applied.
     */
    protected void startSpeaking(int position) {
        Intent intent = new Intent(mContext, PracticePhraseActivity.class);
        intent.putExtra("EXTRA_PHRASE_LIST_DATA", entries);
        intent.putExtra("EXTRA_POSITION_PHRASE_ENTRY", position);
        mContext.startActivity(intent);
    }
}
