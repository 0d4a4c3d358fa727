/*
 * Runs each job of the purchases plug-in through the booted app. Every test starts from a reset
 * BillingStandIn and a fresh MainActivity with the test key installed, seeds products and
 * purchases through TestSupport helpers, and then polls with waitFor for results that arrive
 * asynchronously. The results are read from shared singletons: JalnorenPayManager, the BBPayHelper
 * flags, GameCallbackManager.callbacks and VerifyResultManager.builder. boot therefore empties the
 * callbacks and the builder, so size checks such as callbacks.size() == 1 count from zero. The
 * static helpers queryOwned and skus are also imported by PurchaseRulesTest.
 */
package com.jalnoren.plugin.googleplaypurchases;

import static com.jalnoren.test.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.*;
import com.jalnoren.app.MainActivity;
import com.jalnoren.bbmodule.system.logic.VipPurchaseBridge;
import com.jalnoren.bean.*;
import com.jalnoren.helper.BBPayHelper;
import com.jalnoren.managers.JalnorenPayManager;
import com.jalnoren.managers.paymethod.PayMethodData;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.utils.GameCallbackManager;
import com.ralbetec.jalnoren.ds.base.DebugSystemManager;
import com.ralbetec.jalnoren.ds.base.page.PageWidgetGroup;
import com.ralbetec.jalnoren.ds.base.widget.WidgetButton;
import com.ralbetec.jalnoren.overseas.account.base.AccountManager;
import com.ralbetec.jalnoren.overseas.account.base.bean.PurchasedBean;
import com.ralbetec.jalnoren.utils.RxBus;
import com.ralbetec.jalnoren.verify.manager.VerifyResultManager;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observer;

