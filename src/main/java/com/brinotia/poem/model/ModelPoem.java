/*
 * Serializable record of one poem, holding its text, its background image and audio references,
 * translation, dynasty, author and sentence list, plus a star score. The constructor fills every
 * field except the score, which stays 0 until setScore or getScoreImgResource sets it.
 * getScoreImgResource reloads the score saved under the poem's id and maps it to one of four star
 * images.
 */
package com.brinotia.poem.model;

import android.content.Context;

import com.brinotia.poem.R;
import com.brinotia.poem.prefs.PrefsUtil;

import java.io.Serializable;
import java.util.List;

public class ModelPoem implements Serializable {
    private String id;
    private String poemName;
    private String poemBody;
    private String poemBgUrl;
    private String poemBgMp3;
    private String translation;
    private String dynasty;
    private String author;
    private List<ModelSentences> sentences;
    /**
     * Cached star count; getScore returns whatever was last set or loaded, not a fresh read from
     * preferences.
     */
    private int score;

    /**
     * Takes every field except score, which therefore starts at 0.
     */
    public ModelPoem(String id, String poemName, String poemBody, String poemBgUrl, String poemBgMp3, String translation, String dynasty, String author, List<ModelSentences> sentences) {
        this.id = id;
        this.poemName = poemName;
        this.poemBody = poemBody;
        this.poemBgUrl = poemBgUrl;
        this.poemBgMp3 = poemBgMp3;
        this.translation = translation;
        this.dynasty = dynasty;
        this.author = author;
        this.sentences = sentences;
    }

    public String getAuthor() {
        return author;
    }

    public String getDynasty() {
        return dynasty;
    }

    public String getId() {
        return id;
    }

    public String getPoemBgMp3() {
        return poemBgMp3;
    }

    public String getPoemBgUrl() {
        return poemBgUrl;
    }

    public String getPoemBody() {
        return poemBody;
    }

    public String getPoemName() {
        return poemName;
    }
    public int getScore() {
        return score;
    }
    /**
     * Reads the saved score for this poem's id through PrefsUtil, stores it in the score field as
     * a side effect, and returns the matching drawable: 3, 2 and 1 give three, two and one stars,
     * and any other value, such as 0 or 5, gives the empty star image.
     */
    public int getScoreImgResource(Context context)
    {
        score = PrefsUtil.getScore(id, context);
        if (score==3)
        {
            return R.drawable.star_3;
        }
        else if (score==2)
        {
            return R.drawable.star_2;
        }
        else if (score==1)
        {
            return R.drawable.star_1;
        }
        else
        {
            return R.drawable.star_0;
        }
    }
    public List<ModelSentences> getSentences() {
        return sentences;
    }

    public String getTranslation() {
        return translation;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDynasty(String dynasty) {
        this.dynasty = dynasty;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPoemBgMp3(String poemBgMp3) {
        this.poemBgMp3 = poemBgMp3;
    }

    public void setPoemBgUrl(String poemBgUrl) {
        this.poemBgUrl = poemBgUrl;
    }

    public void setPoemBody(String poemBody) {
        this.poemBody = poemBody;
    }

    public void setPoemName(String poemName) {
        this.poemName = poemName;
    }

    public void setScore(int score) {
        this.score = score;
    }
    public void setSentences(List<ModelSentences> sentences) {
        this.sentences = sentences;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    /**
     * Prints every field, the sentence list through its own toString and the score as currently
     * cached.
     */
    @Override
    public String toString() {
        return "ModelPoem{" +
                "id='" + id + '\'' +
                ", poemName='" + poemName + '\'' +
                ", poemBody='" + poemBody + '\'' +
                ", poemBgUrl='" + poemBgUrl + '\'' +
                ", poemBgMp3='" + poemBgMp3 + '\'' +
                ", translation='" + translation + '\'' +
                ", dynasty='" + dynasty + '\'' +
                ", author='" + author + '\'' +
                ", sentences=" + sentences +
                ", score=" + score +
                '}';
    }
}
