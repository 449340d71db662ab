package com.mivavo.learningkorean.interfaceobject;

/**
 * Playback callbacks of the conversation screens: sounds by name, or the sentence at a list position.
 */
public interface OnClickConversation {
    void playSounds(String mp3);

    void playSoundConversation(int position);
}
