/*
 * Serializable record of one wrongly answered question: its number, its Japanese and Myanmar text,
 * the answer given and the correct one.
 */
package lantarel.com.learningjapanese.data.model;

import java.io.Serializable;

public class MistakenItem implements Serializable{
    /**
     * A boxed Integer, so the number can be null, as it is after the no-argument constructor.
     */
    private Integer questionNo;
    private String questionJp;
    private String questionMm;
    private String wrongAnswer;
    private String rightAnswer;

    /**
     * Leaves every field null; the setters fill it in afterwards.
     */
    public MistakenItem() {
    }

    /**
     * Arguments go in this order: number, Japanese text, Myanmar text, wrong answer, right answer.
     * Swapping the two answer strings still compiles.
     */
    public MistakenItem(Integer questionNo, String questionJp, String questionMm, String wrongAnswer, String rightAnswer) {
        this.questionNo = questionNo;
        this.questionJp = questionJp;
        this.questionMm = questionMm;
        this.wrongAnswer = wrongAnswer;
        this.rightAnswer = rightAnswer;
    }

    public String getQuestionJp() {
        return questionJp;
    }

    public void setQuestionJp(String questionJp) {
        this.questionJp = questionJp;
    }

    public String getQuestionMm() {
        return questionMm;
    }

    public void setQuestionMm(String questionMm) {
        this.questionMm = questionMm;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getWrongAnswer() {
        return wrongAnswer;
    }

    public void setWrongAnswer(String wrongAnswer) {
        this.wrongAnswer = wrongAnswer;
    }

    public Integer getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(Integer questionNo) {
        this.questionNo = questionNo;
    }
}
