/*
 * Holds compile-time constants shared by the app: message ids, storage folder and database file
 * names, Intent extra keys, result codes, score steps, animation durations, and the int codes that
 * select tabs, fragments, lesson kinds, purchase kinds and test kinds. There is no state or
 * behavior. Each field is a static final primitive or String, so its value is inlined into the
 * classes that use it, and a change means rebuilding those classes.
 */
package com.mivavo.learningkorean.common;

public class Def {

    /**
     * Message ids run 0 to 8 with no gaps or repeats.
     */
    public static final int MESS_ID_CHECK_DB_ON_START_UP = 0;
    public static final int MESS_ID_GET_LIST_VIDEO_TOPIC = 1;
    public static final int MESS_ID_GET_LIST_CATEGORY = 2;
    public static final int MESS_ID_GET_LIST_TOPIC = 3;
    public static final int MESS_ID_GET_ALL_LIST_PHRASE = 4;
    public static final int MESS_ID_GET_ALL_LIST_READ = 5;
    public static final int MESS_ID_GET_ALL_LIST_IDIOM = 6;
    public static final int MESS_ID_GET_ALL_LIST_SPEAK = 7;
    public static final int MESS_ID_GET_ALL_LIST_SPEAK_TOPIC = 8;

    /**
     * Util.getDatabasePath resolves the database as SDCARD_DATA_FOLDER/SDCARD_DB_NEW inside the
     * storage directory it finds for SDCARD_FOLDER.
     */
    public static final String SDCARD_MP3_FOLDER = "mp3";
    public static final String SDCARD_DATA_FOLDER = "data";
    public static final String SDCARD_FOLDER = "awabe.learningkorean";
    public static final String SDCARD_RECORD_FOLDER_NAME = "recorder";

    public static final String SDCARD_DB_NEW = "learnkorean_v21.db";

    public static final String SDCARD_DB_OLD = "learnkorean_v20.db";

    /**
     * Keys of the three extras Util.translate puts on the DictionaryActivity Intent: the text, its
     * source language code and the target language code.
     */
    public static final String EXTRA_WORD_TRANSLATE = "EXTRA_WORD_TRANSLATE";
    public static final String EXTRA_FROM_TRANSLATE = "EXTRA_FROM_TRANSLATE";
    public static final String EXTRA_TO_TRANSLATE = "EXTRA_TO_TRANSLATE";

    public static final String AUDIO_ZIP_FILENAME = "audio.zip";

    public static final int MODE_INPUT = 1;
    public static final int MODE_OUTPUT = 2;

    public static final int RST_CODE_OK = 200;
    public static final int RST_CODE_FAIL = 1;     // the error code is always different from ok code

    public static final int RST_CODE_FAIL_SDCARD = 300;

    // reminder
    public static final int NUM_DAY_ALARM_LEARN_DAILY = 1;

    /**
     * Includes the leading dot, so plain concatenation builds a file name: "abc" + TYPE_MP3_NAME
     * is "abc.mp3".
     */
    public static final String TYPE_MP3_NAME = ".mp3";

    public static final String URL_AUDIO_TOPIC = "http://203.0.113.10/learningkoreandjkssjrucnalleur/audio/conversation/";
    public static final String URL_IMG_VIDEO = "http://img.youtube.com/vi/%s/default.jpg";

    // Animation
    public static final long DUR = 300;
    public static final long DUR_MEDIUM = 600;

    /**
     * ISO 639-1 code for Korean; Util.touchTranslate passes it to Util.translate as the source
     * language.
     */
    public static final String LANG_CODE_LEARNING = "ko";

    // for score
    public static final int NUMBER_SCORE_MAX = 300;
    /**
     * NUM_SCORE_INCORRECT is negative, so adding it lowers a score; at 5 points each,
     * NUMBER_SCORE_MAX equals 60 correct answers.
     */
    public static final int NUM_SCORE_CORRECT = 5;
    public static final int NUM_SCORE_INCORRECT = -3;

