package com.jalvolia.sdk;

import java.util.concurrent.ThreadLocalRandom;

/** Random values that the frame customization's length arithmetic takes in. */
public final class Entropy {

    private Entropy() {
    }

    public static final class Source {

        private Source() {
        }

        public static int sample() {
            return ThreadLocalRandom.current().nextInt();
        }
    }
}
