/*
 * Drives the shop plug-in's callback singleton inside a MainActivity booted by Robolectric, and
 * checks what each call shows, starts or reports. Billing goes through BillingStandIn, loaded with
 * products and with purchases signed by TestSupport's key. Feedback and sign-in requests go to
 * StubServer. Results are read back from GameCallbackManager.callbacks, the latest dialog or
 * toast, intents started on the activity's shadow, and AnalysisManager.recorded. The singletons
 * outlive a test, so boot resets billing, clears the callback list and waits until no purchase is
 * cached before each test. Background work is awaited with waitFor, which idles the main looper
 * between polls.
 */
package com.jalnoren.plugin.shop;

import static com.jalnoren.test.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingStandIn;
import com.jalnoren.app.MainActivity;
import com.jalnoren.plugin.shop.dialog.ShopDialog;
import com.jalnoren.plugin.shop.impl.ShopCallbackImpl;
import com.jalnoren.plugin.shop.view.CustomerFeedbackDialog;
import com.jalnoren.plugin.shop.view.FeedbackSuccessDialog;
import com.jalnoren.test.TestSupport;
import com.jalnoren.utils.GameCallbackManager;
import com.jalnoren.activity.CommonVideoWebViewActivity;
import com.ralbetec.jalnoren.base.proxy.AnalysisManager;
import com.ralbetec.jalnoren.eshop.ShopRecordsActivity;
import com.ralbetec.jalnoren.eshop.bean.EshopAnalyse;
import com.ralbetec.jalnoren.eshop.bean.EshopPayDataBean;
import com.ralbetec.jalnoren.stub.server.StubServer;

import com.jalnoren.managers.JalnorenPayManager;
import com.jalnoren.plugin.shop.manager.PurchaseManager;
import com.ralbetec.jalnoren.overseas.account.base.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jonathanfinerty.once.Once;
import kotlin.Unit;

/** Each job of the shop plug-in, called through ShopCallbackImpl as the shop module calls it. */
@RunWith(RobolectricTestRunner.class)
public class ShopCallbackImplTest {
    /**
     * The same INSTANCE serves every test, so only the resets in boot separate one test from the
     * next.
     */
    private final ShopCallbackImpl shop = ShopCallbackImpl.INSTANCE;
    /**
     * Rebuilt in boot for each test, and its shadow is where the tests read started intents.
     */
    private MainActivity activity;

    @Before
    public void boot() throws Exception {
        // Runs before the activity is built, so the boot sees none of the products, purchases or
        // purchase result that an earlier test set.
        BillingStandIn.reset();
        // sent() scans this list, so a tag left over from an earlier test would break the
        // assertFalse(sent(...)) checks.
        GameCallbackManager.callbacks.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Must come before any signedPurchase call, because that call signs with the key pair
        // created here and the purchase check reads its public half from the setting.
        TestSupport.installTestKey();
        JalnorenPayManager.INSTANCE.queryPurchasesAsync(); // forget purchases owned in earlier tests
        // waitFor gives up after 250 polls of 20 ms and returns false, so a purchase that never
        // clears fails the test here instead of hanging it. An owned leftover would otherwise
        // change queryPurchaseStatus and the record list.
        assertTrue(waitFor(() -> JalnorenPayManager.INSTANCE.queryPurchases().isEmpty()));
    }

    @After
    public void stop() {
        // Stopped in every test, including those that never start it. The second reset keeps a
        // purchase result set by this test away from the next one.
        StubServer.INSTANCE.stop();
        BillingStandIn.reset();
    }

    /**
     * Each callback entry is a String array whose first element is the tag. The method returns at
     * the first match, and returns false for an empty list.
     */
    private static boolean sent(String tag) {
        for (String[] c : GameCallbackManager.callbacks) if (c[0].equals(tag)) return true;
        return false;
    }

    private static ShopDialog shopDialog() throws Exception {
        // isShowing is checked along with the type, so a ShopDialog that was already dismissed
        // does not end the wait.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShopDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        return (ShopDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(Dialog d) {
        // Throws NullPointerException if the dialog has no view with this id.
        return ((TextView) d.findViewById(R.id.shop_dialog_title)).getText().toString();
    }

