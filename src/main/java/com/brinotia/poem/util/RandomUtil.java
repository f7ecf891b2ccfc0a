/*
 * One shared Random; max must exceed min, or Random.nextInt throws.
 */
package com.brinotia.poem.util;

import java.util.Random;

public class RandomUtil {
    private static final Random random = new Random();

    /** min 包含，max 不包含 */
    public static int nextInt(int min, int max) {
        return min + random.nextInt(max - min);
    }
}
