/*
 * Runs one listening-quiz question. It receives the correct phrase and two distractors, plays the
 * correct phrase's audio, puts the three Korean texts in random order on the answer views, and
 * counts down ten seconds. A correct tap or a timeout reveals the pinyin, the translation and the
 * right answer, and after two seconds asks the host ListeningTestActivity for the next question. A
 * wrong tap only plays the incorrect sound. Sounds go through the OnClickPhrase listener from
 * BaseFragment, and a favourite toggle stores the phrase through BookMarkDB.
 */
package com.mivavo.learningkorean.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.mivavo.learningkorean.ListeningTestActivity;
import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;

import com.mivavo.learningkorean.common.Util;

import java.util.Objects;

public class ListeningPhraseFragment extends BaseFragment
        implements View.OnClickListener {
    private View fragment;
    private CircleButton cbPlaySound;
    private ImageView imgFav;
    private TextView tvAnswer1, tvAnswer2, tvAnswer3, tvTime, tvPinyin, tvTranslate;
    /**
     * The first entry is the right answer; the other two are distractors shown alongside it.
     */
    private GeneralEntry currenPhraseEntry, ran2Entry, ran3Entry;
    private CountDownTimer timer;

    /**
     * The entries go into the arguments as Serializable so the system can rebuild the fragment
     * with the same question.
     */
    public static ListeningPhraseFragment newInstance(GeneralEntry currenPhraseEntry,
                                                      GeneralEntry ran2Entry,
                                                      GeneralEntry ran3Entry
    ) {
        ListeningPhraseFragment fragment = new ListeningPhraseFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PHRASE_ENTRY", currenPhraseEntry);
        args.putSerializable("EXTRA_PHRASE_RAN2_ENTRY", ran2Entry);
        args.putSerializable("EXTRA_PHRASE_RAN3_ENTRY", ran3Entry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            currenPhraseEntry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_ENTRY");
            ran2Entry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_RAN2_ENTRY");
            ran3Entry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_RAN3_ENTRY");
        }
        // Saved state is read after the arguments, so saved values take precedence over the ones
        // the fragment was created with.
        if (savedInstanceState != null) {
            currenPhraseEntry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_ENTRY");
            ran2Entry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_RAN2_ENTRY");
            ran3Entry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_RAN3_ENTRY");
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("EXTRA_PHRASE_ENTRY", currenPhraseEntry);
        outState.putSerializable("EXTRA_PHRASE_RAN2_ENTRY", ran2Entry);
        outState.putSerializable("EXTRA_PHRASE_RAN3_ENTRY", ran3Entry);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_listening_phrase, container, false);
        cbPlaySound =  fragment.findViewById(R.id.ic_speak);
        imgFav =  fragment.findViewById(R.id.img_fav);
        tvAnswer1 =  fragment.findViewById(R.id.tv_answer1);
        tvAnswer2 =  fragment.findViewById(R.id.tv_answer2);
        tvAnswer3 =  fragment.findViewById(R.id.tv_answer3);
        tvTime =  fragment.findViewById(R.id.tv_time);
        tvPinyin = fragment.findViewById(R.id.tvyinpin);
        tvTranslate = fragment.findViewById(R.id.tvtranslate);
        // Runs before the listeners are set, so the favourite icon shows the phrase's remind state
        // from the start; currenPhraseEntry must be non-null here.
        updateRemindUI();
        cbPlaySound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The audio path is built as "mp3/" + name + ".m4a", so an mp3 value "abc" plays
                // "mp3/abc.m4a".
                playSound("mp3/" + currenPhraseEntry.getMp3() + ".m4a");
            }
        });
        imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFav();
            }
        });
        tvAnswer1.setOnClickListener(this);
        tvAnswer2.setOnClickListener(this);
        tvAnswer3.setOnClickListener(this);
        // Needs the views found above, so it runs last.
        initQuestion();
        return fragment;
    }

    public void initQuestion() {
        // Skipped when the fragment is not attached.
        if (!isAdded()) return;
        tvTime.setText("");
        tvPinyin.setText("");
        tvTranslate.setText("");
        // Resets every answer background, because initNewQuestion gives the correct one another
        // drawable.
        tvAnswer1.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvAnswer2.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvAnswer3.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        // With 10100 ms the first tick sees about 10099 ms left, which shows as 10 after integer
        // division by 1000; onFinish then writes "0" itself.
        timer = new CountDownTimer(10100, 1000) {

            public void onTick(long millisUntilFinished) {

                tvTime.setText(millisUntilFinished / 1000 + "");
            }

            public void onFinish() {
                tvTime.setText("0");
                // Passing null marks a timeout, which next treats as a miss but still moves on to
                // the following question.
                next(null);
            }
        }.start();
        // Plays the question audio 500 ms after setup, through the same path as the speaker
        // button.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playSound("mp3/" + currenPhraseEntry.getMp3() + ".m4a");
            }
        }, 500);
        // The case value picks the slot for the correct answer: 0, 1 or 2 puts it in the first,
        // second or third answer view, and the distractors keep their relative order.
        switch (Util.random(0, 2)) {
            case 0:
                tvAnswer1.setText(currenPhraseEntry.getKorean());
                tvAnswer2.setText(ran2Entry.getKorean());
                tvAnswer3.setText(ran3Entry.getKorean());
                break;
            case 1:
                tvAnswer1.setText(ran2Entry.getKorean());
                tvAnswer2.setText(currenPhraseEntry.getKorean());
                tvAnswer3.setText(ran3Entry.getKorean());
                break;
            case 2:
                tvAnswer1.setText(ran2Entry.getKorean());
                tvAnswer2.setText(ran3Entry.getKorean());
                tvAnswer3.setText(currenPhraseEntry.getKorean());
                break;

        }
    }

    private void addFav() {
        BookMarkDB bookMarkDB = new BookMarkDB(getActivity());
        // Toggles the remind flag on the shared entry and mirrors it in the database: it removes
        // the entry when the flag was set and adds a bookmark otherwise, then refreshes the icon.
        if (currenPhraseEntry.isRemind()) {
            currenPhraseEntry.setRemind(false);
            bookMarkDB.removeRemindEntry(currenPhraseEntry);
            Toast.makeText(getActivity(), getString(R.string.delete_remind), Toast.LENGTH_LONG).show();
        } else {
            currenPhraseEntry.setRemind(true);
            bookMarkDB.addBookmarkEntry(currenPhraseEntry);
            Toast.makeText(getActivity(), getString(R.string.add_remind_sucessful), Toast.LENGTH_LONG).show();
        }
        updateRemindUI();
    }

    private void updateRemindUI() {
        if (currenPhraseEntry.isRemind()) {
            imgFav.setImageResource(R.drawable.ic_favorate_on);
        } else {
            imgFav.setImageResource(R.drawable.ic_favorate_off);
        }
    }

    @Override
    public void onClick(View view) {
        // Each answer view passes its own text, so next compares texts, not positions.
        if (!isAdded()) return;
        switch (view.getId()) {
            case R.id.tv_answer1:
                next(tvAnswer1.getText().toString());
                break;
            case R.id.tv_answer2:
                next(tvAnswer2.getText().toString());
                break;
            case R.id.tv_answer3:
                next(tvAnswer3.getText().toString());
                break;
        }
    }

    private boolean next(String textString) {
        // timer is null once the question is answered or timed out, so later taps do nothing.
        if (!isAdded() || timer == null) return false;
        if (textString == null) {
            // Time out
            playincorrect();
            initNewQuestion();
            return false;
        }
        // The comparison is on text, so a distractor with the same Korean text as the answer would
        // also count as correct.
        if (!textString.equals(currenPhraseEntry.getKorean())) {
            // A wrong tap leaves the timer running, so the user can try again until time runs out.
            playincorrect();
            return false;
        }
        playCorrect();
        initNewQuestion();
        return true;
    }

    private void initNewQuestion() {
        // Stopping the countdown keeps onFinish from calling next again after an answer.
        timer.cancel();
        timer = null;
        tvPinyin.setText(currenPhraseEntry.getPinyin());
        tvTranslate.setText(currenPhraseEntry.getTranslate());
        // The correct slot is found again by text; if neither the first nor the second matches,
        // the third is marked without a check.
        if (tvAnswer1.getText().equals(currenPhraseEntry.getKorean())) {
            tvAnswer1.setBackgroundResource(R.drawable.background_answer_correct);
        } else if (tvAnswer2.getText().equals(currenPhraseEntry.getKorean())) {
            tvAnswer2.setBackgroundResource(R.drawable.background_answer_correct);
        } else {
            tvAnswer3.setBackgroundResource(R.drawable.background_answer_correct);
        }
        // After two seconds the host is asked for the next question. The isAdded check skips this
        // if the fragment was removed in the meantime, and the cast requires the host to be a
        // ListeningTestActivity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded())
                ((ListeningTestActivity) Objects.requireNonNull(getActivity())).nextQuestion();
            }
        }, 2000);
    }
}
