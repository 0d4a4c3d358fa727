/*
 * Calls the account models' network methods through BBNetwork against StubServer, then checks both
 * the parsed answer and the request the server recorded. data() blocks on an Observable for its
 * single response and requires status 1. sent() picks the last recorded request for a path and
 * checks its HTTP method before returning its JSON body. Each test boots MainActivity first and
 * starts the server itself. tearDown logs out and stops the server, so no session or server is
 * left over.
 */
package com.ralbetec.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnoren.app.MainActivity;
import com.jalnoren.test.TestSupport;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.android.account.base.bean.InAppGoodsListBean;
import com.ralbetec.android.account.base.bean.UserBean;
import com.ralbetec.android.account.base.mvp.BaseModel;
import com.ralbetec.android.account.personalcenter.bean.ModifyPwdBean;
import com.ralbetec.android.account.personalcenter.bean.RestSettingReq;
import com.ralbetec.android.account.personalcenter.bean.RestSettingResult;
import com.ralbetec.android.account.personalcenter.mvp.model.LogoutModel;
import com.ralbetec.android.account.personalcenter.mvp.model.ModifyModel;
import com.ralbetec.android.account.personalcenter.mvp.model.RegisterModel;
import com.ralbetec.android.account.personalcenter.mvp.model.RestSettingModel;
import com.ralbetec.android.account.personalcenter.mvp.model.SmsCodeModel;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.jalnoren.network.BaseResponse;
import com.ralbetec.jalnoren.overseas.account.base.AccountManager;
import com.ralbetec.jalnoren.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