    private void pay(String sku) {
        shop.onPay(activity, new EshopPayDataBean("Gems", "g1", "0.99", sku,
                new ArrayList<>(Collections.singletonList("m1"))), new EshopAnalyse("shop://g1", "home", true, "k"));
    }

    @Test
    public void paySoldAndSignedShowsSuccessAndReportsOnClose() throws Exception {
        // 990000 micros is 990000 / 1,000,000 = 0.99 USD, which matches the "0.99" the pay bean
        // carries.
        TestSupport.sellInApp("gems", 990000);
        // Stamped with the current time and signed with the installed key, so the purchase passes
        // verification and the flow reaches the success dialog.
        BillingStandIn.setPurchaseResult(BillingClient.BillingResponseCode.OK,
                TestSupport.signedPurchase("gems", System.currentTimeMillis()));
        pay("gems");
        ShopDialog dialog = shopDialog();
        assertEquals("购买成功", title(dialog));
        // The success callback is held back while the dialog is open. Only confirming it sends the
        // callback to the game.
        assertFalse(sent("CAMERA_CALLBACK_PAY_SUCCEED"));
        dialog.findViewById(R.id.shop_dialog_confirm).performClick();
        assertTrue(waitFor(() -> sent("CAMERA_CALLBACK_PAY_SUCCEED")));
        // Records take the form event|source|result, and the source is the first field of
        // EshopAnalyse.
        assertTrue(AnalysisManager.recorded.contains("eshop_pay_result|shop://g1|success"));
    }

