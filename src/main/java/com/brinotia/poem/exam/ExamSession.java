/*
 * Runs one round of a fill-in game over a poem's lines, keeping the current line, its blank
 * positions, the typed answers and the count of right lines. Each question hides the last half of
 * the letter or digit characters; the player fills the blanks in order from a shuffled word set
 * with inputWord and deleteWord, and nextQuestion scores the line before moving on. restart goes
 * back to the first line, and getPerformance reports the score.
 */
package com.brinotia.poem.exam;

import android.content.Context;

import com.brinotia.poem.R;
import com.brinotia.poem.model.ModelPoem;
import com.brinotia.poem.model.ModelSentences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A fill-in game over one poem: one question per line, whose last half of characters (rounded up,
 * punctuation not counted) are blanks to fill from a set of words.
 */
public class ExamSession {
    /**
     * Target size of the candidate set; it holds fewer when the poem has too few other distinct
     * characters.
     */
    private static final int WORD_COUNT = 8;
    private static final String BLANK = "_";

    private final List<String> lines = new ArrayList<String>();
    private int index;
    private int rightCount;
    /**
     * Positions in the current line of the hidden characters, left to right; answers fills them in
     * that order.
     */
    private List<Integer> blanks;
    private List<String> answers;
    private List<String> words;

    /**
     * Only each sentence's text is kept; the game works on plain strings from here on.
     */
    public ExamSession(ModelPoem poem) {
        for (ModelSentences sentence : poem.getSentences()) {
            lines.add(sentence.getSentence());
        }
        restart();
    }

    /**
     * Letters and digits, including Chinese characters, count as words; punctuation and spaces
     * never become blanks.
     */
    private static boolean isWord(char c) {
        return Character.isLetterOrDigit(c);
    }

    private String line() {
        return lines.get(index);
    }

    private void startQuestion() {
        String line = line();
        List<Integer> wordPositions = new ArrayList<Integer>();
        for (int i = 0; i < line.length(); i++) {
            if (isWord(line.charAt(i))) {
                wordPositions.add(i);
            }
        }
        // Rounds up: 7 word characters hide 4, 5 hide 3, and a line with none hides 0, which makes
        // its answer complete at once.
        int hidden = (wordPositions.size() + 1) / 2;
        // A sublist view of the tail; e.g. for positions 0..6 it keeps 3..6.
        blanks = wordPositions.subList(wordPositions.size() - hidden, wordPositions.size());
        answers = new ArrayList<String>();

        // The hidden characters go in first, repeats included, so every right answer is among the
        // candidates.
        words = new ArrayList<String>();
        for (int position : blanks) {
            words.add(String.valueOf(line.charAt(position)));
        }
        Set<String> others = new LinkedHashSet<String>();
        for (String l : lines) {
            for (char c : l.toCharArray()) {
                // Characters already among the answers are skipped and the set drops repeats, so
                // extras are distinct and never copy a hidden character.
                if (isWord(c) && !words.contains(String.valueOf(c))) {
                    others.add(String.valueOf(c));
                }
            }
        }
        List<String> extra = new ArrayList<String>(others);
        Collections.shuffle(extra);
        // Extras are added only until there are 8 words; if the hidden characters alone reach 8,
        // none are added.
        for (int i = 0; i < extra.size() && words.size() < WORD_COUNT; i++) {
            words.add(extra.get(i));
        }
        Collections.shuffle(words);
    }

    /** 题目：已填的字在空格中，其余空格为 "_" */
    public String getTopic() {
        StringBuilder topic = new StringBuilder(line());
        for (int i = 0; i < blanks.size(); i++) {
            // Each blank is exactly one character, so replacing p to p+1 keeps the later positions
            // valid; unfilled blanks show an underscore.
            topic.replace(blanks.get(i), blanks.get(i) + 1, i < answers.size() ? answers.get(i) : BLANK);
        }
        return topic.toString();
    }

    /** 候选的字：被隐去的字与本诗其他的字，打乱顺序 */
    public List<String> getWords() {
        return words;
    }

    public String inputWord(String word) {
        // Input after every blank is filled is ignored.
        if (!isAnswerComplete()) {
            answers.add(word);
        }
        return getTopic();
    }

    public String deleteWord() {
        if (!answers.isEmpty()) {
            answers.remove(answers.size() - 1);
        }
        return getTopic();
    }

    public boolean isAnswerComplete() {
        return answers.size() == blanks.size();
    }

    public boolean isAnswerRight() {
        if (!isAnswerComplete()) {
            return false;
        }
        for (int i = 0; i < blanks.size(); i++) {
            // Compares each typed word with the hidden character at its blank in order.
            if (!answers.get(i).equals(String.valueOf(line().charAt(blanks.get(i))))) {
                return false;
            }
        }
        return true;
    }

    /** 记下本题的结果并进入下一题，返回新题的序号（从 1 起），最后一题之后返回 -1 */
    public int nextQuestion() {
        // The current line is scored here, on the last line too, before checking for the end.
        if (isAnswerRight()) {
            rightCount++;
        }
        if (index + 1 >= lines.size()) {
            return -1;
        }
        index++;
        startQuestion();
        return getCurrentIndex();
    }

    public int getCurrentIndex() {
        return index + 1;
    }

    public int getTotal() {
        return lines.size();
    }

    /**
     * Also called by the constructor to set up the first question.
     */
    public void restart() {
        index = 0;
        rightCount = 0;
        startQuestion();
    }

    public Performance getPerformance(Context context) {
        return new Performance(rightCount, getTotal(), context.getString(R.string.tx_performance, rightCount, getTotal()));
    }
}
