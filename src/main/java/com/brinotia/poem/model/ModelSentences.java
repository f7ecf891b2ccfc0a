package com.brinotia.poem.model;

import java.io.Serializable;

/**
 * One line of a poem and when the poem's audio reads it, in milliseconds.
 */
public class ModelSentences implements Serializable {
    private String sentence;
    private int beginTime;
    private int endTime;

    public ModelSentences(String sentence, int beginTime, int endTime) {
        this.sentence = sentence;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public String getSentence() {
        return sentence;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public int getEndTime() {
        return endTime;
    }
}