    @Test
    public void payUnsoldShowsFailureWhoseConfirmRetries() throws Exception {
        // No product is sold and no purchase result is set, so this pay attempt ends in the
        // failure dialog.
        pay("gems");
        ShopDialog failed = shopDialog();
        assertEquals("购买失败", title(failed));
        Thread.sleep(600); // past the 500 ms result debounce
        // Confirm on the failure dialog starts a new attempt. A different ShopDialog replaces this
        // one, and this one closes.
        failed.findViewById(R.id.shop_dialog_confirm).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != failed && ShadowDialog.getLatestDialog() instanceof ShopDialog));
        assertFalse(failed.isShowing());
        // Retrying does not report a failure. Only closing the retry's failure dialog sends the
        // fail callback.
        assertFalse(sent("CAMERA_CALLBACK_PAY_FAIL"));
        shopDialog().findViewById(R.id.shop_dialog_close).performClick();
        assertTrue(waitFor(() -> sent("CAMERA_CALLBACK_PAY_FAIL")));
    }

    @Test
    public void pageJsonFallsBackToAssetAndIgnoresBlank() {
        // With nothing stored, the getter returns the JSON bundled in the app's asset.
        assertEquals("{\"title\":\"商城\",\"goods\":[]}", shop.getShopPageJsonFromLocal());
        shop.setShopPageJsonToLocal("{\"title\":\"t\"}");
        // A whitespace-only value is ignored just like an empty one, so the earlier non-blank
        // value stays stored.
        shop.setShopPageJsonToLocal("  ");
        assertEquals("{\"title\":\"t\"}", shop.getShopPageJsonFromLocal());
        shop.setShopDetailJsonToLocal("{\"d\":1}");
        // The detail setter applies the same rule, so "" leaves {"d":1} in place.
        shop.setShopDetailJsonToLocal("");
        assertEquals("{\"d\":1}", shop.getShopDetailJsonFromLocal());
    }

    @Test
    public void feedbackPostsTypedTextThenShowsSuccess() throws Exception {
        StubServer.INSTANCE.start();
        // The form is shown at once as the latest dialog, so no wait is needed before the cast.
        shop.onUserFeedback(activity);
        CustomerFeedbackDialog form = (CustomerFeedbackDialog) ShadowDialog.getLatestDialog();
        TextView text = form.findViewById(R.id.feedbackEdit);
        // With the text field empty, submit only shows a toast and no request reaches the server.
        form.findViewById(R.id.submitButton).performClick();
        assertEquals("请输入您的反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.INSTANCE.getRequests().isEmpty());
        text.setText("slow game");
        ((TextView) form.findViewById(R.id.contactEdit)).setText("me@x.org");
        Thread.sleep(1100); // past the submit button's 1 s click window
        form.findViewById(R.id.submitButton).performClick();
        // On a successful post the form closes and the success dialog takes its place.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof FeedbackSuccessDialog));
        assertFalse(form.isShowing());
        // get(0) is the feedback post, because the empty submit sent nothing. The typed text
        // travels under the key "discription" and the contact under "contact".
        String body = StubServer.INSTANCE.getRequests().get(0).getBody();
        assertTrue(body, body.contains("\"discription\":\"slow game\"") && body.contains("\"contact\":\"me@x.org\""));
    }

    private void own(String sku) throws Exception {
        // In-app purchase with purchase time 1. Since boot emptied the cached list, the wait ends
        // only once this purchase has been picked up.
        BillingStandIn.addPurchase("inapp", TestSupport.signedPurchase(sku, 1L));
        JalnorenPayManager.INSTANCE.queryPurchasesAsync();
        assertTrue(waitFor(() -> !JalnorenPayManager.INSTANCE.queryPurchases().isEmpty()));
    }

    @Test
    public void transactionRecordListsOwnedTitlesFromThePage() throws Exception {
        // Titles are found by matching owned skus to the goods of the stored page JSON, so owning
        // "gems" yields "Gem pack".
        shop.setShopPageJsonToLocal("{\"goods\":[{\"goodsName\":\"Gem pack\",\"sku\":\"gems\"}]}");
        own("gems");
        shop.onTransactionRecord(activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopRecordsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Collections.singletonList("Gem pack"), next.getStringArrayListExtra(ShopRecordsActivity.EXTRA_TITLES));
    }

    @Test
    public void productInfoGivesPricesOfSoldIds() throws Exception {
        TestSupport.sellInApp("gems", 990000);
        List<java.util.Map<String, String>> got = new ArrayList<>();
        // The callback receives one map that holds only the sold id. 990000 micros becomes
        // "0.99USD": the amount, then the currency code, with no space between.
        shop.getComProductInfo(Arrays.asList("gems", "unsold"), got::add);
        assertTrue(waitFor(() -> !got.isEmpty()));
        assertEquals(Collections.singletonMap("gems", "0.99USD"), got.get(0));
    }

    @Test
    public void openProtocolShowsTheUrlInTheWebScreen() {
        // The URL is passed unchanged as EXTRA_URL. The intent is read from the activity's shadow
        // even though no activity is passed in.
        shop.openProtocol("http://localhost/p", 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonVideoWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://localhost/p", next.getStringExtra(CommonVideoWebViewActivity.EXTRA_URL));
    }

    @Test
    public void closeShopTellsGameWhenNotCompleted() {
        // With true as the second argument no close callback is sent. Only the call with false
        // sends MATRIXPROPMALL_CLOSE_CALLBACK.
        shop.onCloseShop("t", true);
        assertFalse(sent("MATRIXPROPMALL_CLOSE_CALLBACK"));
        shop.onCloseShop("t", false);
        assertTrue(sent("MATRIXPROPMALL_CLOSE_CALLBACK"));
    }

    @Test
    public void verifyOpensParentalCheckOfTitleKind9() throws Exception {
        shop.onVerify(() -> kotlin.Unit.INSTANCE, () -> kotlin.Unit.INSTANCE);
        // The activity start is posted to the main looper, so the looper is idled before the
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // TITLE_KIND defaults to 0 here, so reading 9 shows the extra was actually set.
        assertEquals(9, next.getIntExtra("TITLE_KIND", 0));
        assertEquals("内购商城", next.getStringExtra("PLACE"));
    }

    @Test
    public void noNetworkFeedbackShowsNetErrorOnly() {
        // A null active network makes feedback fail its network check before any dialog is built.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shop.onUserFeedback(activity);
        assertEquals(activity.getString(R.string.eshop_net_error), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void feedbackTransportFailureShowsFixedText() throws Exception {
        // Starting sets the server address, and stopping leaves nothing answering there, so the
        // post fails at transport.
        StubServer.INSTANCE.start();
        StubServer.INSTANCE.stop();
        shop.onUserFeedback(activity);
        Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(R.id.feedbackEdit)).setText("hi");
        form.findViewById(R.id.submitButton).performClick();
        assertTrue(waitFor(() -> "提交反馈失败".equals(ShadowToast.getTextOfLatestToast())));
        // On failure the form stays open with the typed text and only a fixed toast is shown.
        assertTrue(form.isShowing());
    }

    @Test
    public void feedbackCounterAndCutAt300() {
        shop.onUserFeedback(activity);
        Dialog form = ShadowDialog.getLatestDialog();
        EditText text = form.findViewById(R.id.feedbackEdit);
        TextView count = form.findViewById(R.id.countText);
        // The counter reads "<length>/300字", starting from 0 for an empty field.
        assertEquals("0/300字", count.getText().toString());
        String full = "a".repeat(300);
        text.setText(full);
        text.setSelection(300);
        assertEquals("300/300字", count.getText().toString());
        // A 301st character does not stay: the text remains the 300 "a"s and the counter stays at
        // 300/300.
        text.getText().append("b");
        assertEquals(full, text.getText().toString());
        assertEquals("300/300字", count.getText().toString());
    }

    @Test
    public void queryPurchaseStatusCodes() throws Exception {
        PurchaseManager pm = PurchaseManager.INSTANCE;
        List<String> gems = Collections.singletonList("gems");
        // Both null and an empty id list give 0, whatever the other arguments.
        assertEquals(0, pm.queryPurchaseStatus(null, false, true));
        assertEquals(0, pm.queryPurchaseStatus(Collections.emptyList(), false, true));
        // With nothing owned and the third argument null, "remove_ads" gives 3 while "gems" gives
        // 4. The result depends on the id as well as on ownership.
        assertEquals(3, pm.queryPurchaseStatus(Collections.singletonList("remove_ads"), false, null));
        assertEquals(4, pm.queryPurchaseStatus(gems, false, null));
        assertEquals(1, pm.queryPurchaseStatus(gems, false, true));
        StubServer.INSTANCE.start();
        StubServer.INSTANCE.setData("OAuthApi/LoginRefresh", "{\"IsMembers\":true}");
        AccountManager.INSTANCE.signIn("a@b.c");
        // Sign-in refreshes membership in the background, so the code is polled. Once the member
        // flag is loaded, gems with false gives 2.
        assertTrue(waitFor(() -> pm.queryPurchaseStatus(gems, false, false) == 2));
        // A third argument of true still gives 1 even for a member.
        assertEquals(1, pm.queryPurchaseStatus(gems, false, true));
        AccountManager.INSTANCE.logout();
        own("gems");
        // After logout, owning "gems" changes the true case from 1 to 3.
        assertEquals(3, pm.queryPurchaseStatus(gems, false, true));
    }

    @Test
    public void payResultDebounceAndErrorCodeParse() {
        List<String> seen = new ArrayList<>();
        PurchaseManager.PayResultObserver results = new PurchaseManager.PayResultObserver(
                () -> { seen.add("ok"); return Unit.INSTANCE; },
                (code, reason) -> { seen.add(code + " " + reason); return Unit.INSTANCE; });
        // A numeric message becomes the error code, and the cause's message becomes the reason,
        // giving "7 why".
        results.onError(new Throwable("7", new Throwable("why")));
        results.onNext("1"); // within 500 ms of the first result: dropped
        // Results pass a Once gate keyed "ShopCenter.PayResult". Clearing it lets the next result
        // through without waiting out the 500 ms.
        Once.clearDone("ShopCenter.PayResult");
        // A message that is not a number and has no cause gives code 1 with the fixed
        // unknown-reason text.
        results.onError(new Throwable("abc"));
        Once.clearDone("ShopCenter.PayResult");
        results.onNext("1");
        assertEquals(Arrays.asList("7 why", "1 支付异常 原因未知", "ok"), seen);
    }
}