/** Each job of the purchases plug-in from the running app, on the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {
    /**
     * One day in milliseconds (86,400,000), used to backdate purchase times; the L suffix makes
     * the final product a long.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Kept so that shadowOf(activity) can read the activity the VIP bridge starts.
     */
    private MainActivity activity;

    @Before
    public void boot() throws Exception {
        // Runs before the activity boots, so sales and purchases from an earlier test cannot leak
        // into this one.
        BillingStandIn.reset();
        // Both are static sinks that tests poll, one by exact size and the other for becoming
        // non-null, so they must start empty each time.
        GameCallbackManager.callbacks.clear();
        VerifyResultManager.builder = null;
        // setup() takes the activity through create, start and resume before any test step runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        installTestKey();
    }

    /** The owned purchases a query answers (null on error). */
    static List<OwnPurchaseBean> queryOwned() throws Exception {
        // A thread-safe list because the observer may be called off the test thread; onError adds
        // null so a failed query still ends the wait, and only the first answer is returned.
        List<List<OwnPurchaseBean>> got = new CopyOnWriteArrayList<>();
        GooglePlayPurchasesPao.INSTANCE.queryPurchasesAsync(new Observer<List<OwnPurchaseBean>>() {
            public void onNext(List<OwnPurchaseBean> list) { got.add(list); }
            public void onError(Throwable e) { got.add(null); }
            public void onCompleted() { }
        });
        assertTrue(waitFor(() -> !got.isEmpty()));
        return got.get(0);
    }

    /**
     * Keeps the beans' order, so assertions on the result also check the order the query returned.
     */
    static List<String> skus(List<OwnPurchaseBean> owned) {
        List<String> skus = new ArrayList<>();
        for (OwnPurchaseBean bean : owned) skus.add(bean.getSku());
        return skus;
    }

    @Test
    public void ownedPurchaseQuerySetsTheFlags() throws Exception {
        // In-app prices are in micros (PurchaseRulesTest shows 1,990,000 formatted as 1.99).
        // Subscriptions take "tag:price" offers, so vip_year has two offers, basic and trial.
        sellInApp("unlock_all", 5_000_000);
        sellSubscription("vip_month", "basic:4990000");
        sellSubscription("vip_year", "basic:30000000", "trial:0");
        for (int call = 0; call < 2; call++) { // the second call, too, gives one bean per offer
            // The snapshot is compared by reference below, so the wait ends when the manager holds
            // a new list object, not when the contents change.
            List<SkuDetailBean> before = JalnorenPayManager.INSTANCE.querySubscribePurchases();
            JalnorenPayManager.INSTANCE.getSkuDetails(new ArrayList<>(Arrays.asList("vip_month", "vip_year")));
            assertTrue(waitFor(() -> JalnorenPayManager.INSTANCE.querySubscribePurchases() != before));
            List<String> offers = new ArrayList<>();
            for (SkuDetailBean bean : JalnorenPayManager.INSTANCE.querySubscribePurchases()) {
                offers.add(bean.getSku() + bean.getOfferTags());
            }
            // There is one entry per offer, not per product, so vip_year appears twice, once with
            // each tag.
            assertEquals("[vip_month[basic], vip_year[basic], vip_year[trial]]", offers.toString());
        }

        // An owned unlock_all is expected to set both unlock-all and no-ad, but not the
        // subscription VIP flag.
        BillingStandIn.addPurchase("inapp", signedPurchase("unlock_all", 1));
        JalnorenPayManager.INSTANCE.queryPurchasesAsync();
        assertTrue(waitFor(BBPayHelper::isUnlockAll));
        assertTrue(BBPayHelper.isNoAd());
        assertFalse(BBPayHelper.isSubscribeVip());

        // A signed vip_year subscription is what turns the VIP flag on.
        BillingStandIn.addPurchase("subs", signedPurchase("vip_year", 2));
        JalnorenPayManager.INSTANCE.queryPurchasesAsync();
        assertTrue(waitFor(BBPayHelper::isSubscribeVip));
    }

    @Test
    public void signedPurchasePassesAndUnsignedIsDropped() throws Exception {
        sellInApp("remove_ads", 1_000_000);
        BillingStandIn.addPurchase("inapp", signedPurchase("remove_ads", 1));
        // The purchase has the same JSON as a signed one but an empty signature; the query is
        // expected to leave it out.
        BillingStandIn.addPurchase("inapp", new Purchase(signedPurchase("unlock_all", 1).getOriginalJson(), ""));

        assertEquals(Arrays.asList("remove_ads"), skus(queryOwned()));
        assertTrue(BBPayHelper.isNoAd());
        assertFalse(BBPayHelper.isUnlockAll());
        // Querying is also expected to acknowledge the kept purchase in the store.
        assertTrue(BillingStandIn.getPurchases("inapp").get(0).isAcknowledged());
    }

    @Test
    public void payReachesTheGame() throws Exception {
        sellInApp("remove_ads", 1_000_000);
        // Sets what the next billing flow answers: OK with a signed remove_ads purchase.
        BillingStandIn.setPurchaseResult(BillingClient.BillingResponseCode.OK, signedPurchase("remove_ads", 1));
        JalnorenPayManager.INSTANCE.pay(PayMethodData.createPurchasingData("remove_ads"));
        assertTrue(waitFor(() -> GameCallbackManager.callbacks.size() == 1));
        // The game receives a three-part callback: an event name, a key, and a JSON payload with
        // paySType "1".
        assertArrayEquals(new String[]{"CAMERA_CALLBACK_PAY_SUCCEED", "RESULT", "{\"paySType\":\"1\"}"},
                GameCallbackManager.callbacks.get(0));
        assertTrue(BBPayHelper.isNoAd());
        List<PurchasedBean> synced = AccountManager.INSTANCE.getPurchaseBusiness().getSyncedOrders();
        // The newest synced order carries the purchase token, which signedPurchase builds as
        // "token-" plus the sku.
        assertEquals("token-remove_ads", synced.get(synced.size() - 1).getPurchaseToke());

        // A second pay of the same product is expected to reach the game as
        // CAMERA_CALLBACK_PAY_FAIL.
        JalnorenPayManager.INSTANCE.pay(PayMethodData.createPurchasingData("remove_ads"));
        assertTrue(waitFor(() -> GameCallbackManager.callbacks.size() == 2));
        assertEquals("CAMERA_CALLBACK_PAY_FAIL", GameCallbackManager.callbacks.get(1)[0]);
    }

    @Test
    public void sevenDayRemoveAdsIsConsumedOnceExpired() throws Exception {
        sellInApp("remove_ads_7days", 1_000_000);
        long now = System.currentTimeMillis();
        // Eight days old, which is past the seven-day term: the query returns nothing, and the
        // purchase is expected to be consumed and so removed from the store.
        BillingStandIn.addPurchase("inapp", signedPurchase("remove_ads_7days", now - 8 * DAY));
        assertTrue(queryOwned().isEmpty());
        assertTrue(waitFor(() -> BillingStandIn.getPurchases("inapp").isEmpty()));
        assertFalse(BBPayHelper.isNoAd());

        // Six days old, still inside the term, so it is returned, sets no-ad and is acknowledged.
        BillingStandIn.addPurchase("inapp", signedPurchase("remove_ads_7days", now - 6 * DAY));
        assertEquals(Arrays.asList("remove_ads_7days"), skus(queryOwned()));
        assertTrue(BBPayHelper.isNoAd());
        assertTrue(BillingStandIn.getPurchases("inapp").get(0).isAcknowledged());
    }

    @Test
    public void vipBridgePostsThePayResultAfterVerify() throws Exception {
        sellSubscription("vip_pkg", "basic:9990000");
        List<String> posted = new CopyOnWriteArrayList<>();
        // Collects every JavaScript string posted on the WEBVIEW_LOAD_JS bus topic.
        RxBus.get().autoUnRegister("WEBVIEW_LOAD_JS", String.class).subscribe(posted::add);
        JSONObject data = new JSONObject().put("type", "vip");

        BillingStandIn.setPurchaseResult(BillingClient.BillingResponseCode.OK, signedPurchase("vip_pkg", 1));
        new VipPurchaseBridge().startVipPurchase("vip_pkg", "onPay", data);
        // A non-null builder is the sign that the verify step has started after the purchase.
        assertTrue(waitFor(() -> VerifyResultManager.builder != null));
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("TITLE_KIND", 0));
        // Nothing may reach the page before verification succeeds.
        assertTrue(posted.isEmpty());
        VerifyResultManager.onVerifySuccess();
        assertTrue(waitFor(() -> posted.size() == 1));
        // On success, the page callback receives the token as MerchantNo, the order id as TradeNo,
        // and TradeStatus 1.
        assertEquals("javascript:onPay('{\"MerchantNo\":\"token-vip_pkg\",\"TradeNo\":\"GPA.vip_pkg\",\"TradeStatus\":\"1\"}')",
                posted.get(0));

        new VipPurchaseBridge().startVipPurchase("vip_pkg", "onPay", data);
        // When verification fails, the page callback receives only TradeStatus 0.
        VerifyResultManager.onVerifyFail();
        assertTrue(waitFor(() -> posted.size() == 2));
        assertEquals("javascript:onPay('{\"TradeStatus\":\"0\"}')", posted.get(1));
    }

    @Test
    public void debugPageButtonsDoWhatTheySay() throws Exception {
        PageWidgetGroup page = null;
        // Finds the page by its title. If no page matches, page stays null and getWidgets throws.
        for (PageWidgetGroup p : DebugSystemManager.getInstance().getPages()) {
            if (p.getTitle().equals("谷歌内购模块")) page = p;
        }
        List<WidgetButton> buttons = page.getWidgets();
        sellInApp("remove_ads", 1_000_000);

        // Button 0 is expected to load details for the product that is sold.
        buttons.get(0).onClick();
        assertTrue(waitFor(() -> {
            List<SkuDetailBean> details = JalnorenPayManager.INSTANCE.querySubscribePurchases();
            return details != null && details.size() == 1 && details.get(0).getSku().equals("remove_ads");
        }));

        BillingStandIn.setPurchaseResult(BillingClient.BillingResponseCode.OK, signedPurchase("remove_ads", 1));
        // Button 1 pays, using the purchase result set just above.
        buttons.get(1).onClick();
        assertTrue(waitFor(BBPayHelper::isNoAd));

        // Button 2 is expected to show the owned purchase as JSON in a toast.
        buttons.get(2).onClick();
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\"sku\":\"remove_ads\""));

        // Button 3 is expected to consume the owned purchase, leaving the store empty.
        buttons.get(3).onClick();
        assertTrue(waitFor(() -> BillingStandIn.getPurchases("inapp").isEmpty()));
    }
}
