/*
 * Checks the rules VerifyRepositoryImpl's random generators follow by sampling each one 30 times
 * and asserting the rule on every draw. loadVerifyBean is checked for the asked kinds, the
 * question text and the six tiles, getOptions for the multiplication choices, and createTitleBean
 * and getTitleResId for the titles per kind. Consecutive loadVerifyBean calls on one repository
 * are compared, so the no-repeat rule depends on the repository keeping its previous draw. The
 * title test also sets the verify_limit_traffic preference, which changes how kind 4 is titled.
 */
package com.ralbetec.jalnoren.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.verify.bean.VerifyAnswer;
import com.ralbetec.jalnoren.verify.bean.VerifyBean;
import com.ralbetec.jalnoren.verify.bean.VerifyTitle;
import com.ralbetec.jalnoren.verify.config.Config;
import com.ralbetec.jalnoren.verify.repository.VerifyRepositoryImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** The rules VerifyRepositoryImpl builds the questions, options and titles by. */
@RunWith(RobolectricTestRunner.class)
public class VerifyRepositoryImplTest {
    /**
     * JUnit builds a new test object per test method, so each test starts with a fresh repository
     * and no earlier draw.
     */
    private final VerifyRepositoryImpl repository = new VerifyRepositoryImpl(RuntimeEnvironment.getApplication());

    @Test
    public void eachQuestionAsksTwoDistinctKindsNotAskedJustBefore() {
        // -1 matches no kind index, so the first draw is unconstrained.
        int lastFirst = -1;
        int lastSecond = -1;
        for (int i = 0; i < 30; i++) {
            VerifyBean bean = repository.loadVerifyBean();
            int first = bean.getFirstIndex();
            int second = bean.getSecondIndex();
            assertNotEquals(first, second);
            // Neither asked kind may be either kind of the previous draw; e.g. after kinds 2 and
            // 5, a draw asking 5 and 0 fails.
            assertFalse(first == lastFirst || first == lastSecond || second == lastFirst || second == lastSecond);
            String question = bean.getQuestion().toString();
            // The question must name both kinds by their Config.QUESTION text; the question itself
            // is the failure message.
            assertTrue(question, question.contains(Config.QUESTION[first]) && question.contains(Config.QUESTION[second]));
            lastFirst = first;
            lastSecond = second;
        }
    }

    @Test
    public void sixDistinctTilesOfWhichTwoOrThreeAreRight() {
        for (int i = 0; i < 30; i++) {
            VerifyBean bean = repository.loadVerifyBean();
            Set<Integer> numbers = new HashSet<>();
            int right = 0;
            for (VerifyAnswer answer : bean.getAnswers()) {
                numbers.add(answer.getNumber());
                if (answer.getKind() == bean.getFirstIndex() || answer.getKind() == bean.getSecondIndex()) {
                    right++;
                }
            }
            // The answers carry six distinct numbers, and the right ones are those whose kind is
            // either asked kind.
            assertEquals(6, numbers.size());
            // getTotalCount must equal the count of right tiles, which is how many taps the image
            // screen needs to pass.
            assertEquals(bean.getTotalCount(), right);
            assertTrue(String.valueOf(right), right == 2 || right == 3);
        }
    }

    @Test
    public void optionsHoldProductAndSumOnceEachAmongEightDistinct() {
        for (int i = 0; i < 30; i++) {
            // For 3 and 4 the product 12 and the sum 7 must each appear exactly once among eight
            // distinct values.
            int[] options = repository.getOptions(new int[]{3, 4});
            assertEquals(8, options.length);
            Set<Integer> distinct = new HashSet<>();
            int products = 0;
            int sums = 0;
            for (int option : options) {
                distinct.add(option);
                products += option == 12 ? 1 : 0;
                sums += option == 7 ? 1 : 0;
            }
            assertEquals(8, distinct.size());
            assertEquals(1, products);
            assertEquals(1, sums);
        }
    }

    @Test
    public void titlesFollowTheKind() {
        int verify = R.string.verify_title_parent_verify;
        int center = R.string.verify_title_parent_center;
        int wifi = R.string.verify_title_wifi;
        int limit = R.string.verify_title_limit;
        // Kinds 2 and 7 share the center title, 3 and 6 the wifi title with its v2 subtitle, 9 and
        // 0 the limit title with its v2 subtitle, and kind 1 uses the verify title for both.
        int[][] cases = { // kind, title, subtitle, getTitleResId
                {1, verify, verify, verify},
                {2, center, center, center},
                {7, center, center, center},
                {3, wifi, R.string.verify_title_wifi_v2, wifi},
                {6, wifi, R.string.verify_title_wifi_v2, wifi},
                {9, limit, R.string.verify_title_limit_v2, limit},
                {0, limit, R.string.verify_title_limit_v2, limit},
        };
        for (int[] c : cases) {
            VerifyTitle title = repository.createTitleBean(c[0]);
            assertEquals("kind " + c[0], c[0], title.getType());
            assertEquals("kind " + c[0], c[1], title.getTitleResId());
            assertEquals("kind " + c[0], c[2], title.getSubTitleResId());
            assertEquals("kind " + c[0], c[3], repository.getTitleResId(c[0]));
        }

        // With verify_limit_traffic set, kind 4 builds the limit title bean while getTitleResId(4)
        // still returns the wifi title, so the two methods disagree for this kind.
        SpUtil.putBoolean("verify_limit_traffic", true);
        VerifyTitle limited = repository.createTitleBean(4);
        assertEquals(limit, limited.getTitleResId());
        assertEquals(R.string.verify_title_limit_v2, limited.getSubTitleResId());
        assertEquals(wifi, repository.getTitleResId(4));
    }
}
