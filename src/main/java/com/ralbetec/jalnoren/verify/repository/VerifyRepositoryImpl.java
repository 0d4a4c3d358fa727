/*
 * Builds puzzle data: a picture puzzle naming two prompt categories, eight number options for two
 * numbers, and title resources. loadVerifyBean reuses one VerifyBean and one answers list per
 * instance. It runs in a fixed order: spans, two new prompts, correct answers, distractors with a
 * shuffle, then the coloured question. The answer steps read the prompt indices that pickQuestions
 * stores in the bean.
 */
package com.ralbetec.jalnoren.verify.repository;

import android.app.Application;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.ralbetec.jalnoren.verify.R;
import com.ralbetec.jalnoren.verify.VerifyConfig;
import com.ralbetec.jalnoren.verify.bean.VerifyAnswer;
import com.ralbetec.jalnoren.verify.bean.VerifyBean;
import com.ralbetec.jalnoren.verify.bean.VerifyTitle;
import com.ralbetec.jalnoren.verify.config.Config;
import com.ralbetec.jalnoren.verify.utils.VerifyNumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VerifyRepositoryImpl implements VerifyRepository {

    public VerifyBean verifyBean;
    public List<VerifyAnswer> answers = new ArrayList<>();
    /**
     * Four separate span objects are needed because setting one span object again on a Spannable
     * moves it rather than adding a range. The first and connector spans share one colour, and the
     * second and text spans share another.
     */
    public ForegroundColorSpan firstHighlight;
    public ForegroundColorSpan secondHighlight;
    public ForegroundColorSpan connectorColor;
    public ForegroundColorSpan textColor;

    // 将10个数字资源放入数组中使用
    public final int[] numberDrawables = {
            R.drawable.number_0,
            R.drawable.number_1,
            R.drawable.number_2,
            R.drawable.number_3,
            R.drawable.number_4,
            R.drawable.number_5,
            R.drawable.number_6,
            R.drawable.number_7,
            R.drawable.number_8,
            R.drawable.number_9
    };

    public VerifyRepositoryImpl(Application app) {
    }

    private ForegroundColorSpan parseColor(String color) {
        return new ForegroundColorSpan(Color.parseColor(color));
    }

    @Override
    public int getTitleResId(int title) {
        // Types 7 and 2 give the center title, 1 the verify title, 3 to 6 the wifi title, and
        // anything else the limit title. Unlike createTitleBean, types 3 to 6 here ignore the
        // traffic-limit setting.
        if (title == 7) {
            return R.string.verify_title_parent_center;
        }
        if (title == 1) {
            return R.string.verify_title_parent_verify;
        }
        if (title == 2) {
            return R.string.verify_title_parent_center;
        }
        if (title == 3 ||
                title == 4 ||
                title == 6 ||
                title == 5) {
            return R.string.verify_title_wifi;
        }
        return R.string.verify_title_limit;
    }

    @Override
    public VerifyBean loadVerifyBean() {
        if (verifyBean == null) {
            verifyBean = new VerifyBean();
        }
        // pickQuestions reads whatever indices the bean holds after reset and excludes them from
        // the new pair.
        answers.clear();
        verifyBean.reset();
        initColorSpans();
        pickQuestions();
        resetAnswers();
        showQuestion();
        verifyBean.setAnswers(answers);
        return verifyBean;
    }

    private void initColorSpans() {
        if (firstHighlight == null) {
            firstHighlight = parseColor("#4B5A95");
        }
        if (secondHighlight == null) {
            secondHighlight = parseColor("#FF5656");
        }
        if (connectorColor == null) {
            connectorColor = parseColor("#4B5A95");
        }
        if (textColor == null) {
            textColor = parseColor("#FF5656");
        }
    }

    private void pickQuestions() {
        List<Integer> candidates = new ArrayList<>();
        // The previous pair is left out so consecutive puzzles differ. get(1) below needs at least
        // two candidates, or it throws IndexOutOfBoundsException.
        for (int i = 0; i < Config.QUESTION.length; i++) {
            if (i != verifyBean.getFirstIndex() && i != verifyBean.getSecondIndex()) {
                candidates.add(i);
            }
        }
        // 打乱后取前两个作为新的问题
        Collections.shuffle(candidates);
        verifyBean.setFirstIndex(candidates.get(0));
        verifyBean.setSecondIndex(candidates.get(1));
    }

    private void resetAnswers() {
        answers.clear();
        pickCorrectAnswers();
        fillRemainingAnswers();
    }

    private void showQuestion() {
        int i1 = verifyBean.getFirstIndex();
        int i2 = verifyBean.getSecondIndex();
        // The prefix before the first prompt is 10 characters, including its trailing space, and
        // that fixes the span bounds. For example, prompts of 2 and 3 characters give first
        // 10..12, connector 12..15 and second 15..18.
        String question = "请点击下图中所有的 " + Config.QUESTION[i1] + " 和 " + Config.QUESTION[i2];
        int start2 = 10 + Config.QUESTION[i1].length();
        int textLen = question.length();
        SpannableString ss = new SpannableString(question);
        ss.setSpan(firstHighlight, 0, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(secondHighlight, 10, start2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(connectorColor, start2, start2 + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(textColor, start2 + 3, textLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        verifyBean.setQuestion(ss);
    }

    // 按当前时间决定两个问题各自的正确答案数量
    private void pickCorrectAnswers() {
        // 使用当前时间作为随机依据
        long seed = System.currentTimeMillis();

        int c1, c2;
        // Even milliseconds give one answer per prompt. Odd milliseconds use the parity of the
        // seconds to split three answers, so seed 5001 gives 5001/1000 = 5, c1 = 5 % 2 + 1 = 2,
        // and c2 = 1.
        if (seed % 2 == 0) {
            c1 = 1;
            c2 = 1;
        } else {
            seed = seed / 1000;
            c1 = (int) (seed % 2 + 1); // c1 的值随机为 1 或 2
            c2 = 3 - c1; // c2 总是与 c1 互补
        }

        verifyBean.setTotalCount(c1 + c2);
        answers.addAll(VerifyNumberUtils.getAnswersForQuestion(c1, verifyBean.getFirstIndex()));
        answers.addAll(VerifyNumberUtils.getAnswersForQuestion(c2, verifyBean.getSecondIndex()));
    }

    // 用干扰项把答案补足到6个
    private void fillRemainingAnswers() {
        // Pads to six tiles: four distractors after two correct answers, three after three.
        int remainingCount = 6 - answers.size();
        List<Integer> validNumbers = new ArrayList<>();
        int index1 = verifyBean.getFirstIndex();
        int index2 = verifyBean.getSecondIndex();

        // 预先过滤候选数字
        for (int num = 0; num < 49; num++) {
            if (VerifyNumberUtils.isCandidate(num, index1, index2)) {
                validNumbers.add(num);
            }
        }

        answers.addAll(VerifyNumberUtils.pickNumbers(validNumbers, remainingCount));
        // Without this shuffle the correct answers would always come first.
        Collections.shuffle(answers);
    }

    public static final int ANSWER_COUNT = 8;

    /**
     * 获取数字选项：包含两数之积与两数之和，其余为积附近的随机数
     *
     * @return 8个数字选项
     */
    @Override
    public int[] getOptions(int[] answer) {
        // The product and the sum take different slots in 0..5, so slots 6 and 7 always hold
        // distractors.
        int[] destArray = new int[ANSWER_COUNT];

        int answer1 = answer[0];
        int answer2 = answer[1];
        int product = answer1 * answer2;
        int sum = answer1 + answer2;
        // sumIndex is drawn from 0..4 and bumped past productIndex. For example, with productIndex
        // 2, a draw of 2 or 3 becomes 3 or 4, while 0 and 1 stay.
        int productIndex = (int) (Math.random() * 6);
        int sumIndex = (int) (Math.random() * 5);

        // 避免索引冲突
        if (sumIndex >= productIndex) {
            sumIndex++;
        }

        // 生成候选数组
        List<Integer> candidates = new ArrayList<>();
        // Distractors lie within 10 of the product, clipped to 1..99. For example, answer {3, 4}
        // gives product 12, sum 7, range 2..22 and 19 candidates.
        int start = Math.max(product - 10, 1);
        int end = Math.min(product + 10, 99);

        for (int num = start; num <= end; num++) {
            if (num != product && num != sum) {
                candidates.add(num);
            }
        }

        // 填充结果数组
        for (int i = 0; i < ANSWER_COUNT; i++) {
            if (i == productIndex) {
                destArray[i] = product;
            } else if (i == sumIndex) {
                destArray[i] = sum;
            } else {
                // Removing each drawn value keeps the distractors distinct.
                int randomIndex = (int) (Math.random() * candidates.size());
                destArray[i] = candidates.get(randomIndex);
                candidates.remove(randomIndex);//移除当前数字，防止重复
            }
        }

        return destArray;
    }

    @Override
    public int[] getNumberDrawables() {
        // Returns the field itself, indexed by digit, so a caller's writes affect every later
        // call.
        return numberDrawables;
    }

    @Override
    public VerifyTitle createTitleBean(int titleType) {
        VerifyTitle titleBean = new VerifyTitle();
        // Every branch below overwrites both ids, and types 3 to 6 depend on whether traffic
        // limiting is on.
        int titleResId = R.string.verify_title_parent_verify;
        int subTitleResId = R.string.verify_title_parent_verify;
        titleBean.setType(titleType);//弹窗类型
        if (titleType == 7) {
            subTitleResId = R.string.verify_title_parent_center;
            titleResId = R.string.verify_title_parent_center;
        } else if (titleType == 1) {
            titleResId = R.string.verify_title_parent_verify;
            subTitleResId = R.string.verify_title_parent_verify;
        } else if (titleType == 2) {
            subTitleResId = R.string.verify_title_parent_center;
            titleResId = R.string.verify_title_parent_center;
        } else if (titleType == 3 ||
                titleType == 4 ||
                titleType == 6 ||
                titleType == 5) {
            if (VerifyConfig.get().isLimitTraffic()) {
                subTitleResId = R.string.verify_title_limit_v2;
                titleResId = R.string.verify_title_limit;
            } else {
                subTitleResId = R.string.verify_title_wifi_v2;
                titleResId = R.string.verify_title_wifi;
            }
        } else {
            subTitleResId = R.string.verify_title_limit_v2;
            titleResId = R.string.verify_title_limit;
        }
        titleBean.setTitleResId(titleResId);//主标题
        titleBean.setSubTitleResId(subTitleResId);//副标题
        return titleBean;
    }
}