/**
 * The account API's models through BBNetwork against the server stand-in, started from the test
 * thread after the app has booted.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    private MainActivity activity;

    @Before
    public void boot() {
        // The app is booted before any server start, which is the order the host test relies on to
        // see the default host first.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Logs out in every test, so a session created by the login test cannot reach a later
        // test.
        AccountManager.INSTANCE.logout();
        StubServer.INSTANCE.stop();
    }

    /** Subscribes, waits for the one answer and returns its parsed data (status 1). */
    @SuppressWarnings("unchecked")
    private static <T> T data(Observable<? extends BaseResponse> call) {
        // test() subscribes, and awaitDone blocks for at most 5 s. Then assertNoErrors fails on an
        // error, and get(0) throws if no value came.
        BaseResponse response = call.test().awaitDone(5, TimeUnit.SECONDS).assertNoErrors().values().get(0);
        assertEquals(1, response.getStatus());
        // Unchecked cast: if T is the wrong type, the failure only shows as a ClassCastException
        // where the caller uses the result.
        return (T) response.getData();
    }

    /** The stand-in's last request on the path: asserts its method, answers its JSON body. */
    private static JsonObject sent(String path, String method) {
        StubServer.Request found = null;
        for (StubServer.Request request : StubServer.INSTANCE.getRequests()) {
            if (request.getPath().equals(path)) {
                // The loop does not stop at a match, so the last request on the path wins when it
                // was called more than once.
                found = request;
            }
        }
        // Compares "path method" strings, so a missing request fails here with "none" in the
        // message instead of a NullPointerException below.
        assertEquals(path + " " + method, found == null ? "none" : path + " " + found.getMethod());
        // An empty body, as a GET has, becomes an empty JsonObject rather than a parse error.
        return found.getBody().isEmpty() ? new JsonObject() : JsonParser.parseString(found.getBody()).getAsJsonObject();
    }

    @Test
    public void hostComesFromTheSettingAndStandInStartsAfterBoot() {
        // Before the server starts, BaseModel reports the built-in default host.
        assertEquals("http://localhost:8080/", new BaseModel().getHost());
        String url = StubServer.INSTANCE.start();
        // start() returns the server's URL and also stores it in the app_server_host setting.
        assertEquals(url, SpUtil.getString("app_server_host", null));
        assertEquals(url, new BaseModel().getHost());
        SpUtil.putString("app_server_host", "http://server.test/");
        // BBNetwork reads the setting each time it is asked, so changing the setting changes the
        // host at once.
        assertEquals("http://server.test/", BBNetwork.getHost());
    }

    @Test
    public void changePasswordPostsMd5OfBothPasswords() {
        StubServer.INSTANCE.start();
        ModifyPwdBean bean = data(new ModifyModel().changePassword("a", "b"));
        JsonObject body = sent("OAuthApi/ChangePassword", "POST");
        // Each password goes out as a fixed 32-character hex digest, never as the typed text.
        assertEquals("0c9669ec677a29edba9daea8a68227df", body.get("OldPassword").getAsString());
        assertEquals("926bb8e6c62c823e63afbd414e9229a7", body.get("NewPassword").getAsString());
        assertFalse(bean.getToken().isEmpty());
    }

    @Test
    public void registerEmailReturnsTheUser() {
        StubServer.INSTANCE.start();
        UserBean user = data(new RegisterModel().registerEmail("kim@mail.test", "md5", "1234"));
        JsonObject body = sent("OAuthApi/RegisterEmail", "POST");
        // Unlike changePassword, registerEmail sends the password argument exactly as given.
        assertEquals("md5", body.get("Password").getAsString());
        assertEquals("1234", body.get("CaptchaNo").getAsString());
        assertEquals("kim@mail.test", user.getEmail());
    }

    @Test
    public void loginRefreshesMembershipAndFillsVipGoods() throws Exception {
        StubServer.INSTANCE.start();
        // These two setData calls supply the answers that login reads: member status first, then
        // the goods list.
        StubServer.INSTANCE.setData("OAuthApi/LoginRefresh", "{\"IsMembers\":true}");
        StubServer.INSTANCE.setData("InAppApi/GetInAppUserEquity",
                "{\"GoodsList\":[{\"Sku\":\"vip_all\",\"ModuleIDList\":[\"m1\",\"m2\"],\"Name\":\"All\"}]}");
        Dialog dialog = AccountManager.INSTANCE.getUi().login(activity);
        dialog.show();
        // The login form is the first child of the content view, with the email field at index 0
        // and the submit view at index 1.
        ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("kim@mail.test");
        form.getChildAt(1).performClick();

        AccountManager.AccountData account = AccountManager.INSTANCE.getData();
        // The goods list is awaited because login's requests finish in the background. Email and
        // membership are only checked after that.
        assertTrue(TestSupport.waitFor(() -> account.getVipGoodsList() != null));
        assertEquals("kim@mail.test", account.getEmail());
        assertTrue(account.isMembers());
        InAppGoodsListBean.InAppGoodsBean goods = account.getVipGoodsList().get(0);
        assertEquals("vip_all", goods.getSku());
        // ModuleIDList keeps the order of the JSON array.
        assertEquals("[m1, m2]", goods.getModuleIDList().toString());
        assertEquals("All", goods.getName());
        sent("OAuthApi/LoginRefresh", "GET");
        sent("InAppApi/GetInAppUserEquity", "GET");
    }

    @Test
    public void emptyCaptchaToDeleteAccountReachesOnError() {
        StubServer.INSTANCE.start();
        // The empty captcha is not rejected on the client: the request is still sent.
        TestObserver<BaseResponse> observer = new LogoutModel().deleteAccount("").test();
        assertTrue(observer.awaitTerminalEvent(5, TimeUnit.SECONDS));
        observer.assertNoValues();
        // The server's refusal reaches onError as a BBNetwork.ApiException carrying code 0 and the
        // server's message, not as a value with a failure status.
        BBNetwork.ApiException error = (BBNetwork.ApiException) observer.errors().get(0);
        assertEquals(0, error.getError().getCode());
        assertEquals("CaptchaNo is required", error.getError().getMessage());
        assertEquals("", sent("OAuthApi/DeleteAccount", "POST").get("CaptchaNo").getAsString());
    }

    @Test
    public void restSettingsAreSetThenRead() {
        StubServer.INSTANCE.start();
        data(new RestSettingModel().setRestSettings(new RestSettingReq(true, 40, 10)));
        JsonObject body = sent("RestSettings/SetRestSettings", "POST");
        // The request body holds exactly these three keys, in this order, with no extra fields.
        assertEquals("{\"IsOpen\":true,\"UseMinutes\":40,\"RestMinutes\":10}", body.toString());
        // The read returns what the set call stored, so the server keeps these settings between
        // calls.
        RestSettingResult result = data(new RestSettingModel().getRestSettings());
        sent("RestSettings/GetRestSettings", "GET");
        assertTrue(result.isOpen());
        assertEquals(40, result.getUseMinutes());
        assertEquals(10, result.getRestMinutes());
    }

    @Test
    public void deleteAccountEmailCaptchaReachesItsSlashPrefixedPath() {
        StubServer.INSTANCE.start();
        // The email goes in the body as Email and the count 6 as the integer CaptchaCount.
        data(new SmsCodeModel().applyDeleteAccountEmailCaptcha("kim@mail.test", 6));
        JsonObject body = sent("OAuthApi/ApplyDeleteAccountEmailCaptcha", "POST");
        assertEquals("kim@mail.test", body.get("Email").getAsString());
        assertEquals(6, body.get("CaptchaCount").getAsInt());
    }
}
