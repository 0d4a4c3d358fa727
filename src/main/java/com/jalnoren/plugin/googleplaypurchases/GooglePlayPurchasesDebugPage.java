/*
 * Registers a debug-system page with four buttons for exercising Google Play in-app purchases of
 * the "remove_ads" product: query its SKU details, start a purchase, show the current purchases as
 * a toast, and consume the purchases of every type except product type 2. The page is an anonymous
 * PageWidgetGroup whose init adds the buttons. It appears only after registerDebugPage hands it to
 * DebugSystemManager.
 */
package com.jalnoren.plugin.googleplaypurchases;

import com.jalnoren.managers.JalnorenPayManager;
import com.jalnoren.managers.paymethod.PayMethodData;
import com.jalnoren.plugin.googleplaypurchases.common.BillingManager;
import com.jalnoren.plugin.googleplaypurchases.manager.PurchaseManager;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.utils.ToastUtil;
import com.ralbetec.jalnoren.base.proxy.JsonUtil;
import com.ralbetec.jalnoren.ds.base.DebugSystemManager;
import com.ralbetec.jalnoren.ds.base.page.PageWidgetGroup;
import com.ralbetec.jalnoren.ds.base.widget.WidgetButton;
import com.ralbetec.jalnoren.overseas.account.base.bean.PurchasedBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.schedulers.Schedulers;

public class GooglePlayPurchasesDebugPage {

    /**
     * Builds the page and adds it to the debug system; each call creates and adds a new page
     * instance.
     */
    public static void registerDebugPage() {
        PageWidgetGroup pageWidgetGroup = new PageWidgetGroup("谷歌内购模块") {
            @Override
            public void init() {
                addWidget(new WidgetButton("商品信息") {
                    @Override
                    public void onClick() {
                        // The request carries a single product id, "remove_ads".
                        List<String> ids = new ArrayList<>();
                        ids.add("remove_ads");
                        JalnorenPayManager.INSTANCE.getSkuDetails(ids);
                    }
                });

                addWidget(new WidgetButton("购买") {
                    @Override
                    public void onClick() {
                        PayMethodData payMethodData = JalnorenPayManager.INSTANCE
                                .createPayMethodData("remove_ads");
                        // Falls back to PayMethodData.createPurchasingData for the same id when
                        // the pay manager returns null. The null passed to toPay comes from this
                        // code, not from the lookup.
                        payMethodData = payMethodData == null ? PayMethodData.createPurchasingData("remove_ads")
                                : payMethodData;
                        GooglePlayPurchasesPao.INSTANCE.toPay(payMethodData, null, false);
                    }
                });

                addWidget(new WidgetButton("获取已付费信息") {
                    @Override
                    public void onClick() {
                        // Serializes the result of queryPurchases(false) to JSON and shows it in a
                        // short toast.
                        ToastUtil.showToastShort("付费信息:" + JsonUtil.toJson(JalnorenPayManager.INSTANCE
                                .queryPurchases(false)));
                    }
                });

                addWidget(new WidgetButton("消耗所有内购") {
                    @Override
                    public void onClick() {
                        // Connects on the io scheduler. onCompleted and onError are empty, so a
                        // failed connection does nothing and shows no message.
                        BillingManager.INSTANCE.connect().subscribeOn(Schedulers.io()).subscribe(new Observer<Boolean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                // Runs on each onNext whatever the Boolean value is, so a
                                // connection that reports false still triggers the consume loop.
                                List<PurchasedBean> purchasedList = PurchaseManager.INSTANCE.getPurchasedList();
                                for (PurchasedBean purchasedBean : purchasedList) {
                                    // Purchases with product type 2 are skipped and left
                                    // unconsumed.
                                    if (purchasedBean.getProductType() == 2) {
                                        continue;
                                    }
                                    BillingManager.INSTANCE.consumePurchaseToken(purchasedBean.getPurchaseToke());
                                }
                                // Clears the list obtained from PurchaseManager once a consume
                                // call has been issued for each remaining token.
                                purchasedList.clear();
                            }
                        });
                    }
                });
            }
        };
        // Registration only adds the page; init builds the buttons.
        DebugSystemManager.getInstance().addPage(pageWidgetGroup);
    }

}