    // phrase ---------------------------------------------
    public static final String EXTRA_PHRASE_ENTRY = "EXTRA_PHRASE_ENTRY";
    /**
     * This key and EXTRA_PHRASE_ENTRY hold the same strings as the DefMessage constants of those
     * names, so an extra put with either class's key can be read with the other's.
     */
    public static final String EXTRA_PHRASE_ENTRY_POS = "EXTRA_PHRASE_ENTRY_POS";

    public static final String EXTRA_CATEFORY_ENTRY = "EXTRA_CATEFORY_ENTRY";
    public static final String EXTRA_READING_LEVEL = "EXTRA_READING_LEVEL";

    // grammar ---------------------------------------------
    public static final String EXTRA_LESSON_ENTRY = "EXTRA_LESSON_ENTRY";
    public static final String EXTRA_TYPE_LESSON_LIST = "EXTRA_TYPE_LESSON_LIST";

    // video
    public static final String EXTRA_VIDEO_ID = "EXTRA_VIDEO_ID";
    public static final String EXTRA_VIDEO_TITLE = "EXTRA_VIDEO_TITLE";

    // for custom main tab
    public static final int TYPE_PHRASE = 0;
    /**
     * Tab codes are not contiguous (0, 5, 6, 7, 8) and differ from the fragment codes below for
     * the same content: grammar is 5 here but 8 there, and vocabulary is 6 against 9. The two sets
     * cannot stand in for each other.
     */
    public static final int TYPE_GRAMMAR = 5;
    public static final int TYPE_READING = 7;
    public static final int TYPE_IDIOM = 8;
    public static final int TYPE_VOCABULARY = 6;

    // type of lesson
    public static final int TYPE_LESSON_INTRO = 1;
    public static final int TYPE_LESSON_PRIMARY = 2;
    public static final int TYPE_LESSON_SECONDARY = 3;
    public static final int TYPE_LESSON_VIP = 4;

    public static final int MAX_TYPE = 10;

    // in dialog buy app
    public static final int TYPE_BUY_FULL = 0;
    public static final int TYPE_BUY_VOICE = 1;

    // for change phrase list data
    public static final int TYPE_CHANGE_FRAGMENT_PHRASE = 0;
    public static final int TYPE_CHANGE_FRAGMENT_SEARCH = 1;

    /**
     * Fragment change codes use every value from 0 to 11 except 5, each once.
     */
    public static final int TYPE_CHANGE_FRAGMENT_FAV = 2;
    public static final int TYPE_CHANGE_FRAGMENT_VIDEO = 3;
    public static final int TYPE_CHANGE_FRAGMENT_SETTING = 4;
    public static final int TYPE_CHANGE_FRAGMENT_GRAMMAR = 8;
    public static final int TYPE_CHANGE_FRAGMENT_READING = 7;
    public static final int TYPE_CHANGE_FRAGMENT_LESSON = 6;
    public static final int TYPE_CHANGE_FRAGMENT_IDIOM = 10;

    public static final int TYPE_CHANGE_FRAGMENT_VOCABULARY = 9;
    public static final int TYPE_CHANGE_OPEN_WRITING = 11;

    // for test Korean
    public static final int TYPE_TEST_LISTENING_CHOOSE_KOREAN = 0;
    /**
     * Test kinds form one run from 0 to 8 across both groups, so one int tells every choice test
     * apart from every writing test.
     */
    public static final int TYPE_TEST_LISTENING_CHOOSE_NATIVE = 1;
    public static final int TYPE_TEST_LISTENING_CHOOSE_PRONOUNCE = 2;
    public static final int TYPE_TEST_KOREAN_CHOOSE_NATIVE = 3;
    public static final int TYPE_TEST_KOREAN_CHOOSE_PRONOUNCE = 4;
    public static final int TYPE_TEST_NATIVE_CHOOSE_KOREAN = 5;

    // test write
    public static final int TYPE_TEST_WORD_COMPLETE = 6;
    public static final int TYPE_TEST_WORD_COMPLETE_2 = 7;
    public static final int TYPE_TEST_WORD_COMPLETE_3 = 8;
}
