/*
 * Returns a random int in [min, max), e.g. 100 to 199 for (100, 200), or 0 when max is not above
 * min.
 */
package com.spark.grillngo.device;

import java.util.Random;

public class RandomUtil {
    public static int randomInt(int min, int max) {
        if (max > min) {
            return new Random().nextInt(max - min) + min;
        }
        return 0;
    }
}
