/*
 * Intent extra keys, each string equal to its constant's name, so sender and receiver must use the
 * same field to match. EXTRA_PHRASE_ENTRY and EXTRA_PHRASE_ENTRY_POS repeat Def's strings exactly,
 * so an extra put with one class's key can be read with the other's.
 */
package com.mivavo.learningkorean.common;

public class DefMessage {

    public static final String EXTRA_GENERAL_ENTRY = "EXTRA_GENERAL_ENTRY";

    public static final String EXTRA_CONVERSATION_CATEGORY_POSITION = "EXTRA_CONVERSATION_CATEGORY_POSITION";
    public static final String EXTRA_CONVERSATION_CATEGORY_LEVEL = "EXTRA_CONVERSATION_CATEGORY_LEVEL";
    public static final String EXTRA_PHRASE_ENTRY_POS = "EXTRA_PHRASE_ENTRY_POS";

    public static final String EXTRA_PHRASE_ENTRY = "EXTRA_PHRASE_ENTRY";

    public static final String EXTRA_READ_ENTRY = "EXTRA_READ_ENTRY";

    public static final String EXTRA_PHRASE_LIST_DATA = "EXTRA_PHRASE_LIST_DATA";

    public static final String EXTRA_POSITION_PHRASE_ENTRY = "EXTRA_POSITION_PHRASE_ENTRY";

    public static final String EXTRA_PHRASE_RAN2_ENTRY = "EXTRA_PHRASE_RAN2_ENTRY";

    public static final String EXTRA_PHRASE_RAN3_ENTRY = "EXTRA_PHRASE_RAN3_ENTRY";

    public static final String EXTRA_PHRASE_RAN4_ENTRY = "EXTRA_PHRASE_RAN4_ENTRY";
}
