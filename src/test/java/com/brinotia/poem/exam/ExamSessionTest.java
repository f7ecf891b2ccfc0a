/*
 * Exercises the fill-in quiz built from a poem's lines. Each question is one line with the last
 * half of its characters blanked, plus a pool of candidate characters to type in. A running count
 * of right answers becomes a Performance. Sessions are built from bare sentence text, so only the
 * line strings matter.
 */
package com.brinotia.poem.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinotia.poem.model.ModelPoem;
import com.brinotia.poem.model.ModelSentences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExamSessionTest {

    private static ExamSession session(String... lines) {
        List<ModelSentences> sentences = new ArrayList<ModelSentences>();
        for (String line : lines) {
            sentences.add(new ModelSentences(line, 0, 0));
        }
        return new ExamSession(new ModelPoem("9", "咏鹅", "", "", "", "", "唐", "骆宾王", sentences));
    }

    @Test
    public void hidesTheLastHalfRoundedUpAndKeepsPunctuation() {
        // 鹅，鹅，鹅， has three characters, so half rounded up blanks two of them while the commas
        // stay. The pool of 8 holds the two answers plus six other distinct characters.
        ExamSession session = session("鹅，鹅，鹅，", "曲项向天歌。", "白毛浮绿水，", "红掌拨清波。");
        assertEquals("鹅，_，_，", session.getTopic());
        assertEquals(8, session.getWords().size());
        assertEquals(2, Collections.frequency(session.getWords(), "鹅"));
        assertEquals(7, new HashSet<String>(session.getWords()).size());

        session.inputWord("鹅");
        session.inputWord("白");
        // Once every blank is filled, further input is ignored and the filled line comes back
        // unchanged.
        assertEquals("the blanks are full", "鹅，鹅，白，", session.inputWord("天"));
        assertTrue(session.isAnswerComplete());
        assertFalse(session.isAnswerRight());
        assertEquals("鹅，鹅，_，", session.deleteWord());
        session.inputWord("鹅");
        assertTrue(session.isAnswerRight());

        // nextQuestion gives the 1-based number of the new question. 曲项向天歌 has five characters, so
        // three are blanked.
        assertEquals(2, session.nextQuestion());
        assertEquals("曲项___。", session.getTopic());
        assertEquals("nothing to delete", "曲项___。", session.deleteWord());
    }

    @Test
    public void countsRightAnswersAndRestarts() {
        // Only the first line is answered right, so the score is 1 of 2; after the last question
        // nextQuestion returns -1.
        ExamSession session = session("春眠不觉晓，", "处处闻啼鸟。");
        session.inputWord("不");
        session.inputWord("觉");
        session.inputWord("晓");
        assertEquals(2, session.nextQuestion());
        assertEquals(-1, session.nextQuestion());
        Performance performance = session.getPerformance(RuntimeEnvironment.getApplication());
        assertEquals("答对1/2题", performance.getDescription());
        assertEquals(2, performance.getLevel());
        assertTrue(performance.isPassed());

        // restart goes back to question 1 with an empty answer and resets the count, so skipping
        // both questions then gives level 0.
        session.restart();
        assertEquals(1, session.getCurrentIndex());
        assertEquals("春眠___，", session.getTopic());
        session.nextQuestion();
        session.nextQuestion();
        assertEquals(0, session.getPerformance(RuntimeEnvironment.getApplication()).getLevel());
    }

    @Test
    public void offersFewerWordsOnlyWhenThePoemHasFewer() {
        // Four characters give two blanks. With only one other distinct character in the poem, the
        // pool shrinks from 8 to 3.
        ExamSession session = session("山山水水。");
        assertEquals("山山__。", session.getTopic());
        assertEquals(3, session.getWords().size());
        assertEquals(2, Collections.frequency(session.getWords(), "水"));
        assertTrue(session.getWords().contains("山"));
    }

    @Test
    public void levelsFollowTheShareOfRightAnswers() {
        // Level follows the share of right answers out of four: 4 gives 3, 2 gives 2, 1 gives 1
        // and 0 gives 0. 1 of 4 fails, while 1 of 2 above passes.
        assertEquals(3, new Performance(4, 4, "").getLevel());
        assertEquals(2, new Performance(2, 4, "").getLevel());
        assertEquals(1, new Performance(1, 4, "").getLevel());
        assertEquals(0, new Performance(0, 4, "").getLevel());
        assertFalse(new Performance(1, 4, "").isPassed());
    }
}
