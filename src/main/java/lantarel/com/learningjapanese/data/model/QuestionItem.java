/*
 * Quiz question whose text, kanji, kana reading and Myanmar question and answer are fixed at
 * construction, with mutable answer choices, a kanji list and an answer count.
 */
package lantarel.com.learningjapanese.data.model;

import java.util.List;

public class QuestionItem {
    /**
     * No constructor or setter assigns answers or kanjilist, so both stay null until assigned
     * directly.
     */
    public List<String> answers;
    public final String question;
    public final String kanji;
    public List<String> kanjilist;
    public final String hirakata;
    public final String mmquestion;
    public final String mmanswer;
    public long ansCount;

    public QuestionItem(String question,String kanji, String hirakata,String mmquestion,String mmanswer) {
        this.question = question;
        this.kanji = kanji;
        this.hirakata = hirakata;
        this.mmquestion = mmquestion;
        this.mmanswer = mmanswer;
        this.ansCount = 0;
    }
    public List<String> getAnswers(){
        return answers;
    }

    public String getQuestion(){
        return question;
    }

    public String getKanji(){
        return kanji;
    }

    public List<String> getKanjiList(){
        return kanjilist;
    }
    public String getHirakata(){
        return hirakata;
    }

    public String getQuestionmm(){
        return mmquestion;
    }

    public String getAnswermm(){
        return mmanswer;
    }

    public long getAnsCount(){
        return ansCount;
    }

    /**
     * Pre-increments, so it returns the new count: from 0 the first call returns 1.
     */
    public long increaseAnsCount(){
        return ++ansCount;
    }
}
