/*
 * Drives the two welcome-page entries the way the engine does, through one ImageView on the main
 * activity. start resets billing, clears the static details cache in BillingManager, boots
 * MainActivity, queries purchases while none are owned, waits for the config request, and starts
 * StubServer, whose host prefixes the image URLs. Config JSON is served by StubServer and fetched
 * again by config. sell and own change what the store offers and what the user holds, then wait
 * until the app has picked up the change; shown refreshes a RemoveAdEntryView and reports which
 * drawable resource ended up visible.
 */
package com.jalnoren.plugin.magicview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.android.billingclient.api.BillingStandIn;
import com.jalnoren.app.MainActivity;
import com.jalnoren.helper.BBPayHelper;
import com.jalnoren.managers.JalnorenPayManager;
import com.jalnoren.plugin.googleplaypurchases.common.BillingManager;
import com.jalnoren.plugin.magicview.customicon.GoogleCustomIconEnterManager;
import com.jalnoren.plugin.magicview.purchases.RemoveAdEntryView;
import com.jalnoren.plugins.pao.RemoveAdsPao;
import com.jalnoren.test.TestSupport;
import com.ralbetec.jalnoren.base.proxy.AnalysisManager;
import com.ralbetec.jalnoren.baseservice.impl.ConfigManager;
import com.ralbetec.jalnoren.overseas.account.base.AccountManager;
import com.ralbetec.jalnoren.stub.server.StubServer;
import com.ralbetec.jalnoren.verify.activity.image.ImageVerifyActivity;
import com.ralbetec.jalnoren.verify.bean.VerifyBean;
import com.ralbetec.jalnoren.verify.manager.VerifyResultManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The welcome-page entries driven as the engine drives them: an ImageView on the main activity
 * given to the remove-ad entry (refresh) or to the custom icon (markExposed, hideIcon).
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeEntriesTest {
    /**
     * Static so the static start can reassign them; the icon tests also read the activities this
     * one starts.
     */
    public static MainActivity activity;
    /**
     * The base URL the running StubServer returns; images and icons are served under host +
     * "files/".
     */
    public static String host;
    /**
     * Created anew for each test and set INVISIBLE, so shown reports a drawable only once an entry
     * has made the view visible.
     */
    ImageView view;

    @Before
    public void boot() throws Exception {
        start();
        view = new ImageView(activity);
        view.setVisibility(View.INVISIBLE);
    }

    /** Boots the app with nothing sold or owned, waits out its start request, starts the server. */
    public static void start() throws Exception {
        BillingStandIn.reset();
        // The cache is a static map that reset does not touch; without clearing it, details from
        // an earlier test would survive.
        Field cache = BillingManager.class.getDeclaredField("productDetailsCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.installTestKey();
        // A null sku only queries, so the wait ends once the app's owned list matches the empty
        // store.
        own(null);
        awaitConfig();
        host = StubServer.INSTANCE.start();
        // past the fast-click window of earlier clicks
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    }

    @After
    public void stop() {
        StubServer.INSTANCE.stop();
    }

    public static void awaitConfig() throws Exception {
        // A one-element array so the callback lambda can set it; the callback's result is ignored,
        // and any answer ends the wait.
        boolean[] done = {false};
        ConfigManager.getInstance().addRequestCallback(ok -> done[0] = true);
        assertTrue(TestSupport.waitFor(() -> done[0]));
    }

    public static void config(String json) throws Exception {
        StubServer.INSTANCE.setConfig(json);
        ConfigManager.getInstance().requestConfig();
        awaitConfig();
    }

    /**
     * A 2x2 PNG that StubServer serves as a remote image.
     */
    public static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The store sells the products and the engine asks the app for their details. */
    private static void sell(String... skus) throws Exception {
        List<String> list = Arrays.asList(skus);
        for (String sku : skus) {
            // Each product is sold at 990,000 micros.
            TestSupport.sellInApp(sku, 990000);
        }
        JalnorenPayManager.INSTANCE.getSkuDetails(new ArrayList<>(list));
        // The wait checks both directions: each flag must be true exactly when its sku is among
        // those sold.
        assertTrue(TestSupport.waitFor(() -> RemoveAdsPao.INSTANCE.hasRemoveAd() == list.contains("remove_ads")
                && RemoveAdsPao.INSTANCE.hasRemoveAll() == list.contains("unlock_all")));
    }

    /** The user owns the product (signed), then the app queries its purchases. */
    private static void own(String sku) throws Exception {
        if (sku != null) {
            BillingStandIn.addPurchase("inapp", TestSupport.signedPurchase(sku, System.currentTimeMillis()));
        }
        JalnorenPayManager.INSTANCE.queryPurchasesAsync();
        // The wait ends when the app's purchase list, as returned by queryPurchases(true), has as
        // many entries as the store holds.
        assertTrue(TestSupport.waitFor(() -> JalnorenPayManager.INSTANCE.queryPurchases(true).size()
                == BillingStandIn.getPurchases("inapp").size()));
    }

    /** Refreshes the entry; the drawable shown, 0 when hidden. */
    private int shown(RemoveAdEntryView entry) {
        entry.refresh();
        // Gives the resource id of the drawable, or 0 when the refresh left the view anything but
        // VISIBLE.
        return view.getVisibility() == View.VISIBLE ? shadowOf(view.getDrawable()).getCreatedFromResId() : 0;
    }

    private static long count(String event) {
        // Counts the recorded analytics events whose text starts with the given name.
        return AnalysisManager.recorded.stream().filter(e -> e.startsWith(event)).count();
    }

    @Test
    public void bothSoldShowsBuyThenUnlockAllThenSuccess() throws Exception {
        sell("remove_ads", "unlock_all");
        RemoveAdEntryView entry = new RemoveAdEntryView(view);
        // Nothing owned: the buy image.
        assertEquals(R.drawable.magic_view_purchase_btn, shown(entry));
        own("remove_ads");
        // Only remove_ads owned while unlock_all is still sold: the unlock-all image.
        assertEquals(R.drawable.magic_view_purchase_unlock_all, shown(entry));
        own("unlock_all");
        // Both owned: the success image.
        assertEquals(R.drawable.magic_view_purchase_success, shown(entry));
    }

    @Test
    public void onlyRemoveAdsSoldAndOwnedHides() throws Exception {
        sell("remove_ads");
        own("remove_ads");
        // When remove_ads is the only product sold and it is owned, there is nothing left to
        // offer, so the entry is hidden.
        assertEquals(0, shown(new RemoveAdEntryView(view)));
    }

    @Test
    public void hidesByConfigShowType100AndMembership() throws Exception {
        sell("remove_ads", "unlock_all");
        own("remove_ads");
        // isShow false hides the entry.
        config("{\"matrix_GP_Welcome_Entry\":{\"welcomeRight\":{\"isShow\":false}}}");
        assertEquals(0, shown(new RemoveAdEntryView(view)));
        // showType 100 also hides the entry.
        config("{\"matrix_GP_Welcome_Entry\":{\"welcomeRight\":{\"showType\":100}}}");
        assertEquals(0, shown(new RemoveAdEntryView(view)));
        // An empty config brings back the state-based image.
        config("{}");
        RemoveAdEntryView entry = new RemoveAdEntryView(view);
        assertEquals(R.drawable.magic_view_purchase_unlock_all, shown(entry));
        // A login that reports membership is expected to hide an entry that was showing.
        StubServer.INSTANCE.setData("OAuthApi/LoginRefresh", "{\"IsMembers\":true}");
        AccountManager.INSTANCE.signIn("member@example.com");
        try {
            assertTrue(TestSupport.waitFor(BBPayHelper::isMembers));
            assertEquals(0, shown(entry));
        } finally {
            // Logs out even when an assertion fails, so membership does not carry into other
            // tests.
            AccountManager.INSTANCE.logout();
        }
    }

    @Test
    public void imageFollowsTheOneProductSoldOrTheShop() throws Exception {
        RemoveAdEntryView entry = new RemoveAdEntryView(view);
        // nothing sold: the shop and subscribe plug-ins are there
        assertEquals(R.drawable.magic_view_purchase_btn, shown(entry));
        sell("unlock_all");
        // Only unlock_all sold: its image, not the buy button.
        assertEquals(R.drawable.magic_view_purchase_unlock_all, shown(entry));
        own("unlock_all");
        assertEquals(R.drawable.magic_view_purchase_success, shown(entry));
        // The same entry and view are reused after a full reset, so the image follows the new sale
        // alone.
        start(); // nothing sold or owned again
        sell("remove_ads");
        assertEquals(R.drawable.magic_view_purchase_btn, shown(entry));
    }

    @Test
    public void remoteImageReplacesStateAndClickBuysRemoveAds() throws Exception {
        StubServer.INSTANCE.setFile("entry.png", png());
        // A configured entryImage URL replaces the image chosen from the purchase state.
        config("{\"matrix_GP_Welcome_Entry\":{\"welcomeRight\":{\"entryImage\":\"" + host + "files/entry.png\"}}}");
        sell("remove_ads");
        new RemoveAdEntryView(view).refresh();
        // A BitmapDrawable with no resource id means the downloaded image is showing, not a
        // packaged drawable.
        assertTrue(TestSupport.waitFor(() -> view.getDrawable() instanceof BitmapDrawable
                && shadowOf(view.getDrawable()).getCreatedFromResId() <= 0));
        // 0 is BillingResponseCode.OK.
        BillingStandIn.setPurchaseResult(0, TestSupport.signedPurchase("remove_ads", 1));
        // Clicking the entry is expected to buy remove_ads, which sets no-ad.
        view.performClick();
        assertTrue(TestSupport.waitFor(BBPayHelper::isNoAd));
    }

    private GoogleCustomIconEnterManager icon(boolean verify) throws Exception {
        StubServer.INSTANCE.setFile("icon.png", png());
        // A single push icon is configured, with the given verify flag, the served PNG and a
        // target URL.
        config("{\"matrix_WelcomeScene_Push_Icon\":[{\"show\":true,\"verify\":" + verify + ",\"icon\":\"" + host
                + "files/icon.png\",\"title\":\"T\",\"url\":\"https://example.com/p\"}]}");
        return new GoogleCustomIconEnterManager(view);
    }

    @Test
    public void iconShowsWhenLoadedAndExposedAndClickOpensUrlAfterVerify() throws Exception {
        // Cleared so that this test's verification is the one that runs.
        VerifyResultManager.builder = null;
        GoogleCustomIconEnterManager manager = icon(true);
        assertTrue(TestSupport.waitFor(() -> view.getDrawable() != null));
        // The icon has loaded but stays GONE until it is marked exposed.
        assertEquals(View.GONE, view.getVisibility());
        manager.markExposed();
        assertEquals(View.VISIBLE, view.getVisibility());

        view.performClick();
        // With verify set, a click first opens only the image check; no browser intent follows
        // yet.
        Intent verify = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageVerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ImageVerifyActivity screen = Robolectric.buildActivity(ImageVerifyActivity.class, verify).setup().get();
        VerifyBean bean = screen.verifyBean;
        // Taps every grid cell whose answer kind equals either of the two asked indexes, which is
        // expected to pass the check.
        for (int i = 0; i < bean.getAnswers().size(); i++) {
            int kind = bean.getAnswers().get(i).getKind();
            if (kind == bean.getFirstIndex() || kind == bean.getSecondIndex()) {
                screen.grid.getChildAt(i).performClick();
            }
        }
        // After the check passes, the configured URL opens with ACTION_VIEW.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/p", browser.getDataString());
    }

    @Test
    public void iconExposedFirstShowsOnLoadAndAgainAfterHide() throws Exception {
        // The starting count of the event, so the check below counts only this test's shows.
        long shows = count("K4AB5732D");
        GoogleCustomIconEnterManager manager = icon(false);
        manager.markExposed();
        // Marked exposed before the icon has loaded: it stays GONE until loading finishes, then
        // turns VISIBLE.
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(TestSupport.waitFor(() -> view.getVisibility() == View.VISIBLE));
        manager.hideIcon();
        assertEquals(View.GONE, view.getVisibility());
        manager.markExposed();
        // After hideIcon, marking it exposed again shows it at once, because it is already loaded.
        assertEquals(View.VISIBLE, view.getVisibility());
        // Each of the two shows records the event once.
        assertEquals(shows + 2, count("K4AB5732D"));
    }
}
