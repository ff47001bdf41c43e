/*
 * Per-thread random numbers: nextDouble gives a value in [0, 1), and nextInt(bound) gives one in
 * [0, bound).
 */
package app;

import java.util.concurrent.ThreadLocalRandom;

public class RandomSource {
    public static double nextDouble() { return ThreadLocalRandom.current().nextDouble(); }

    public static int nextInt(int bound) { return ThreadLocalRandom.current().nextInt(bound); }
}
