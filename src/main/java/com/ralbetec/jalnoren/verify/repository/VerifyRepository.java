/*
 * Supplies what the verify screens draw: image questions, multiplication options, digit-indexed
 * number pictures and title data.
 */
package com.ralbetec.jalnoren.verify.repository;

import com.ralbetec.jalnoren.verify.bean.VerifyBean;
import com.ralbetec.jalnoren.verify.bean.VerifyTitle;

public interface VerifyRepository {

    int getTitleResId(int title);

    VerifyBean loadVerifyBean();

    int[] getOptions(int[] answer);

    int[] getNumberDrawables();

    VerifyTitle createTitleBean(int titleType);
}
