/*
 * Keeps the optional phrase and conversation listeners that an owner injects, and passes sound
 * requests on to them, so subclasses can play audio without knowing who plays it. Each play helper
 * does nothing while its listener is unset.
 */
package com.mivavo.learningkorean.fragment;

import android.app.Fragment;

import com.mivavo.learningkorean.interfaceobject.OnClickConversation;
import com.mivavo.learningkorean.interfaceobject.OnClickPhrase;

public class BaseFragment extends Fragment {
    OnClickPhrase onClickPhrase;
    OnClickConversation onClickConversation;

    public void setOnClickPhrase(OnClickPhrase onClickPhrase) {
        this.onClickPhrase = onClickPhrase;
    }

    /**
     * Does nothing here; a subclass can override it to show the given total.
     */
    public void updateStar(int total){

    }

    public void setOnClickConversation(OnClickConversation onClickConversation) {
        this.onClickConversation = onClickConversation;
    }
    protected void playincorrect() {
        playSound("incorrect.mp3");
    }

    protected void playCorrect() {
        playSound("correct.mp3");
    }

    protected void playSound(String urlPhrase) {
        if (onClickPhrase != null)
            onClickPhrase.playSound(urlPhrase);
    }

    protected void playSounds(String mp3) {
        if (onClickConversation != null)
            onClickConversation.playSounds(mp3);
    }

}
