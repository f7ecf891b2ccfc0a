package com.brinotia.poem;

/**
 * Styleable arrays read by the custom widgets.
 */
public class StyleRes {
    public static class RoundImageViewStyleable {
        /** index 0: borderRadius, index 1: type */
        public static final int[] RoundImageView = R.styleable.RoundImageView;
    }
}
