/*
 * Exercises the subscribe module through the implementations SubscribePao hands out after
 * MainActivity boots: the subscription screen, reward video, business helpers, sounds and pay or
 * restore callbacks, then SubscribeResultDialog on its own. Subscriptions are sold through
 * BillingStandIn with TestSupport.sellSubscription, and the VIP package list comes from StubServer
 * through ConfigManager. texts() flattens the visible text of a view tree, and withText() finds
 * the view to click. Static state that survives a test is reset by reflection where a test depends
 * on it: the click time in boot, and BillingManager's cache and JalnorenPayManager's query time in
 * one test. end() removes the RxJava scheduler hook and stops the server.
 */
package com.ralbetec.jalnoren.subscribe;

import static com.jalnoren.test.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingStandIn;
import com.jalnoren.activity.CommonVideoWebViewActivity;
import com.jalnoren.app.MainActivity;
import com.jalnoren.helper.BBPayHelper;
import com.jalnoren.managers.JalnorenPayManager;
import com.jalnoren.plugin.googleplaypurchases.common.BillingManager;
import com.jalnoren.plugin.shop.view.CustomerFeedbackDialog;
import com.jalnoren.plugins.pao.SubscribePao;
import com.ralbetec.android.account.ordercenter.bean.VipPackageInfoBean;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.base.proxy.AnalysisManager;
import com.ralbetec.jalnoren.baseservice.impl.ConfigManager;
import com.ralbetec.jalnoren.stub.server.StubServer;
import com.ralbetec.jalnoren.subscribe.api.ISubscribePay;
import com.ralbetec.jalnoren.subscribe.api.ISubscribeRewardVideo;
import com.ralbetec.jalnoren.subscribe.base.bean.SubscribeSourceRouteBean;
import com.ralbetec.jalnoren.subscribe.bean.SubscribePayBean;
import com.ralbetec.jalnoren.subscribe.listener.SubscribeSoundListener;
import com.ralbetec.jalnoren.subscribe.ui.SubscribeActivity;
import com.ralbetec.jalnoren.subscribe.ui.dialog.SubscribeResultDialog;
import com.ralbetec.jalnoren.subscribe.util.ClickUtil;
import com.ralbetec.jalnoren.subscribe.util.SubscribeSoundUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** The subscribe module's jobs from the running App through the impls it registers, then its rules. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {
    private Activity main;
    private ISubscribePay pay;

    @Before
    public void boot() throws Exception {
        Field last = ClickUtil.class.getDeclaredField("lastClickTime"); // the object outlives a test
        last.setAccessible(true);
        // A static field, hence setLong(null, ...). -1000 puts the last click far in the past, so
        // the first click in a test is not dropped as a repeat.
        last.setLong(null, -1000);
        // Reset before MainActivity is built, so the boot sees no purchases or products left by
        // earlier tests.
        BillingStandIn.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pay = SubscribePao.INSTANCE.getPay();
        // Started in boot because config requests and the sign-in shown after purchase go to the
        // server.
        StubServer.INSTANCE.start();
        // Must precede signedPurchase, which signs with the key pair this call creates.
        installTestKey();
    }

    @After
    public void end() {
        // Removes the IO hook set in pendingRequestsReportOnce. Otherwise later tests' IO work
        // would queue on a TestScheduler that nothing triggers.
        RxJavaHooks.reset();
        StubServer.INSTANCE.stop();
    }

    /** The texts of the visible views, in order. */
    static String texts(View view) {
        // A view that is not VISIBLE adds nothing, and neither do its children, so hidden parts of
        // a dialog drop out of the compared strings.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Each TextView, Buttons included, adds its text followed by "|". Its children, if it has
        // any, are not visited.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        String all = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all += texts(((ViewGroup) view).getChildAt(i));
        }
        return all;
    }

    static View withText(View view, String text) {
        // Matches on exact text, and a TextView matches even when hidden. The search is
        // depth-first and stops at the first match, returning null if there is none.
        View found = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = withText(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    @Test
    public void screenListsTaggedOfferRestoresNothingAndBuys() throws Exception {
        // The first offer is tagged basic and promo at 1990000 micros, and the second is basic
        // only at 4990000.
        sellSubscription("vip_month", "basic,promo:1990000", "basic:4990000");
        // Config tag "promo" selects the first offer, so the screen shows 1.99USD rather than
        // 4.99USD.
        StubServer.INSTANCE.setConfig("{\"matrix_Overseas_VIP_Package\":[{\"apple_ProductID\":\"vip_month\",\"packageTag\":\"promo\"}]}");
        ConfigManager.getInstance().requestConfig();
        // The screen reads the package list from ConfigManager, so the fetch must have completed
        // before the screen opens.
        assertTrue(waitFor(() -> !ConfigManager.getInstance().getAllConfig(SubscribeActivity.CONFIG_VIP_PACKAGE, Object.class).isEmpty()));

        SubscribePao.INSTANCE.toSubscribe(main, new SubscribeSourceRouteBean("home", "remove ads"), false);
        Intent started = shadowOf(main).getNextStartedActivity();
        // Robolectric does not launch the activity; building it from the recorded intent passes
        // along the route the screen was given.
        Activity screen = Robolectric.buildActivity(SubscribeActivity.class, started).setup().get();
        View root = screen.getWindow().getDecorView();
        // A row reads as the product name, two spaces, then the price. The wait covers the product
        // query done in the background.
        assertTrue(waitFor(() -> texts(root).contains("|vip_month name  1.99USD|Buy|Restore purchases|")));

        // Nothing is owned, so restore opens the result dialog with its no-purchase texts and the
        // help link.
        withText(root, "Restore purchases").performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof SubscribeResultDialog));
        Dialog restored = ShadowDialog.getLatestDialog();
        assertEquals("No purchase to restore|No subscription information found|OK|Ask us for help|",
                texts(restored.getWindow().getDecorView()));
        restored.dismiss();

        // isSubscribe is checked as false first, so the true after Buy shows the purchase itself
        // turned it on.
        BillingStandIn.setPurchaseResult(BillingResponseCode.OK, signedPurchase("vip_month", 1));
        assertFalse(pay.isSubscribe());
        withText(root, "Buy").performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != restored));
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("Purchase successful|Log in to share your subscription on your other devices|Log in|Not now|",
                texts(success.getWindow().getDecorView()));
        assertTrue(pay.isSubscribe());
        // The idle runs layout, so the widths below are real measured values rather than 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(success.findViewById(R.id.subs_result_card).getWidth() <= success.getWindow().getDecorView().getWidth());

        // On the success dialog the button closes it and opens the sign-in dialog, which is not a
        // SubscribeResultDialog.
        success.findViewById(R.id.subs_result_button).performClick();
        assertFalse(success.isShowing());
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertTrue(signIn.isShowing() && !(signIn instanceof SubscribeResultDialog));
    }

    @Test
    public void rewardVideoReportsLoadedAndReward() {
        ISubscribeRewardVideo video = SubscribePao.INSTANCE.getRewardVideo();
        List<String> seen = new ArrayList<>();
        video.onRewardLoaded(ok -> { seen.add("loaded " + ok); return null; });
        // A second loaded listener registered after the first never hears the load.
        video.onRewardLoaded(ok -> { seen.add("second " + ok); return null; });
        video.onRewardResult(ok -> { seen.add("reward " + ok); return null; });
        assertTrue(video.isRewardLoad());
        // Showing delivers reward true at once, and the load had already reported true to the
        // first listener.
        assertTrue(video.showRewordVideo());
        assertTrue(seen.contains("reward true") && seen.contains("loaded true"));
        assertFalse(seen.contains("second true"));

        // After destroy, showing reaches none of the earlier listeners.
        video.onRewardDestroy();
        seen.clear();
        video.showRewordVideo();
        assertEquals("[]", seen.toString());
    }

    @Test
    public void businessOpensVideoPageAndShowsPlaceholder() {
        SubscribePao.INSTANCE.getBusiness().openVideoWebView("https://example.com/v");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonVideoWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com/v", page.getStringExtra(CommonVideoWebViewActivity.EXTRA_URL));

        ImageView image = new ImageView(main);
        // With an empty URL, loadImage sets the given fallback drawable at once.
        SubscribePao.INSTANCE.getBusiness().loadImage(image, "", R.drawable.subs_ic_dialog_fail);
        assertEquals(R.drawable.subs_ic_dialog_fail, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void soundsPlay() throws Exception {
        // MediaInfo(500, 0) makes each sound last 500 ms and prepare with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0)); // the device
        // The module's sound service returns a non-null result for a named sound.
        assertNotNull(SubscribePao.INSTANCE.getSound().playSound("click.wav", false));

        List<String> events = new CopyOnWriteArrayList<>();
        SubscribeSoundUtil.instance.play(R.raw.subs_placeholder_sound, new SubscribeSoundListener() {
            public void onStart() { events.add("start"); }
            public void onStop() { events.add("stop"); }
            public void onComplete() { events.add("complete"); }
            public void onError() { events.add("error"); }
        });
        assertTrue(waitFor(() -> events.contains("start")));
        // Advancing the clock a full second, past the 500 ms length, lets completion fire before
        // stop. That gives the order start, complete, stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SubscribeSoundUtil.instance.stop();
        assertEquals("[start, complete, stop]", events.toString());
    }

    @Test
    public void soundStoppedBeforeItsPlayerExistsNeverPlays() throws Exception {
        CountDownLatch creating = new CountDownLatch(1), stopped = new CountDownLatch(1);
        List<Thread> workers = new CopyOnWriteArrayList<>();
        // The provider runs on the worker that creates the player, so it records that thread and
        // blocks it until stop has been called.
        ShadowMediaPlayer.setMediaInfoProvider(source -> { // holds the first worker inside create
            workers.add(Thread.currentThread());
            creating.countDown();
            try {
                stopped.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        SubscribeSoundUtil.instance.play(R.raw.subs_placeholder_sound, null);
        assertTrue(creating.await(5, TimeUnit.SECONDS));
        // stop() runs while the player is still being created, so the play it cancels has not
        // started yet.
        SubscribeSoundUtil.instance.stop();
        stopped.countDown();
        assertTrue(waitFor(() -> workers.get(0).getState() == Thread.State.TIMED_WAITING)); // back in its pool

        List<String> events = new CopyOnWriteArrayList<>();
        // The first play never started, so this second play of the same sound must still begin and
        // report start.
        SubscribeSoundUtil.instance.play(R.raw.subs_placeholder_sound, new SubscribeSoundListener() {
            public void onStart() { events.add("start"); }
            public void onStop() { }
            public void onComplete() { }
            public void onError() { }
        });
        assertTrue(waitFor(() -> events.contains("start"))); // not taken for a repeat of a sound still playing
        SubscribeSoundUtil.instance.stop();
    }

    static VipPackageInfoBean pkg(String sku, String tags) {
        // A config entry links a product id to a comma-separated list of offer tags.
        VipPackageInfoBean bean = new VipPackageInfoBean();
        bean.setApple_ProductID(sku);
        bean.setPackageTag(tags);
        return bean;
    }

    String products(VipPackageInfoBean... packages) throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        // The callback result is turned into the code name, then one "sku price" entry per product
        // from its first pricing phase, for example [SUCCESS, s_basic 3USD].
        pay.getSkuDetail(Arrays.asList(packages), (code, data) -> {
            got.add(code.name());
            if (data != null) data.forEach(p -> got.add(p.getSku() + " " + p.getFirstPricingPhase().getPrice()));
            return null;
        });
        assertTrue(waitFor(() -> !got.isEmpty()));
        return got.toString();
    }

    String pay(String sku) throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        // Returns the status and message of the first callback, joined by a space. A null message
        // prints as "null".
        pay.onPay(main, new SubscribePayBean(sku, null), (s, m) -> { got.add(s + " " + m); return null; });
        assertTrue(waitFor(() -> !got.isEmpty()));
        return got.get(0);
    }

    String restore() throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        // Same shape as pay(), for example "FAIL No subscription information found".
        pay.onRestorePurchases(main, (s, m) -> { got.add(s + " " + m); return null; });
        assertTrue(waitFor(() -> !got.isEmpty()));
        return got.get(0);
    }

    @Test
    public void ownedConfiguredSubscriptionCountsFromTheStart() throws Exception {
        // An empty packageTag still makes vip_month a configured subscription.
        StubServer.INSTANCE.setConfig("{\"matrix_Overseas_VIP_Package\":[{\"apple_ProductID\":\"vip_month\",\"packageTag\":\"\"}]}");
        ConfigManager.getInstance().requestConfig();
        assertTrue(waitFor(() -> !ConfigManager.getInstance().getAllConfig(SubscribeActivity.CONFIG_VIP_PACKAGE, Object.class).isEmpty()));
        Field cache = BillingManager.class.getDeclaredField("productDetailsCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Field last = JalnorenPayManager.class.getDeclaredField("lastQueryPurchasesAsyncByResume");
        last.setAccessible(true);
        // Zeroed so the query timing left by the boot in @Before does not carry into the second
        // boot below.
        last.setLong(null, 0);
        BillingStandIn.addPurchase("subs", signedPurchase("vip_month", 1));

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The owned subscription alone, found while booting, sets the VIP, unlock-all and no-ads
        // flags and makes isSubscribe true.
        assertTrue(waitFor(BBPayHelper::isSubscribeVip));
        assertTrue(BBPayHelper.isUnlockAll() && BBPayHelper.isNoAd() && pay.isSubscribe());
        assertEquals("SUCCESS null", restore());
        // The restore succeeds even though no product details were ever loaded for vip_month.
        assertNull(BillingManager.INSTANCE.getProductDetails("vip_month"));

        BillingStandIn.reset();
        BillingStandIn.addPurchase("inapp", signedPurchase("remove_ads", 1));
        // After the reset, an in-app purchase on its own gives restore nothing to restore.
        assertEquals("FAIL No subscription information found", restore());
    }

    @Test
    public void offerByConfiguredTagElseBasicElseFirst() throws Exception {
        // Offer choice per product: first an offer whose tag is in the configured list, else the
        // "basic" offer, else the first offer.
        sellSubscription("s_tag", "x:1000000", "promo:2000000", "basic:3000000");
        sellSubscription("s_basic", "x:1000000", "basic:3000000");
        sellSubscription("s_first", "x:1000000", "y:2000000");
        sellSubscription("s_whole", "ab:1000000", "basic:3000000");
        sellSubscription("s_part", "a:1000000", "basic:3000000");
        // Worked through: s_tag matches promo and gives 2USD. s_basic has no promo, so basic gives
        // 3USD. s_first has neither, so it takes its first offer at 1USD. ",a," and "ab" match
        // offers tagged "ab" and "a" only as whole tags, so both fall back to basic. 1000000
        // micros prints as 1USD.
        assertEquals("[SUCCESS, s_tag 2USD, s_basic 3USD, s_first 1USD, s_whole 3USD, s_part 3USD]",
                products(pkg("s_tag", "a,promo"), pkg("s_basic", "promo"), pkg("s_first", "promo"),
                        pkg("s_whole", ",a,"), pkg("s_part", "ab")));
        // An id that is not sold still gives SUCCESS, just with no products listed.
        assertEquals("[SUCCESS]", products(pkg("unsold", "")));
    }

    @Test
    public void payAndRestoreResultsMapped() throws Exception {
        sellSubscription("vip_a", "basic:1000000");
        sellSubscription("vip_b", "basic:2000000");
        sellInApp("coins", 1000000);
        // Loads product details for both subscriptions before the purchases below.
        products(pkg("vip_a", ""), pkg("vip_b", ""));
        assertEquals("FAIL No subscription information found", restore());
        BillingStandIn.addPurchase("inapp", signedPurchase("coins", 1));
        // An in-app purchase does not count for restore, so the result is the same FAIL as with
        // nothing owned.
        assertEquals("FAIL No subscription information found", restore());

        // No purchase result is set, so paying fails with a null message.
        assertEquals("FAIL null", pay("vip_a"));
        BillingStandIn.setPurchaseResult(BillingResponseCode.USER_CANCELED, null);
        assertEquals("CANCEL null", pay("vip_a"));

        BillingStandIn.addPurchase("subs", signedPurchase("vip_a", 1));
        // Owning vip_a makes restore succeed.
        assertEquals("SUCCESS null", restore());
        BillingStandIn.setPurchaseResult(BillingResponseCode.OK, signedPurchase("vip_b", 2));
        assertEquals("SUCCESS null", pay("vip_b"));
        // vip_a was passed on as the subscription vip_b replaces.
        assertEquals(1, BillingStandIn.getPurchases("subs").size());

        ModuleManager.register("GooglePlayPurchases", "absent");
        // When GooglePlayPurchases is registered as "absent", the product query answers FAIL with
        // no data.
        assertEquals("[FAIL]", products(pkg("vip_a", "")));
    }

    @Test
    public void pendingRequestsReportOnce() {
        sellSubscription("vip_once", "basic:1000000");
        TestScheduler io = new TestScheduler();
        // Every IO task now waits on this scheduler, so both rounds of calls are queued before any
        // of them runs.
        RxJavaHooks.setOnIOScheduler(s -> io);
        List<String> got = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            pay.getSkuDetail(Arrays.asList(pkg("vip_once", "")), (c, d) -> { got.add("sku " + c); return null; });
            pay.onPay(main, new SubscribePayBean("vip_once", null), (s, m) -> { got.add("pay " + s); return null; });
        }
        // Four calls are queued but only one report of each kind arrives. The pay fails because no
        // purchase result is set.
        io.triggerActions();
        assertEquals("[sku SUCCESS, pay FAIL]", got.toString());
    }

    static void click(View view) {
        // Moves the main looper's clock forward a second first, so clicks made in quick succession
        // are not dropped by the click guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void resultDialogShowsEachStatus() {
        // Each entry is the icon's resource name, "+light" if the light view shows, "+close" if
        // the close view shows, then the visible texts.
        String[] expected = {
                "subs_ic_dialog_success+light:Purchase successful|OK|",
                "subs_ic_dialog_fail+close:Purchase failed|oops|Retry|",
                "subs_ic_dialog_fail+close:Google Play could not complete the purchase|Retry|",
                "subs_ic_dialog_success+light:Purchases restored|OK|",
                "subs_ic_dialog_restore_fail:No purchase to restore|OK|Ask us for help|",
                "subs_ic_dialog_restore_fail:Google Play could not complete the purchase|oops|OK|",
                "subs_ic_dialog_fail:Purchase failed|OK|",
                "subs_ic_dialog_success+light:Purchase successful|Log in to share your subscription on your other devices|Log in|Not now|"};
        AnalysisManager.recorded.clear();
        List<Integer> actions = new ArrayList<>();
        for (int s = 0; s < 8; s++) {
            // Odd statuses get the message "oops", but only statuses 1 and 5 display it.
            SubscribeResultDialog dialog = new SubscribeResultDialog(main, s % 2 == 1 ? "oops" : null, s);
            int status = s;
            dialog.setActionListener(v -> actions.add(status));
            dialog.show();
            View close = dialog.findViewById(R.id.subs_result_close);
            ImageView icon = dialog.findViewById(R.id.subs_result_icon);
            assertEquals(expected[s], main.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId())
                    + (dialog.findViewById(R.id.subs_result_icon_light).getVisibility() == View.VISIBLE ? "+light" : "")
                    + (close != null && close.getVisibility() == View.VISIBLE ? "+close" : "")
                    + ":" + texts(dialog.getWindow().getDecorView()));
            // The button passes the dialog's status to the action listener and dismisses the
            // dialog for every status from 0 to 7.
            click(dialog.findViewById(R.id.subs_result_button));
            assertFalse(dialog.isShowing());
        }
        assertEquals("[0, 1, 2, 3, 4, 5, 6, 7]", actions.toString());
        // Ten records from five statuses: purchase success for 0, purchase fail for 1, restore
        // success for 3, restore fail for 4 and login for 7. Statuses 2, 5 and 6 record nothing.
        assertEquals("[subscribe_purchase_result|success|EXPOSURE, subscribe_purchase_result|success|CLICK|OK, "
                + "subscribe_purchase_result|fail|EXPOSURE, subscribe_purchase_result|fail|CLICK|RETRY, "
                + "subscribe_restore_result|success|EXPOSURE, subscribe_restore_result|success|CLICK|OK, "
                + "subscribe_restore_result|fail|EXPOSURE, subscribe_restore_result|fail|CLICK|OK, "
                + "subscribe_login|EXPOSURE, subscribe_login|CLICK|LOGIN]", AnalysisManager.recorded.toString());

        // Both the close view and the blank area dismiss the status 2 dialog without going through
        // the button.
        for (int id : new int[]{R.id.subs_result_close, R.id.subs_result_blank}) {
            SubscribeResultDialog dialog = new SubscribeResultDialog(main, null, 2);
            dialog.show();
            click(dialog.findViewById(id));
            assertFalse(dialog.isShowing());
        }
        for (int s : new int[]{7, 4}) {
            SubscribeResultDialog dialog = new SubscribeResultDialog(main, null, s);
            dialog.show();
            TextView link = dialog.findViewById(R.id.subs_result_link);
            ((Spanned) link.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(link);
            assertFalse(dialog.isShowing());
        }
        // The loop ends with status 4, whose link closes the dialog and opens the feedback form.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomerFeedbackDialog);
    }
}
