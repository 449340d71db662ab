/*
 * A plain data holder, filled by the phrase-database readers and by BookMarkDB's list readers.
 * BookMarkDB also writes remind, star and score into existing entries, and the adapters only read
 * them. getPercent, isShowTranslate and getImageUrl are not stored; each is computed on every call
 * from the fields and, where needed, a Context.
 */
package com.mivavo.learningkorean.entry;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;

import mivavo.lib.common.UtilLanguage;

import java.io.Serializable;

/**
 * One row of any list in the app: a category, phrase, reading text, idiom, conversation topic or
 * sentence, video, lesson, or (type 10) a native ad slot. Sent between screens as a Serializable
 * extra, so the ad itself is not serialized.
 */
public class GeneralEntry implements Serializable {

    /**
     * A fixed id means a serialized entry reads back with the same class even after fields are
     * added.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private int type;
    private int idTopic;
    private String title;
    private String translate;
    private String korean;
    private String pinyin;
    private String mp3;
    private String vi_;
    private String icon;
    private String image;
    /**
     * The empty default gives views an empty transcript, never null, for entries that do not set
     * one.
     */
    private String transcript = "";
    private String person;
    private String url;
    private String urlAudio;
    private String videoId;
    /**
     * Raw score. For categories, BookMarkDB derives star from it (percent / 20); for phrases, star
     * is saved and read directly.
     */
    private int score;
    private int star;
    /**
     * The favourite flag that BookMarkDB keeps in its remind column, saved as 1 or 0.
     */
    private boolean remind;
    private boolean showTranslate;
    /**
     * transient: Java serialization skips this field, so an entry read back from an intent has a
     * null ad.
     */
    private transient NativeAd unifiedNativeAd;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIdTopic() {
        return idTopic;
    }

    public void setIdTopic(int idTopic) {
        this.idTopic = idTopic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public String getKorean() {
        return korean;
    }

    public void setKorean(String korean) {
        this.korean = korean;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    public String getVi_() {
        return vi_;
    }

    public void setVi_(String vi_) {
        this.vi_ = vi_;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTranscript() {
        return transcript;
    }

    public void setTranscript(String transcript) {
        this.transcript = transcript;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlAudio() {
        return urlAudio;
    }

    public void setUrlAudio(String urlAudio) {
        this.urlAudio = urlAudio;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * The score as a whole percent of Def.NUMBER_SCORE_MAX, kept within 0..100.
     */
    public int getPercent() {
        // Multiplying before dividing keeps precision in integer math, and the division truncates.
        // For a maximum of 30, a score of 17 gives 1700 / 30 = 56.
        int percent = score * 100 / Def.NUMBER_SCORE_MAX;
        // Clamping maps a score above the maximum to 100 and a negative score to 0. BookMarkDB's
        // percent / 20 therefore yields 0 to 5 stars: 56 gives 2, 100 gives 5.
        return Math.max(0, Math.min(100, percent));
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public void setShowTranslate(boolean showTranslate) {
        this.showTranslate = showTranslate;
    }

    /**
     * True where the translation fell back to English while the app's language is another one.
     */
    public boolean isShowTranslate(Context context) {
        // "en".equals also covers a null language code, which counts as not English.
        return showTranslate && !"en".equals(UtilLanguage.getLanguageCode(context));
    }

    /**
     * The image loader's URI of the drawable that the icon names.
     */
    public String getImageUrl(Context context) {
        return "drawable://" + Util.getImageId(context, icon);
    }

    public NativeAd getUnifiedNativeAd() {
        return unifiedNativeAd;
    }

    public void setUnifiedNativeAd(NativeAd unifiedNativeAd) {
        this.unifiedNativeAd = unifiedNativeAd;
    }
}
