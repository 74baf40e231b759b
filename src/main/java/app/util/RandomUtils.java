/*
 * Returns a random int from min to max inclusive; for example, 3 to 5 uses nextInt(3) plus 3.
 */
package app.util;

import java.util.Random;

public final class RandomUtils {
    public static final int randomInt(int min, int max) {
        Random random = new Random();

        return random.nextInt(max - min + 1) + min;
    }
}
