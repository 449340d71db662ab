/*
 * Builds the conversation menu: it inflates the layout, titles the host activity's toolbar, sends
 * the four lesson rows to one click handler and adds an ad to the view. onClick turns the tapped
 * row into an Intent. The intro row opens LessonListActivity with Def.TYPE_LESSON_INTRO. The other
 * three rows open ConversationCategoryListActivity with level 1, 2 or 3 under the same extra key.
 */
package com.mivavo.learningkorean.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.mivavo.learningkorean.ConversationCategoryListActivity;
import com.mivavo.learningkorean.LessonListActivity;
import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.common.AdsUtil;
import com.mivavo.learningkorean.common.Def;

/**
 * Menu of conversation lessons: the introductory lessons, then the topic levels 1 to 3.
 */
public class ConversationFragment extends Fragment implements View.OnClickListener {
    private View fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_conversation, container, false);
        // The toolbar belongs to the host activity, not to this layout, so the activity's view
        // must already contain R.id.toolbar when this runs.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.conversation));
        fragment.findViewById(R.id.ln_lesson_intro).setOnClickListener(this);
        fragment.findViewById(R.id.ln_lesson_primary).setOnClickListener(this);
        fragment.findViewById(R.id.ln_lesson_secondary).setOnClickListener(this);
        fragment.findViewById(R.id.ln_lesson_vip).setOnClickListener(this);
        AdsUtil.addAdMod(getActivity(), fragment);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // The category list is the default target, and only the intro case replaces the whole
        // Intent. An id that matches no case still starts the category list, but with no level
        // extra.
        Intent intent = new Intent(getActivity(), ConversationCategoryListActivity.class);
        switch (v.getId()) {
            case R.id.ln_lesson_intro:
                intent = new Intent(getActivity(), LessonListActivity.class);
                intent.putExtra(Def.EXTRA_TYPE_LESSON_LIST, Def.TYPE_LESSON_INTRO);
                break;
            case R.id.ln_lesson_primary:
                // Levels are plain numbers that follow the row order; for example, the secondary
                // row sends 2.
                intent.putExtra(Def.EXTRA_TYPE_LESSON_LIST, 1);
                break;
            case R.id.ln_lesson_secondary:
                intent.putExtra(Def.EXTRA_TYPE_LESSON_LIST, 2);
                break;
            case R.id.ln_lesson_vip:
                intent.putExtra(Def.EXTRA_TYPE_LESSON_LIST, 3);
                break;
            default:
                break;
        }
        startActivity(intent);
    }
}
