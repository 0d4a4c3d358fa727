/*
 * Checks the rules inside the purchases plug-in and the pay manager. These rules are offer
 * selection, price text, merging store purchases with account goods, throttling of the resume
 * query, and the codes that pay errors carry. Before each test, boot resets BillingStandIn, starts
 * MainActivity and installs the test key. Tests use queryOwned and skus from PurchaseJobsTest, and
 * the local pay helper turns each pay outcome into a single string so that every case is one
 * assertEquals.
 */
package com.jalnoren.plugin.googleplaypurchases;

import static com.jalnoren.plugin.googleplaypurchases.PurchaseJobsTest.queryOwned;
import static com.jalnoren.plugin.googleplaypurchases.PurchaseJobsTest.skus;
import static com.jalnoren.test.TestSupport.*;
import static org.junit.Assert.*;

import com.android.billingclient.api.*;
import com.jalnoren.app.MainActivity;
import com.jalnoren.bean.*;
import com.jalnoren.helper.BBPayHelper;
import com.jalnoren.managers.JalnorenPayManager;
import com.jalnoren.managers.paymethod.PayMethodData;
import com.jalnoren.plugin.googleplaypurchases.common.BillingManager;
import com.jalnoren.plugin.googleplaypurchases.manager.PurchaseManager;
import com.jalnoren.plugin.subscribe.impl.SubscribePayImpl;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.ralbetec.android.account.ordercenter.bean.VipPackageInfoBean;
import com.ralbetec.jalnoren.overseas.account.base.AccountManager;
import com.ralbetec.jalnoren.stub.server.StubServer;
import com.ralbetec.jalnoren.subscribe.bean.SubscribeProductGoogleBean;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import rx.Observer;

