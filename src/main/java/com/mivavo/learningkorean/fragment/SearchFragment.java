/*
 * Shows the full phrase list in a list and a grid that share one adapter, filters it as the user
 * types, and plays phrase audio from the app's assets. Loading starts in onCreateView through a
 * background ServerDataController whose result arrives on the handler. The handler stores the
 * list, applies bookmarks and builds the adapter, so adapter and lstphrase stay null until then.
 * indexCurrentEntry, the single MediaPlayer and the play-all flags are shared by single-phrase
 * playback, the play-all chain and the three practice buttons. Pausing records whether play-all
 * was running so onResume can start it again.
 */
package com.mivavo.learningkorean.fragment;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.mivavo.learningkorean.ListeningTestActivity;
import com.mivavo.learningkorean.PracticePhraseActivity;
import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.RecorderActivity;
import com.mivavo.learningkorean.adapter.PhraseAdapter;
import com.mivavo.learningkorean.common.AdsUtil;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.controller.ServerDataController;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.interfaceobject.OnClickPhrase;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

/**
 * Passed to PhraseAdapter as its OnClickPhrase callback.
 */
public class SearchFragment extends Fragment implements OnClickPhrase {
    private View fragment;
    Toolbar toolbar;
    PhraseAdapter adapter;
    ArrayList<GeneralEntry> lstphrase;
    ListView listView;
    GridView gridView;
    EditText etsearch;
    ImageView img_delete, imgPlayAllSound;
    MediaPlayer mp;
    /**
     * Position in lstphrase, the unfiltered list, not in the adapter's filtered view.
     * playSoundPhrase converts a tapped filtered position into this index, and play-all starts
     * from it.
     */
    int indexCurrentEntry = 0;
    /**
     * While true, each completed clip schedules the next one. Setting it false does not stop the
     * current clip; the chain ends when playAllSoundFromAsset or the completion listener next
     * checks the flag.
     */
    boolean isPlayingAllSound = false;
    /**
     * Set only in onPause and consumed by onResume, so play-all restarts only if it was running
     * when the screen left.
     */
    boolean resumePlayAll = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_search, container, false);
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_search));
        imgPlayAllSound = fragment.findViewById(R.id.img_play_all_sound);
        listView = fragment.findViewById(R.id.listphrase);
        gridView = fragment.findViewById(R.id.gridview_phrase);
        img_delete = fragment.findViewById(R.id.img_delete);
        img_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                etsearch.setText("");
            }
        });
        etsearch = fragment.findViewById(R.id.etsearch);
        etsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering is skipped until the data has arrived, so text typed earlier does not
                // filter until it changes again.
                if (adapter != null) adapter.getFilter().filter(s.toString());
                // Clearing the field through img_delete also fires this watcher, which hides the
                // delete button again.
                if (!etsearch.getText().toString().equals(""))
                    img_delete.setVisibility(View.VISIBLE);
                else
                    img_delete.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        fragment.findViewById(R.id.cb_recorder).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the flag is cleared, so a clip already playing finishes, but no further
                // entry is scheduled.
                isPlayingAllSound = false;
                imgPlayAllSound.setImageResource(R.drawable.ic_play);
                Intent intentRecoder = new Intent(getActivity(),
                        RecorderActivity.class);
                // Practice screens get the whole unfiltered list, which matches indexCurrentEntry
                // as an index.
                intentRecoder.putExtra("EXTRA_PHRASE_LIST_DATA", lstphrase);
                intentRecoder.putExtra("EXTRA_POSITION_PHRASE_ENTRY", indexCurrentEntry);
                startActivity(intentRecoder);
            }
        });
        fragment.findViewById(R.id.cb_speaking).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPlayingAllSound = false;
                imgPlayAllSound.setImageResource(R.drawable.ic_play);
                Intent intentSpeaking = new Intent(getActivity(),
                        PracticePhraseActivity.class);
                intentSpeaking.putExtra("EXTRA_PHRASE_LIST_DATA", lstphrase);
                intentSpeaking.putExtra("EXTRA_POSITION_PHRASE_ENTRY", indexCurrentEntry);
                startActivity(intentSpeaking);
            }
        });
        fragment.findViewById(R.id.cb_listening).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPlayingAllSound = false;
                imgPlayAllSound.setImageResource(R.drawable.ic_play);
                Intent intentListen = new Intent(getActivity(),
                        ListeningTestActivity.class);
                intentListen.putExtra("EXTRA_PHRASE_LIST_DATA", lstphrase);
                // The listening test gets only the list, with no starting position.
                startActivity(intentListen);
            }
        });
        fragment.findViewById(R.id.ic_play_all_sound).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles play-all; switching it off only changes the flag and the
                // icon.
                isPlayingAllSound = !isPlayingAllSound;
                if (isPlayingAllSound) {
                    // playSoundPhrase stores the result of indexOf, which is -1 when the entry is
                    // not in lstphrase, so play-all then starts from the first phrase.
                    if (indexCurrentEntry < 0) {
                        indexCurrentEntry = 0;
                    }
                    playAllSoundFromAsset();
                    // playAllSoundFromAsset clears isPlayingAllSound when loading fails, so the
                    // pause icon appears only if playback actually started.
                    imgPlayAllSound.setImageResource(isPlayingAllSound ? R.drawable.ic_pause : R.drawable.ic_play);
                } else {
                    imgPlayAllSound.setImageResource(R.drawable.ic_play);
                }
            }
        });
        getdata();
        AdsUtil.addAdMod(getActivity(), fragment);
        return fragment;
    }

    /**
     * Posts a request for the full phrase list to ServerDataController on the shared thread pool;
     * the result comes back through handler with the same WebserviceMess carrying the data.
     */
    private void getdata() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_ALL_LIST_PHRASE);
        new ServerDataController(getActivity(), handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    Handler handler = new Handler(new Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Both views are faded in before the result is checked, so they appear even when
            // nothing was loaded.
            UtilFunction.fadeInView(listView, 400);
            UtilFunction.fadeInView(gridView, 400);
            WebserviceMess mess = (WebserviceMess) msg.obj;
            // No data, or a fragment no longer attached to an activity, leaves the list and
            // adapter unchanged.
            if (mess == null || getActivity() == null)
                return false;
            // The loaded list replaces lstphrase entirely; bookmark flags are set on its entries
            // before the adapter sees them.
            lstphrase = (ArrayList<GeneralEntry>) mess.getData();
            BookMarkDB bkDB = new BookMarkDB(getActivity());
            bkDB.setBookmark(lstphrase);
            adapter = new PhraseAdapter(getActivity(), R.layout.item_phrase,
                    lstphrase, SearchFragment.this);
            // One adapter serves both views, so filtering and the current-entry highlight apply to
            // the list and the grid alike.
            listView.setAdapter(adapter);
            gridView.setAdapter(adapter);
            return false;
        }
    });

    /**
     * Plays one asset clip once. It reuses the player after reset or creates one, and prepares it
     * synchronously before starting. It returns true once playback starts. On any exception the
     * player is released and set to null so the next call builds a fresh one.
     */
    protected boolean playSoundFromAsset(String path) {
        if (mp != null)
            mp.reset();
        else
            mp = new MediaPlayer();
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
            }
            // The offset and length are passed along with the descriptor because an asset can sit
            // inside a larger packaged file. The descriptor is closed right after setDataSource.
            AssetFileDescriptor descriptor = getActivity().getAssets().openFd(path);
            mp.setDataSource(descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
            return true;
        } catch (Exception e) {
            mp.release();
            mp = null;
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Play-all stops while the screen is away and starts again on resume.
        resumePlayAll = isPlayingAllSound;
        isPlayingAllSound = false;
        // Only play-all audio is paused; a single tapped phrase keeps playing while the screen is
        // away.
        if (resumePlayAll && mp != null && mp.isPlaying()) mp.pause();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResume() {
        super.onResume();
        // playAllSoundFromAsset resets and re-prepares the player, so the current entry restarts
        // from its beginning rather than from the paused point.
        if (resumePlayAll) {
            resumePlayAll = false;
            isPlayingAllSound = true;
            playAllSoundFromAsset();
        }
        // Each return to the screen re-reads bookmark flags into the list and hands the full list
        // back to the adapter.
        if (adapter != null && lstphrase != null) {
            BookMarkDB bkDB = new BookMarkDB(getActivity());
            bkDB.setBookmark(lstphrase);
            adapter.setData(lstphrase);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        // Frees the player's native resources when the fragment leaves its activity.
        if (mp != null)
            mp.release();
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mp != null) mp.release();
    }

    /**
     * Empty implementation of the OnClickPhrase method; phrase audio here goes through
     * playSoundPhrase and play-all.
     */
    @Override
    public void playSound(String path) {
    }

    /**
     * Plays the entry at indexCurrentEntry. When it finishes, the completion listener schedules
     * the next entry, so the chain runs through callbacks rather than a loop. If an error occurs,
     * the player is released and dropped and play-all is switched off, which ends the chain.
     */
    protected boolean playAllSoundFromAsset() {
        // This check makes a delayed step that fires after play-all was switched off do nothing.
        if (!isPlayingAllSound) {
            return false;
        }
        if (mp != null) {
            try {
                // Errors from reset are ignored so that loading the next clip is still attempted.
                mp.reset();
            } catch (Exception e) {
            }

        } else {
            mp = new MediaPlayer();
        }
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
            }
            // Highlights the entry being played before its audio loads.
            adapter.setIndexCurrent(indexCurrentEntry);
            adapter.notifyDataSetChanged();
            // The file name comes from the entry's mp3 value, so a value "x" opens "mp3/x.m4a".
            AssetFileDescriptor descriptor = getActivity().getAssets().openFd("mp3/" + lstphrase.get(indexCurrentEntry).getMp3() + ".m4a");
            mp.setDataSource(descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            // When a phrase finishes, move on to the next one (wrapping around) after a short pause
            mp.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (isPlayingAllSound) {
                        // Waits 1500 ms between phrases before advancing.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Wraps around: with 10 phrases, after index 9 the value 10
                                // exceeds 9 and resets to 0.
                                indexCurrentEntry++;
                                if (indexCurrentEntry > lstphrase.size() - 1) {
                                    indexCurrentEntry = 0;
                                }
                                // Scrolls both views over 500 ms so the next phrase sits at the
                                // top.
                                listView.smoothScrollToPositionFromTop(indexCurrentEntry, 0, 500);
                                gridView.smoothScrollToPositionFromTop(indexCurrentEntry, 0, 500);
                                playAllSoundFromAsset();
                            }
                        }, 1500);
                    }
                }
            });
            mp.start();
            return true;
        } catch (Exception e) {
            // Any failure ends the chain: the player is dropped, the flag is cleared and the icon
            // goes back to play.
            mp.release();
            mp = null;
            isPlayingAllSound = false;
            imgPlayAllSound.setImageResource(R.drawable.ic_play);
            return false;
        }
    }

    @Override
    public void playSoundPhrase(int index) {
        // Tapping a phrase plays only that phrase and switches play-all off. A later play-all
        // resumes from this phrase. index is a position in the adapter's filtered list.
        GeneralEntry entry = adapter.getData().get(index);
        // indexOf matches by equals on the unfiltered list and yields -1 when there is no match,
        // which the play-all button later treats as 0.
        indexCurrentEntry = lstphrase.indexOf(entry);
        // The highlight uses the tapped position in the adapter's current filtered list.
        adapter.setIndexCurrent(index);
        adapter.notifyDataSetChanged();
        isPlayingAllSound = false;
        imgPlayAllSound.setImageResource(R.drawable.ic_play);
        playSoundFromAsset("mp3/" + entry.getMp3() + ".m4a");
    }

}
