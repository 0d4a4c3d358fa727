/*
 * Runs an image check: a question line sits above a three-column grid of tiles built from the
 * repository's VerifyBean. A tap on a tile whose kind matches either asked index disables and dims
 * that tile and adds to a count, and onRight runs once the count reaches the bean's total. Any
 * other tap calls onWrong, and when that returns true a fresh bean replaces the whole grid.
 */
package com.ralbetec.jalnoren.verify.activity.image;

import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.ralbetec.jalnoren.verify.R;
import com.ralbetec.jalnoren.verify.activity.BaseVerifyActivity;
import com.ralbetec.jalnoren.verify.bean.VerifyAnswer;
import com.ralbetec.jalnoren.verify.bean.VerifyBean;
import com.ralbetec.jalnoren.verify.config.Config;

/**
 * Image verify: tap every tile of the two asked kinds. A wrong tap counts as a failed try and
 * loads a new question.
 */
public class ImageVerifyActivity extends BaseVerifyActivity {

    /** One placeholder per tile kind, in Config.QUESTION order. */
    private static final int[] KIND_DRAWABLES = {
            R.drawable.verify_tile_0,
            R.drawable.verify_tile_1,
            R.drawable.verify_tile_2,
            R.drawable.verify_tile_3,
            R.drawable.verify_tile_4,
            R.drawable.verify_tile_5,
            R.drawable.verify_tile_6
    };

    public VerifyBean verifyBean;
    public TextView questionView;
    public GridLayout grid;
    /**
     * Right tiles tapped on the current question; loadVerifyBean sets it back to zero so taps from
     * a replaced grid never count toward a new total.
     */
    private int rightTaps;

    @Override
    protected void onCreateContent() {
        questionView = addText("", 16);
        grid = new GridLayout(this);
        grid.setColumnCount(3);
        content.addView(grid);
        loadVerifyBean();
    }

    public void loadVerifyBean() {
        verifyBean = repository.loadVerifyBean();
        rightTaps = 0;
        questionView.setText(verifyBean.getQuestion());
        grid.removeAllViews();
        for (VerifyAnswer answer : verifyBean.getAnswers()) {
            int kind = answer.getKind();
            // kind indexes both KIND_DRAWABLES and Config.QUESTION, which hold seven entries each,
            // so it must lie in 0..6.
            TextView tile = makeTile(KIND_DRAWABLES[kind], Config.QUESTION[kind], 88);
            tile.setOnClickListener(v -> onTileClick(v, kind));
            grid.addView(tile);
        }
    }

    private void onTileClick(View tile, int kind) {
        if (kind == verifyBean.getFirstIndex() || kind == verifyBean.getSecondIndex()) {
            // Disabling the tile keeps a second tap on it from counting twice toward
            // getTotalCount.
            tile.setEnabled(false);
            tile.setAlpha(0.4f);
            rightTaps++;
            if (rightTaps >= verifyBean.getTotalCount()) {
                onRight();
            }
        } else if (onWrong()) {
            loadVerifyBean();
        }
    }
}
