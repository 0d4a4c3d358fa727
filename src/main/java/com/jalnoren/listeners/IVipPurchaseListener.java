package com.jalnoren.listeners;

import com.jalnoren.managers.paymethod.BBPayOrderInfo;

/** Result of a VIP package payment; the order info is null when unknown. */
public interface IVipPurchaseListener {
    void onSucceed(BBPayOrderInfo payOrderInfo);

    void onFail();
}
