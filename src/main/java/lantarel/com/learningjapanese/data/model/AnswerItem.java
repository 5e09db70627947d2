/*
 * Immutable holder pairing a kanji form and its kana reading with a Myanmar answer; getAnswermm
 * returns the third constructor argument.
 */
package lantarel.com.learningjapanese.data.model;

public class AnswerItem {
    public final String kanji;
    public final String hirakata;
    public final String mmanswer;

    public AnswerItem(String kanji, String hirakata, String mmanswer) {
        this.kanji = kanji;
        this.hirakata = hirakata;
        this.mmanswer = mmanswer;
    }

    public String getKanji(){
        return kanji;
    }

    public String getHirakata(){
        return hirakata;
    }

    public String getAnswermm(){
        return mmanswer;
    }
}
