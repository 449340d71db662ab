package com.mivavo.learningkorean.interfaceobject;

/**
 * Called by CategoryAdapter when a category card's test button is tapped.
 */
public interface OnClickItemCategory {
    void onClickTest(int position);
}
