package com.ralbetec.jalnoren.verify.activity.multi.inland;

import com.ralbetec.jalnoren.verify.activity.multi.MultiVerifyActivity;

/**
 * The domestic multiplication verify (verify type 2): the same screen as MultiVerifyActivity.
 */
public class InLandMultiVerifyActivity extends MultiVerifyActivity {
}
