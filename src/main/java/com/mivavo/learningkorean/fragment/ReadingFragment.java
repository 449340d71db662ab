/*
 * Sets the host toolbar title, sends each of the five level rows in LEVEL_VIEWS to onClick and
 * adds an ad to the view. onClick finds the tapped row's index in LEVEL_VIEWS and opens
 * LessonReadingListActivity for that level.
 */
package com.mivavo.learningkorean.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.mivavo.learningkorean.LessonReadingListActivity;
import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.common.AdsUtil;
import com.mivavo.learningkorean.common.Def;

/**
 * Menu of the five reading levels; each opens the level's reading list.
 */
public class ReadingFragment extends Fragment implements View.OnClickListener {
    /**
     * The array order sets the level: the row at index i sends level i + 1.
     */
    private static final int[] LEVEL_VIEWS = {R.id.ln_reading_level1, R.id.ln_reading_level2,
            R.id.ln_reading_level3, R.id.ln_reading_level4, R.id.ln_reading_level5};
    private View fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_reading, container, false);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_reading));
        for (int id : LEVEL_VIEWS) {
            fragment.findViewById(id).setOnClickListener(this);
        }
        AdsUtil.addAdMod(getActivity(), fragment);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // For example, a tap on ln_reading_level3 matches index 2 and sends level 3; an id that is
        // not in the array starts nothing.
        for (int i = 0; i < LEVEL_VIEWS.length; i++) {
            if (v.getId() == LEVEL_VIEWS[i]) {
                Intent intent = new Intent(getActivity(), LessonReadingListActivity.class);
                // levels are 1 to 5
                intent.putExtra(Def.EXTRA_READING_LEVEL, i + 1);
                startActivity(intent);
            }
        }
    }
}
