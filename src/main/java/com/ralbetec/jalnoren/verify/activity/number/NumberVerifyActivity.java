/*
 * Runs a digit check: DIGIT_COUNT random digits appear as number pictures above a keypad, and the
 * typed digits build up in input and are echoed in inputView. Once input reaches DIGIT_COUNT
 * characters it is compared as a string with the shown digits. A match calls onRight; otherwise
 * onWrong is called, and a true result draws new digits and clears the input. The delete key drops
 * the last typed character.
 */
package com.ralbetec.jalnoren.verify.activity.number;

import android.view.Gravity;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetec.jalnoren.verify.R;
import com.ralbetec.jalnoren.verify.activity.BaseVerifyActivity;

import java.util.Random;

/**
 * Number verify: digits are shown with the number pictures; entering them on the keypad passes.
 */
public class NumberVerifyActivity extends BaseVerifyActivity {

    public static final int DIGIT_COUNT = 4;

    private final Random random = new Random();
    public int[] digits;
    public final StringBuilder input = new StringBuilder();
    public LinearLayout digitRow;
    public TextView inputView;

    @Override
    protected void onCreateContent() {
        addText(getString(R.string.verify_number_hint), 16);
        digitRow = new LinearLayout(this);
        digitRow.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(digitRow);
        inputView = addText("", 24);
        GridLayout keypad = new GridLayout(this);
        keypad.setColumnCount(3);
        // i runs 1..10 and i % 10 turns the tenth key into 0, so the three-column keypad reads 1
        // to 9 and then 0, with delete placed after 0.
        for (int i = 1; i <= 10; i++) {
            int digit = i % 10;
            Button key = new Button(this);
            key.setText(String.valueOf(digit));
            key.setOnClickListener(v -> onKey(digit));
            keypad.addView(key);
        }
        Button delete = new Button(this);
        delete.setText(R.string.verify_number_delete);
        delete.setOnClickListener(v -> {
            if (input.length() > 0) {
                input.setLength(input.length() - 1);
                inputView.setText(input);
            }
        });
        keypad.addView(delete);
        content.addView(keypad);
        loadDigits();
    }

    public void loadDigits() {
        digits = new int[DIGIT_COUNT];
        int[] drawables = repository.getNumberDrawables();
        digitRow.removeAllViews();
        digitRow.setGravity(Gravity.CENTER);
        for (int i = 0; i < DIGIT_COUNT; i++) {
            // nextInt(10) gives 0..9, so each digit indexes drawables directly; repeated digits
            // are allowed.
            digits[i] = random.nextInt(10);
            digitRow.addView(makeTile(drawables[digits[i]], String.valueOf(digits[i]), 56));
        }
        // Clearing input on every load keeps leftovers of the last attempt out of the next
        // comparison.
        input.setLength(0);
        inputView.setText("");
    }

    private void onKey(int digit) {
        input.append(digit);
        inputView.setText(input);
        if (input.length() < DIGIT_COUNT) {
            return;
        }
        // The digits are joined as text, so 0,4,0,7 becomes "0407" and the leading zero still
        // counts, which a numeric comparison would lose.
        StringBuilder expected = new StringBuilder();
        for (int d : digits) {
            expected.append(d);
        }
        if (expected.toString().equals(input.toString())) {
            onRight();
        } else if (onWrong()) {
            loadDigits();
        }
    }
}