/** The rules of the purchases plug-in and the pay manager. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRulesTest {

    @Before
    public void boot() throws Exception {
        BillingStandIn.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        installTestKey();
    }

    /** "next:<value>" or "error:<message>" */
    private static String pay(PayMethodData data) throws Exception {
        // A one-slot array so the anonymous observer can write into it; the wait ends on the first
        // value, either onNext or onError.
        String[] got = new String[1];
        GooglePlayPurchasesPao.INSTANCE.pay(data, new Observer<String>() {
            public void onNext(String s) { got[0] = "next:" + s; }
            public void onError(Throwable e) { got[0] = "error:" + e.getMessage(); }
            public void onCompleted() { }
        }, false);
        assertTrue(waitFor(() -> got[0] != null));
        return got[0];
    }

    @Test
    public void offerSelection() throws Exception {
        // sel_sub offers trial, promo and basic; sel_nobasic has no basic offer.
        sellSubscription("sel_sub", "trial:0", "promo:500000", "basic:1000000");
        sellSubscription("sel_nobasic", "a:100000", "b:200000");
        VipPackageInfoBean promo = new VipPackageInfoBean();
        promo.setApple_ProductID("sel_sub");
        promo.setPackageTag("promo");
        VipPackageInfoBean other = new VipPackageInfoBean();
        other.setApple_ProductID("sel_nobasic");
        // This tag matches no offer of sel_nobasic.
        other.setPackageTag("zzz");
        List<List<String>> chosen = new CopyOnWriteArrayList<>();
        // Collects the offer tags chosen for each package, in the order the callback lists them.
        new SubscribePayImpl().getSkuDetail(Arrays.asList(promo, other), (code, data) -> {
            for (SubscribeProductGoogleBean bean : data) chosen.add(bean.getOfferTags());
            return Unit.INSTANCE;
        });
        assertTrue(waitFor(() -> chosen.size() == 2));
        // The tag "promo" picks promo. The unknown tag "zzz" on a product without basic falls to
        // its first offer, "a".
        assertEquals(Arrays.asList(Arrays.asList("promo"), Arrays.asList("a")), chosen);
        // Asking the pao for sel_sub details with no tag is expected to give the trial offer.
        assertEquals(Arrays.asList("trial"), GooglePlayPurchasesPao.INSTANCE.getSkuDetail("sel_sub").getOfferTags());

        ProductDetails sub = BillingManager.INSTANCE.getProductDetails("sel_sub");
        PurchaseManager pm = PurchaseManager.INSTANCE;
        // Tokens are "offer-" plus the tag. A single matching tag picks that offer; the list
        // ["promo", "a"] and null both give basic; with no basic offer, null gives "a".
        assertEquals("offer-promo", pm.selectSubscriptionOffer(sub, Arrays.asList("promo")).getOfferToken());
        assertEquals("offer-basic", pm.selectSubscriptionOffer(sub, Arrays.asList("promo", "a")).getOfferToken());
        assertEquals("offer-basic", pm.selectSubscriptionOffer(sub, null).getOfferToken());
        assertEquals("offer-a", pm.selectSubscriptionOffer(
                BillingManager.INSTANCE.getProductDetails("sel_nobasic"), null).getOfferToken());
    }

    @Test
    public void priceFormatting() throws Exception {
        // Even under the German default locale, the price text is expected to keep "." as the
        // decimal mark, as shown below.
        Locale.setDefault(Locale.GERMANY);
        sellInApp("price_whole", 2_000_000);
        sellInApp("price_cents", 1_990_000);
        sellSubscription("price_sub", "basic:4999000");
        List<Object> got = new CopyOnWriteArrayList<>();
        // Two in-app products and one subscription are asked for in one call.
        GooglePlayPurchasesPao.INSTANCE.getProductDetails(Arrays.asList(new PurchaseBean("price_whole", 1),
                new PurchaseBean("price_cents", 1), PurchaseBean.createSubs("price_sub")), new Observer<List<SkuDetailBean>>() {
            public void onNext(List<SkuDetailBean> list) { got.add(list); }
            public void onError(Throwable e) { }
            public void onCompleted() { got.add("completed"); }
        });
        assertTrue(waitFor(() -> got.size() >= 2));
        // All three sets of details arrive in a single onNext, followed by onCompleted.
        assertTrue(got.get(0) instanceof List); // both kinds' details, then completion
        assertEquals(Arrays.asList(got.get(0), "completed"), got);
        List<SkuDetailBean> details = (List<SkuDetailBean>) got.get(0);
        // The subscription comes first: 4,999,000 micros becomes "5.00USD" with two decimals;
        // in-app 2,000,000 becomes "2USD" and 1,990,000 becomes "1.99USD".
        assertEquals("5.00USD", details.get(0).getPricingPhases().get(0).getPrice());
        assertEquals("2USD", details.get(1).getPrice());
        assertEquals("1.99USD", details.get(2).getPrice());
    }

    @Test
    public void mergesGoogleAndAccountGoodsBySku() throws Exception {
        StubServer.INSTANCE.start();
        // The account lists three goods; one has no Sku and one has an Sku the store does not
        // sell.
        StubServer.INSTANCE.setData("InAppApi/GetInAppUserEquity", "{\"GoodsList\":[{\"Sku\":\"unlock_all\","
                + "\"Name\":\"Account unlock\"},{\"Sku\":\"vip_goods\"},{\"Name\":\"no sku\"}]}");
        try {
            AccountManager account = AccountManager.INSTANCE;
            account.signIn("player@example.com");
            // The wait ends when all three goods, including the one without an Sku, are loaded
            // into the account data.
            assertTrue(waitFor(() -> account.getData().getVipGoodsList() != null && account.getData().getVipGoodsList().size() == 3));
            sellInApp("unlock_all", 1);
            // remove_ads is owned but not sold; the merge below is expected to keep it anyway.
            BillingStandIn.addPurchase("inapp", signedPurchase("remove_ads", 1));
            BillingStandIn.addPurchase("inapp", signedPurchase("unlock_all", 1));
            // The async query fills the list that the synchronous queryPurchases below reads.
            queryOwned();
            List<OwnPurchaseBean> merged = JalnorenPayManager.INSTANCE.queryPurchases();
            // Store purchases come first, then account-only goods; unlock_all appears once, and
            // the good with no Sku is left out.
            assertEquals(Arrays.asList("remove_ads", "unlock_all", "vip_goods"), skus(merged));
            // The merged unlock_all takes its name from the account good.
            assertEquals("Account unlock", merged.get(1).getName());
            account.logout();
        } finally {
            // Stops the server even when an assertion fails, so the next test starts without it.
            StubServer.INSTANCE.stop();
        }
    }

    @Test
    public void resumeQueryRunsAtMostOnceIn30Seconds() throws Exception {
        BillingStandIn.addPurchase("inapp", signedPurchase("unlock_all", 1));
        JalnorenPayManager.INSTANCE.queryPurchasesAsyncByResume();
        // Checked right after the call and expected false: booting the app counts as a recent
        // query.
        assertFalse(BBPayHelper.isUnlockAll());

        // The timestamp is a static field, so null is the receiver; moving it back 31,000 ms puts
        // it beyond the 30-second window, and the next call queries.
        java.lang.reflect.Field last = JalnorenPayManager.class.getDeclaredField("lastQueryPurchasesAsyncByResume");
        last.setAccessible(true);
        last.setLong(null, last.getLong(null) - 31_000);
        JalnorenPayManager.INSTANCE.queryPurchasesAsyncByResume();
        assertTrue(waitFor(BBPayHelper::isUnlockAll));
    }

    @Test
    public void payErrorsCarryTheirCodes() throws Exception {
        sellInApp("remove_ads", 1_000_000);
        PayMethodData removeAds = PayMethodData.createPurchasingData("remove_ads");
        // With no purchase result set after the reset, pay fails with "0".
        assertEquals("error:0", pay(removeAds));
        BillingStandIn.setPurchaseResult(BillingClient.BillingResponseCode.USER_CANCELED, null);
        // A user cancel carries "2".
        assertEquals("error:2", pay(removeAds));
        // A product that is not sold also fails with "0".
        assertEquals("error:0", pay(PayMethodData.createPurchasingData("not_sold")));
        BillingStandIn.setPurchaseResult(BillingClient.BillingResponseCode.OK, signedPurchase("unlock_all", 1));
        // An OK result whose purchase is for a different sku ends as "unknown".
        assertEquals("error:unknown", pay(removeAds));
        BillingStandIn.setPurchaseResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, signedPurchase("remove_ads", 1));
        // ITEM_ALREADY_OWNED with a matching signed purchase counts as a success with "1" and sets
        // no-ad.
        assertEquals("next:1", pay(removeAds));
        assertTrue(BBPayHelper.isNoAd());
    }
}
