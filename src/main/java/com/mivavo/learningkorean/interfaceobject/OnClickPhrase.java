package com.mivavo.learningkorean.interfaceobject;

/**
 * Playback callbacks of the phrase screens: a sound file by name, or the phrase at a list position.
 */
public interface OnClickPhrase {
    void playSound(String urlPhrase);

    void playSoundPhrase(int position);
}
