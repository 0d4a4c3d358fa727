/*
 * Drives the settings screen the way the running app builds it: each test boots MainActivity,
 * opens AppSettingActivity from the intent fired by the menu entry, and clicks rows by their
 * position. The helpers find rows by layout: the content's first child holds a column whose first
 * child is the title, followed by five widget rows, the last of which is the About group. The
 * tests cover row order and exposure events, the eye-care overlay and its stored value, the
 * agreement pages, account deletion against StubServer, the subscribe screen, the consent click
 * guard, and a repeated showAppSetting.
 */
package com.jalnoren.plugin.appsetting;

import static com.jalnoren.test.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.jalnoren.activity.CommonVideoWebViewActivity;
import com.jalnoren.app.MainActivity;
import com.jalnoren.utils.ClickUtils;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.base.proxy.AnalysisManager;
import com.ralbetec.jalnoren.overseas.account.base.AccountManager;
import com.ralbetec.jalnoren.pc.fragment.appsetting.AppSettingActivity;
import com.ralbetec.jalnoren.pc.fragment.appsetting.AppSettingUnit;
import com.ralbetec.jalnoren.stub.server.StubServer;
import com.ralbetec.jalnoren.subscribe.ui.SubscribeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The settings screen as the running app builds it: App.onCreate calls showAppSetting, the host's
 * menu entry opens AppSettingActivity, and each row does its job.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingMenuTest {
    private static final String EYE = "pc_eyecarerest";
    private Activity main;

    @Before
    public void boot() {
        // recorded is cleared before each boot so that the contains and count checks see only this
        // test's events.
        AnalysisManager.recorded.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        StubServer.INSTANCE.stop();
    }

    private Activity openSettings() {
        // The click only records the intent; it is read from the shadow and the activity is built
        // with it, so any extras reach AppSettingActivity.
        AppSettingUnit.createMenuEntry(main).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AppSettingActivity.class, intent).setup().get();
    }

    /** Screen rows below the title: the widgets in order; the last is the About group. */
    private static ViewGroup rows(Activity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private static View row(Activity screen, int index) {
        // index + 1 skips the title at position 0, so row 0 is eye care, 1 consent, 2 remove ads,
        // 3 delete account and 4 the About group.
        return rows(screen).getChildAt(index + 1);
    }

    private static View aboutRow(Activity screen, int index) {
        // Child 0 of the About group is its header, so aboutRow 0 is the privacy row and aboutRow
        // 1 the terms row.
        return ((ViewGroup) row(screen, 4)).getChildAt(index + 1);
    }

    /** A row's title: its first text; a group's is its header row's. */
    private static String title(View row) {
        ViewGroup group = (ViewGroup) row;
        // A first child that is itself a ViewGroup marks a group with a header row, and the
        // recursion takes that header's title.
        if (group.getChildAt(0) instanceof ViewGroup) {
            return title(group.getChildAt(0));
        }
        int i = 0;
        // Leading children that are not text, such as icons, are skipped until the first TextView.
        while (!(group.getChildAt(i) instanceof TextView)) {
            i++;
        }
        return ((TextView) group.getChildAt(i)).getText().toString();
    }

    private static List<String> titles(ViewGroup parent, int from) {
        List<String> list = new ArrayList<>();
        for (int i = from; i < parent.getChildCount(); i++) {
            list.add(title(parent.getChildAt(i)));
        }
        return list;
    }

    private static Intent nextStarted(Activity from) {
        // Idling the main looper runs clicks that post their work, so the started intent exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void settingsScreenListsWidgetsInOrderAndRecordsExposure() {
        Activity screen = openSettings();

        // titles starts at index 1 to leave out the screen title.
        assertEquals(Arrays.asList("Eye Saver", "Consent Revocation", "Remove Ads", "Delete Account",
                "About Us"), titles(rows(screen), 1));
        assertEquals(Arrays.asList("About Us", "Privacy policy", "Terms of use", "Version V8.71.06.00 EN"),
                titles((ViewGroup) row(screen, 4), 0));
        // Both exposure events must already be recorded just from opening the screen.
        assertTrue(AnalysisManager.recorded.contains("E66B9E914_E559_3AE3_F0EF_5C20231025A4"));
        assertTrue(AnalysisManager.recorded.contains("G2329B50E_1A09_1A58_EEA7_B8D06F131E07"));
    }

    @Test
    public void eyeCareSwitchShowsOverlayAndStoresState() {
        Activity screen = openSettings();
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        // The overlay adds one child to the decor view, so this count is the baseline for on and
        // off.
        int children = decor.getChildCount();

        row(screen, 0).performClick();
        assertEquals(children + 1, decor.getChildCount());
        assertEquals("1", SpUtil.getString(EYE, null));
        // A new callback reads the stored value, so isSelected reflects what SpUtil holds rather
        // than the state of the open screen.
        assertTrue(new EyeCareSwitchCallback().isSelected());

        row(screen, 0).performClick();
        assertEquals(children, decor.getChildCount());
        assertEquals("0", SpUtil.getString(EYE, null));
        assertFalse(new EyeCareSwitchCallback().isSelected());
    }

    @Test
    public void eyeCareCoversTheMainScreen() {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        main = game.get();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        int children = decor.getChildCount();

        // The first pass turns eye care on and the second turns it off; each pass pauses the main
        // screen, toggles in settings, and expects the decor to gain exactly on overlays after
        // resume.
        for (int on = 1; on >= 0; on--) { // turned on, then off, in the settings screen
            game.pause();
            Activity screen = openSettings();
            row(screen, 0).performClick();
            screen.finish();
            game.resume();
            assertEquals(children + on, decor.getChildCount());
        }

        // With "1" already stored, a freshly started MainActivity must show the overlay from
        // launch.
        SpUtil.putString(EYE, "1");
        Activity started = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(children + 1, ((ViewGroup) started.getWindow().getDecorView()).getChildCount());
    }

    @Test
    public void agreementRowsOpenTheirPagesInTheWebScreen() {
        // The privacy row opens this stored URL in the web screen.
        SpUtil.putString("agreement_privacy_policy_url", "http://localhost/privacy.html");
        Activity screen = openSettings();

        aboutRow(screen, 0).performClick();
        Intent intent = nextStarted(screen);
        assertEquals(CommonVideoWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://localhost/privacy.html", intent.getStringExtra(CommonVideoWebViewActivity.EXTRA_URL));

        aboutRow(screen, 1).performClick();
        // No terms URL is stored, so the row falls back to an address ending in
        // agreement/usage.html.
        assertTrue(nextStarted(screen).getStringExtra(CommonVideoWebViewActivity.EXTRA_URL)
                .endsWith("agreement/usage.html"));
    }

    @Test
    public void deleteAccountSendsCodeDeletesAndLogsOut() throws Exception {
        // Only this test needs the server; the @After method stops it.
        StubServer.INSTANCE.start();
        AccountManager.INSTANCE.signIn("kid@example.com");
        Activity screen = openSettings();

        row(screen, 3).performClick();
        assertTrue(AnalysisManager.recorded.contains("P3745ACBB_982C_D281_91BF_FB074282785D"));
        // In the dialog's form, child 1 sends the code, child 2 is the code field and child 3
        // confirms.
        ViewGroup form = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        form.getChildAt(1).performClick();
        // The request goes out off the main thread, so waitFor polls until has finds the path with
        // the expected text in its body.
        assertTrue(waitFor(() -> has("OAuthApi/ApplyDeleteAccountEmailCaptcha", "kid@example.com")));

        ((EditText) form.getChildAt(2)).setText("123456");
        form.getChildAt(3).performClick();
        assertTrue(waitFor(() -> has("OAuthApi/DeleteAccount", "123456")));
        // The account must end up logged out once the delete request has been sent.
        assertTrue(waitFor(() -> !AccountManager.INSTANCE.getData().isLogin()));
    }

    private static boolean has(String path, String inBody) {
        for (StubServer.Request r : StubServer.INSTANCE.getRequests()) {
            if (r.getPath().equals(path) && r.getBody().contains(inBody)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void removeAdsOpensSubscribeScreen() {
        Activity screen = openSettings();
        row(screen, 2).performClick();
        assertEquals(SubscribeActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void consentClickIsGuardedAndOpensTheConsentForm() throws Exception {
        Activity screen = openSettings();
        // Resetting lastClick to 0 keeps a click from an earlier test in the same run from
        // swallowing the first click here.
        Field last = ClickUtils.class.getDeclaredField("lastClick"); // outlives a test's clock
        last.setAccessible(true);
        last.setLong(null, 0);

        row(screen, 1).performClick();
        row(screen, 1).performClick();
        // Two clicks in a row yield one event, so the second fell inside the guard window.
        assertEquals(1, AnalysisManager.recorded.stream()
                .filter("E66B9E914_E559_3AE3_F0EF_5C20231025A5"::equals).count());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void secondShowAppSettingAddsNoDuplicates() {
        // Booting already ran showAppSetting through App.onCreate; calling it again must still
        // leave five rows.
        AppSettingMenu.INSTANCE.showAppSetting();
        // Subtracting 1 leaves out the title child.
        assertEquals(5, rows(openSettings()).getChildCount() - 1);
    }

    @Test
    public void eyeCareStartsFromStoredValueOnlyWhenOne() {
        SpUtil.putString(EYE, "1");
        AppSettingMenu.INSTANCE.showAppSetting();
        // Child 2 of the eye-care row is its Switch, which starts checked from the stored "1".
        assertTrue(((Switch) ((ViewGroup) row(openSettings(), 0)).getChildAt(2)).isChecked());
        // Only the exact value "1" counts as on, so "true" reads as off.
        SpUtil.putString(EYE, "true");
        assertFalse(new EyeCareSwitchCallback().isSelected());
    }
}
