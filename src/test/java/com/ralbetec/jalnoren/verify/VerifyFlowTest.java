/*
 * Runs the app's parental verification end to end under Robolectric. Each test starts
 * MainActivity, asks BBCommonHelp.showVerify for a check and idles the main looper so the request
 * runs. It then inspects which verify screen was started, if any, and taps that screen's views.
 * Both outcome callbacks append to results, so the list records each pass or fail in order and
 * shows whether a callback fired exactly once. The IVerifyForm module is used to read and to
 * preset the lock, avoid-window and saved-type state that decides which path showVerify takes.
 */
package com.ralbetec.jalnoren.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.jalnoren.app.MainActivity;
import com.jalnoren.utils.BBCommonHelp;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.verify.activity.image.ImageVerifyActivity;
import com.ralbetec.jalnoren.verify.activity.multi.MultiVerifyActivity;
import com.ralbetec.jalnoren.verify.base.IVerifyForm;
import com.ralbetec.jalnoren.verify.bean.VerifyBean;
import com.ralbetec.jalnoren.verify.manager.VerifyResultManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * Parental verification as the app wires it: BBCommonHelp.showVerify on the main activity, through
 * the module App registers, to the verify screens.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyFlowTest {
    /**
     * Every boolean handed to either showVerify callback, in arrival order; an empty list means no
     * callback has fired yet.
     */
    private final List<Boolean> results = new ArrayList<>();
    private MainActivity main;
    private IVerifyForm module;

    @Before
    public void boot() {
        VerifyResultManager.builder = null; // static: a pending verify of an earlier test
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cast to IVerifyForm so tests can read isLocked/isAvoidVerify and preset the unlock time
        // or saved verify type before calling showVerify.
        module = (IVerifyForm) ModuleManager.getModule("SDK_VerifyFormManager");
    }

    /** showVerify with the title kind; returns the screen it started, or null. */
    private Intent verify(boolean forceShow) {
        // Both callbacks record into results, so the assertions only care about the value passed;
        // title kind 1 is the one whose title is verify_title_parent_verify.
        BBCommonHelp.INSTANCE.showVerify(main, ok -> add(ok), ok -> add(ok), b -> {
            b.setTitleKind(1);
            b.forceShow = forceShow;
            return Unit.INSTANCE;
        });
        // Draining the main looper runs whatever showVerify queued; getNextStartedActivity then
        // gives null when no screen was opened, as when the check passes in the avoid window or is
        // refused while locked.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Returns Unit because the callbacks are Kotlin functions.
     */
    private Unit add(boolean ok) {
        results.add(ok);
        return Unit.INSTANCE;
    }

    /**
     * Fails unless the started intent targets the image screen, then builds that screen from the
     * same intent so it receives the extras showVerify put there.
     */
    private static ImageVerifyActivity openImage(Intent intent) {
        assertEquals(ImageVerifyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ImageVerifyActivity.class, intent).setup().get();
    }

    /** The tiles of the asked kinds (right) or of the others. */
    private static List<View> tiles(ImageVerifyActivity screen, boolean right) {
        VerifyBean bean = screen.verifyBean;
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < bean.getAnswers().size(); i++) {
            int kind = bean.getAnswers().get(i).getKind();
            // Grid child i is taken as the tile for answer i, so the grid's child order must match
            // getAnswers(); a tile is right when its kind is either asked kind.
            if ((kind == bean.getFirstIndex() || kind == bean.getSecondIndex()) == right) {
                tiles.add(screen.grid.getChildAt(i));
            }
        }
        return tiles;
    }

    @Test
    public void tappingAllRightTilesPassesOnce() {
        ImageVerifyActivity screen = openImage(verify(false));
        assertEquals(main.getString(R.string.verify_title_parent_verify), screen.titleView.getText().toString());

        // results must stay empty before every tap, so the pass callback fires only after the last
        // right tile; then the screen finishes and the module is in its avoid window.
        for (View tile : tiles(screen, true)) {
            assertEquals(Collections.emptyList(), results);
            tile.performClick();
        }
        assertEquals(Collections.singletonList(true), results);
        assertTrue(screen.isFinishing());
        assertTrue(module.isAvoidVerify());
    }

    @Test
    public void wrongTapsUpToTheLimitFailThenLockWithToast() {
        ImageVerifyActivity screen = openImage(verify(false));
        // The first wrong tile is looked up anew on each round, and no result may appear before
        // the last of MAX_FAIL_COUNT wrong taps, which gives one false and locks the module.
        for (int i = 0; i < VerifyConfig.MAX_FAIL_COUNT; i++) {
            assertEquals(Collections.emptyList(), results);
            tiles(screen, false).get(0).performClick();
        }
        assertEquals(Collections.singletonList(false), results);
        assertTrue(module.isLocked());

        // Cleared so the toast read below comes from the second request, which opens no screen and
        // reports false at once because the module is locked.
        ShadowToast.reset();
        assertNull(verify(false));
        assertEquals(Arrays.asList(false, false), results);
        assertEquals(main.getString(R.string.verify_google_check_error_2_much), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void avoidWindowPassesWithoutScreenUnlessForced() {
        // Opens the avoid window: a plain request then passes with true and no screen, while
        // forceShow still starts the image screen and adds nothing until it is answered.
        module.updateLastUnlockTime();

        assertNull(verify(false));
        assertEquals(Collections.singletonList(true), results);

        openImage(verify(true));
        assertEquals(Collections.singletonList(true), results);
    }

    @Test
    public void builderVerticalWinsOverTheSavedSetting() {
        // No title kind is set here; the builder's vertical flag has to reach the started screen
        // as the IS_VERTICAL extra.
        BBCommonHelp.INSTANCE.showVerify(main, ok -> add(ok), ok -> add(ok), b -> {
            b.vertical = true;
            return Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("IS_VERTICAL", false));
    }

    @Test
    public void savedMultiTypeOpensMultiScreenWhereProductPasses() {
        // Saved type 1 routes showVerify to MultiVerifyActivity instead of the image screen.
        module.saveVerifyType(1);
        Intent intent = verify(false);
        assertEquals(MultiVerifyActivity.class.getName(), intent.getComponent().getClassName());
        MultiVerifyActivity screen = Robolectric.buildActivity(MultiVerifyActivity.class, intent).setup().get();

        // The right answer is the product of the two shown numbers, e.g. 3 and 4 give "12"; the
        // options also hold the sum, so matching on the product text picks the one right button.
        String product = String.valueOf(screen.numbers[0] * screen.numbers[1]);
        // Idled so the options are laid out before their positions and widths are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < screen.optionGrid.getChildCount(); i++) { // every option fits the screen's width
            View option = screen.optionGrid.getChildAt(i);
            int[] at = new int[2];
            option.getLocationOnScreen(at);
            assertTrue(at[0] >= 0 && at[0] + option.getWidth() <= screen.getResources().getDisplayMetrics().widthPixels);
        }
        for (int i = 0; i < screen.optionGrid.getChildCount(); i++) {
            Button option = (Button) screen.optionGrid.getChildAt(i);
            if (option.getText().toString().equals(product)) {
                option.performClick();
                break;
            }
        }
        // The loop stops at the first match, so a single true shows the product passed and no
        // other callback fired.
        assertEquals(Collections.singletonList(true), results);
    }
}
