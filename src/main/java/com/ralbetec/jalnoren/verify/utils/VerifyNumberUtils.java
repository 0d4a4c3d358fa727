package com.ralbetec.jalnoren.verify.utils;

import com.ralbetec.jalnoren.verify.bean.VerifyAnswer;
import com.ralbetec.jalnoren.verify.config.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks image-verify tiles. Tiles are numbered 0 to 48; tile n is of kind n % Config.QUESTION.length.
 */
public class VerifyNumberUtils {

    public static final int TILE_COUNT = 49;

    public static int kindOf(int number) {
        return number % Config.QUESTION.length;
    }

    /** count distinct tiles of the kind questionIndex. */
    public static List<VerifyAnswer> getAnswersForQuestion(int count, int questionIndex) {
        List<Integer> numbers = new ArrayList<>();
        for (int num = 0; num < TILE_COUNT; num++) {
            if (kindOf(num) == questionIndex) {
                numbers.add(num);
            }
        }
        return pickNumbers(numbers, count);
    }

    /** A distractor: a tile of neither asked kind. */
    public static boolean isCandidate(int num, int index1, int index2) {
        int kind = kindOf(num);
        return kind != index1 && kind != index2;
    }

    /** count distinct tiles picked at random from numbers. */
    public static List<VerifyAnswer> pickNumbers(List<Integer> numbers, int count) {
        List<Integer> shuffled = new ArrayList<>(numbers);
        Collections.shuffle(shuffled);
        List<VerifyAnswer> picked = new ArrayList<>();
        for (int i = 0; i < count && i < shuffled.size(); i++) {
            int num = shuffled.get(i);
            picked.add(new VerifyAnswer(num, kindOf(num)));
        }
        return picked;
    }
}
