package com.mivavo.learningkorean.voice;

/**
 * Scoring shared by the recognizers: how close a recognised text is to the expected one.
 */
public abstract class BaseVoiceRecognizer {

    /**
     * 1 for the same text (ignoring case), lower the more edits (Levenshtein distance) separate
     * the two, relative to the longer one; 0 when nothing is shared.
     */
    public static double similarity(String a, String b) {
        String s1 = a == null ? "" : a.toLowerCase();
        String s2 = b == null ? "" : b.toLowerCase();
        int longer = Math.max(s1.length(), s2.length());
        if (longer == 0) return 1;
        return (longer - editDistance(s1, s2)) / (double) longer;
    }

    private static int editDistance(String s1, String s2) {
        int[] costs = new int[s2.length() + 1];
        for (int j = 0; j <= s2.length(); j++) costs[j] = j;
        for (int i = 1; i <= s1.length(); i++) {
            int diagonal = costs[0];
            costs[0] = i;
            for (int j = 1; j <= s2.length(); j++) {
                int above = costs[j];
                int change = s1.charAt(i - 1) == s2.charAt(j - 1) ? 0 : 1;
                costs[j] = Math.min(Math.min(costs[j - 1], above) + 1, diagonal + change);
                diagonal = above;
            }
        }
        return costs[s2.length()];
    }
}
