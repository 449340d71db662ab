/*
 * Robolectric tests of BookMarkDB. Rows are saved with addBookmarkEntry or addCategoryBookmark.
 * Entries carrying only ids then go through setBookmark or setCategoryBookMark, which overwrite
 * their remind flag, star, score and percent from the rows with matching ids.
 */
package com.mivavo.learningkorean.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivavo.learningkorean.entry.GeneralEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BookMarkDBTest {
    private final BookMarkDB db = new BookMarkDB(RuntimeEnvironment.getApplication());

    private static GeneralEntry entry(int id, int score) {
        GeneralEntry entry = new GeneralEntry();
        entry.setId(id);
        entry.setKorean("k" + id);
        entry.setTranslate("t" + id);
        entry.setScore(score);
        return entry;
    }

    @Test
    public void favouritesAreAddedAndRemovedKeepingTheStar() {
        GeneralEntry a = entry(7, 0), b = entry(3, 0);
        a.setRemind(true);
        a.setStar(4);
        b.setRemind(true);
        db.addBookmarkEntry(a);
        db.addBookmarkEntry(b);

        ArrayList<GeneralEntry> favourites = db.getListRemind();
        assertEquals(2, favourites.size());
        // Id 3 comes back before id 7 although 7 was added first.
        assertEquals("k3", favourites.get(0).getKorean());
        assertEquals("t7", favourites.get(1).getTranslate());
        assertEquals(4, favourites.get(1).getStar());

        // Clears the remind flag only: id 7's star 4 is still found below.
        db.removeRemindEntry(a);
        assertEquals(1, db.getListRemind().size());
        ArrayList<GeneralEntry> fresh = new ArrayList<>(Arrays.asList(entry(7, 0), entry(3, 0), entry(9, 0)));
        fresh.get(2).setRemind(true);
        // Remind flags come from the store, so id 9, marked in memory but never saved, turns
        // false.
        db.setBookmark(fresh);
        assertFalse(fresh.get(0).isRemind());
        assertEquals(4, fresh.get(0).getStar());
        assertTrue(fresh.get(1).isRemind());
        assertFalse(fresh.get(2).isRemind());
    }

    @Test
    public void categoryStarFollowsItsClampedPercent() {
        db.addCategoryBookmark(entry(1, 150), 0);
        db.addCategoryBookmark(entry(2, 999), 0);
        db.addCategoryBookmark(entry(3, -12), 0);
        db.addCategoryBookmark(entry(4, 59), 0);
        ArrayList<GeneralEntry> list = new ArrayList<>(Arrays.asList(entry(1, 0), entry(2, 0), entry(3, 0), entry(4, 0), entry(5, 77)));
        db.setCategoryBookMark(list);
        // Each row is score, percent, star. The rows fit percent = score / 3 clamped to 0–100 and
        // star = percent / 20, using integer division: 150 gives 50 and 2, 999 gives 100 and 5,
        // and 59 gives 19 and 0. Id 5 was never stored, so its 77 becomes 0.
        int[][] expected = {{150, 50, 2}, {999, 100, 5}, {-12, 0, 0}, {59, 19, 0}, {0, 0, 0}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], list.get(i).getScore());
            assertEquals(expected[i][1], list.get(i).getPercent());
            assertEquals(expected[i][2], list.get(i).getStar());
        }
    }
}
