package com.ralbetec.jalnoren.verify.bean;

/**
 * One image-verify tile: its number (0 to 48) and its kind (an index into Config.QUESTION).
 */
public class VerifyAnswer {

    private final int number;
    private final int kind;

    public VerifyAnswer(int number, int kind) {
        this.number = number;
        this.kind = kind;
    }

    public int getNumber() {
        return number;
    }

    public int getKind() {
        return kind;
    }
}
