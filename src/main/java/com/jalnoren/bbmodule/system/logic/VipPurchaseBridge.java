/*
 * Starts a VIP package purchase and reports its outcome to a web page by posting a JavaScript call
 * string on the RxBus "WEBVIEW_LOAD_JS" event. When the optional data carries a non-empty "type",
 * a verification form is shown on the current activity first, and payment starts only after it
 * passes, while cancelling reports failure. One shared listener turns payment success or failure
 * into a JSON payload tagged with a PayStatus code.
 */
package com.jalnoren.bbmodule.system.logic;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.listeners.IVipPurchaseListener;
import com.jalnoren.managers.paymethod.BBPayOrderInfo;
import com.jalnoren.plugins.pao.PayViewPao;
import com.jalnoren.utils.BBCommonHelp;
import com.jalnoren.utils.BaseWebViewUtil;
import com.ralbetec.jalnoren.utils.RxBus;
import com.ralbetec.jalnoren.verify.base.IVerifyForm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

public class VipPurchaseBridge {

    /**
     * 发起会员购买。
     * packageId: 会员套餐 ID
     * callbackName: 支付结果通过 WEBVIEW_LOAD_JS 回传
     * data: 可选，包含 type 时先进行家长验证
     */
    public void startVipPurchase(String packageId, String callbackName, JSONObject data) {
        // The listener is built before branching so the direct path and the post-verification path
        // report results the same way.
        IVipPurchaseListener payListener = new IVipPurchaseListener() {
            @Override
            public void onFail() {
                callbackPayResult(callbackName, "", "", PayStatus.FAIL);
            }

            @Override
            public void onSucceed(BBPayOrderInfo payOrderInfo) {
                // A null order info still reports success, just without the MerchantNo and TradeNo
                // keys.
                if (payOrderInfo == null) {
                    callbackPayResult(callbackName, "", "", PayStatus.SUCCESS);
                } else {
                    callbackPayResult(callbackName, payOrderInfo.getMerchantNo(),
                            payOrderInfo.getTradeNo(), PayStatus.SUCCESS);
                }
            }
        };
        // optString gives an empty string for a missing key, so an absent or empty "type" both
        // skip verification.
        if (data == null || TextUtils.isEmpty(data.optString("type"))) {
            // 不需要家长验证，直接发起支付
            PayViewPao.payVipByPackageId(packageId, payListener);
            return;
        }

        // 需要家长验证
        BBCommonHelp.INSTANCE.showVerify(
                App.get().getCurAct(),
                result -> {
                    // 验证通过，发起支付
                    PayViewPao.payVipByPackageId(packageId, payListener);
                    // These lambdas implement Kotlin function types and must return a value, so
                    // null is returned in place of Unit.
                    return null;
                },
                cancel -> {
                    // 验证未通过，回传失败状态
                    callbackPayResult(callbackName, "", "", PayStatus.FAIL);
                    return null;
                },
                new Function1<IVerifyForm.Builder, Unit>() {
                    @Override
                    public Unit invoke(IVerifyForm.Builder builder) {
                        // The third callback customises the verification form builder before the
                        // form is shown.
                        builder.setTitleKind(1);
                        return null;
                    }
                }
        );
    }

    /**
     * Builds a JSON object that omits empty fields, e.g. a failure yields {"TradeStatus":"0"},
     * while success with order info adds MerchantNo and TradeNo; with an empty callback name
     * nothing is posted at all.
     */
    private void callbackPayResult(String callbackName,
                                   String merchantNo,
                                   String tradeNo,
                                   String tradeStatus) {
        if (TextUtils.isEmpty(callbackName)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(merchantNo)) {
                json.put("MerchantNo", merchantNo);
            }
            if (!TextUtils.isEmpty(tradeNo)) {
                json.put("TradeNo", tradeNo);
            }
            if (!TextUtils.isEmpty(tradeStatus)) {
                json.put("TradeStatus", tradeStatus);
            }
            // The script string is posted only if every put succeeded; a JSONException skips the
            // post and is just printed.
            RxBus.get().post("WEBVIEW_LOAD_JS",
                    BaseWebViewUtil.getJavascriptMethodStr(callbackName, json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * SOURCE retention means the annotation exists only at compile time; callers pass the
     * constants as plain strings.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayStatus {
        String SUCCESS = "1";
        String FAIL = "0";
    }
}
