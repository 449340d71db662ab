// Stand-in for the maker's library class mivavo.lib.common.UtilRandom: random indexes that avoid
// the ones already taken.
package mivavo.lib.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class UtilRandom {
    private static final Random RANDOM = new Random();

    public static int getRandomIndex(int exclude, int min, int max) {
        return pick(min, max, exclude);
    }

    public static int getRandomIndex(int exclude1, int exclude2, int min, int max) {
        return pick(min, max, exclude1, exclude2);
    }

    public static int getRandomIndex(int exclude1, int exclude2, int exclude3, int min, int max) {
        return pick(min, max, exclude1, exclude2, exclude3);
    }

    /**
     * A value in [min, max] outside the exclusions; when the range holds none (fewer values than
     * exclusions), any value of the range.
     */
    private static int pick(int min, int max, int... excludes) {
        List<Integer> free = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            boolean excluded = false;
            for (int e : excludes) {
                excluded |= e == i;
            }
            if (!excluded) {
                free.add(i);
            }
        }
        if (free.isEmpty()) {
            return min + RANDOM.nextInt(max - min + 1);
        }
        return free.get(RANDOM.nextInt(free.size()));
    }
}
