/*
 * Holds a round's score and its display text and grades it into a level from the share of right
 * lines.
 */
package com.brinotia.poem.exam;

import java.io.Serializable;

/** 一局游戏的成绩 */
public class Performance implements Serializable {
    private final int rightCount;
    private final int total;
    private final String description;

    public Performance(int rightCount, int total, String description) {
        this.rightCount = rightCount;
        this.total = total;
        this.description = description;
    }

    /** 3 全对，2 至少对一半，1 至少对一题，0 全错 */
    public int getLevel() {
        // A total of 0 with 0 right counts as all right, giving level 3.
        if (rightCount == total) {
            return 3;
        } else if (rightCount * 2 >= total) {
            return 2;
        } else if (rightCount >= 1) {
            return 1;
        }
        return 0;
    }

    /**
     * Passing needs level 2 or 3, that is at least half right.
     */
    public boolean isPassed() {
        return getLevel() >= 2;
    }

    public String getDescription() {
        return description;
    }
}
