package com.ralbetec.jalnoren.verify.bean;

import java.util.List;

/**
 * The image-verify question: two question indices, the question text, the six tiles and how many
 * of them are right.
 */
public class VerifyBean {

    private int firstIndex = -1;
    private int secondIndex = -1;
    private CharSequence question;
    private List<VerifyAnswer> answers;
    private int totalCount;

    /** Clears the question and answers; the last indices stay so the next pick avoids them. */
    public void reset() {
        question = null;
        answers = null;
        totalCount = 0;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }

    public int getSecondIndex() {
        return secondIndex;
    }

    public void setSecondIndex(int secondIndex) {
        this.secondIndex = secondIndex;
    }

    public CharSequence getQuestion() {
        return question;
    }

    public void setQuestion(CharSequence question) {
        this.question = question;
    }

    public List<VerifyAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<VerifyAnswer> answers) {
        this.answers = answers;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
