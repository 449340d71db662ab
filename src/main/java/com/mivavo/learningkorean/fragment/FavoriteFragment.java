/*
 * Lists the favourite phrases read from BookMarkDB through a PhraseAdapter and shows an
 * empty-state text when there are none. newInstance stores a position in the arguments.
 * onCreateView reads it back and, when it is zero or more, tells the adapter which row to
 * highlight and scrolls the list to it.
 */
package com.mivavo.learningkorean.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.adapter.PhraseAdapter;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;

import java.util.ArrayList;

/**
 * The phrases marked as favourites in BookMarkDB. Built with newInstance(pos), it highlights the
 * favourite at pos (the one a reminder showed) and scrolls to it.
 */
public class FavoriteFragment extends Fragment {

    public static FavoriteFragment newInstance(int pos) {
        FavoriteFragment fragment = new FavoriteFragment();
        Bundle args = new Bundle();
        args.putInt(Def.EXTRA_PHRASE_ENTRY_POS, pos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_favorite, container, false);
        ((Toolbar) requireActivity().findViewById(R.id.toolbar)).setTitle(getString(R.string.menu_favorite));
        ArrayList<GeneralEntry> lstphrase = new BookMarkDB(getActivity()).getListRemind();
        // The list is read once each time the view is created, so favourites changed elsewhere
        // appear only when the view is rebuilt.
        fragment.findViewById(R.id.tv_empty).setVisibility(lstphrase.isEmpty() ? View.VISIBLE : View.GONE);
        ListView listView = fragment.findViewById(R.id.listphrase);
        PhraseAdapter adapter = new PhraseAdapter(getActivity(), R.layout.item_phrase, lstphrase, null);
        listView.setAdapter(adapter);
        // With no arguments, as with the plain constructor, or with no key, pos is -1 and no row
        // is marked. For example, newInstance(3) marks the fourth row and scrolls to it.
        int pos = getArguments() == null ? -1 : getArguments().getInt(Def.EXTRA_PHRASE_ENTRY_POS, -1);
        if (pos >= 0) {
            adapter.setPosReminder(pos);
            listView.setSelection(pos);
        }
        return fragment;
    }
}
