package com.jalnoren.managers.paymethod;

/**
 * The order of a finished payment: the merchant's reference and the store's trade (order) number.
 */
public class BBPayOrderInfo {
    private final String merchantNo;
    private final String tradeNo;

    public BBPayOrderInfo(String merchantNo, String tradeNo) {
        this.merchantNo = merchantNo;
        this.tradeNo = tradeNo;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getTradeNo() {
        return tradeNo;
    }
}
