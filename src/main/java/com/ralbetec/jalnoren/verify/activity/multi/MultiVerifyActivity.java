/*
 * Runs a multiplication check: two random factors appear as number pictures with a times sign
 * between them, and the repository's options appear as buttons in a three-column grid. A button
 * whose value equals the product calls onRight. Any other button calls onWrong, and a true result
 * draws a new pair and new options. loadQuestion clears both containers first, so it can run again
 * on the same views.
 */
package com.ralbetec.jalnoren.verify.activity.multi;

import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetec.jalnoren.verify.R;
import com.ralbetec.jalnoren.verify.activity.BaseVerifyActivity;

import java.util.Random;

/**
 * Multiplication verify: two numbers and eight options; the product passes.
 */
public class MultiVerifyActivity extends BaseVerifyActivity {

    private final Random random = new Random();
    public int[] numbers;
    public int[] options;
    public LinearLayout numberRow;
    public GridLayout optionGrid;

    @Override
    protected void onCreateContent() {
        addText(getString(R.string.verify_multi_hint), 16);
        numberRow = new LinearLayout(this);
        numberRow.setOrientation(LinearLayout.HORIZONTAL);
        numberRow.setGravity(android.view.Gravity.CENTER_VERTICAL);
        content.addView(numberRow);
        optionGrid = new GridLayout(this);
        optionGrid.setColumnCount(3);
        content.addView(optionGrid);
        loadQuestion();
    }

    public void loadQuestion() {
        // nextInt(8) gives 0..7, so each factor is 2..9 and the product is 4..81; for example, 3
        // and 7 give 21. The factors index the drawables array directly.
        numbers = new int[]{2 + random.nextInt(8), 2 + random.nextInt(8)};
        options = repository.getOptions(numbers);
        int[] drawables = repository.getNumberDrawables();
        numberRow.removeAllViews();
        numberRow.addView(makeTile(drawables[numbers[0]], String.valueOf(numbers[0]), 64));
        TextView times = new TextView(this);
        times.setText("×");
        times.setTextSize(28);
        numberRow.addView(times);
        numberRow.addView(makeTile(drawables[numbers[1]], String.valueOf(numbers[1]), 64));

        // The product is worked out once per load, so each button's lambda compares against the
        // pair that was shown with it.
        int product = numbers[0] * numbers[1];
        optionGrid.removeAllViews();
        for (int option : options) {
            Button button = new Button(this);
            button.setText(String.valueOf(option));
            button.setOnClickListener(v -> {
                if (option == product) {
                    onRight();
                } else if (onWrong()) {
                    loadQuestion();
                }
            });
            optionGrid.addView(button);
        }
    }
}
