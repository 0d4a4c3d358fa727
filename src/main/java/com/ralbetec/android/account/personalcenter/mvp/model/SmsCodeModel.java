/*
 * Requests and checks verification codes sent by SMS, voice or email, all through one
 * SmsCodeService proxy created in the constructor. Most senders put the phone or email in the body
 * together with an int under the key CaptchaCount. The two account senders carry no body, and the
 * check methods post only the code under CaptchaNo. Each method joins getHost() with a fixed
 * OAuthApi path and returns the service's Observable.
 */
package com.ralbetec.android.account.personalcenter.mvp.model;

import com.google.gson.JsonObject;
import com.ralbetec.android.account.base.mvp.BaseModel;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.jalnoren.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class SmsCodeModel extends BaseModel {

    private SmsCodeService smsCodeService;

    public SmsCodeModel() {
        smsCodeService = BBNetwork.getInstance().create(SmsCodeService.class);
    }

    /**
     * The int parameter named type is sent under the key CaptchaCount. For example,
     * sendSmsCaptcha(p, 2) posts {Phone: p, CaptchaCount: 2}.
     */
    public Observable<BaseResponse> sendSmsCaptcha(String phone,int type){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Phone",phone);
        jsonObject.addProperty("CaptchaCount",type);
        String url = getHost() + "OAuthApi/SendSmsCaptcha";
        return smsCodeService.sendSmsCaptcha(url,jsonObject);
    }

    /**
     * Posts only Phone, with no CaptchaCount.
     */
    public Observable<BaseResponse> sendUpdatePhoneCaptcha(String phone) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Phone",phone);
        String url = getHost() + "OAuthApi/SendUpdatePhoneCaptcha";
        return smsCodeService.sendUpdatePhoneCaptcha(url,jsonObject);
    }

    /**
     * Sends no phone and no body. This is the only GET among the service methods.
     */
    public Observable<BaseResponse> sendAccountCaptcha(){
        String url = getHost() + "OAuthApi/SendAccountCaptcha";
        return smsCodeService.sendAccountCaptcha(url);
    }

    /**
     * Posts {CaptchaNo} to CheckAccountCaptcha. checkAccountUseCaptcha below posts the same body
     * shape, so only the path tells the two apart.
     */
    public Observable<BaseResponse> checkAccountCaptcha(String captchaNo){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("CaptchaNo",captchaNo);
        String url = getHost() + "OAuthApi/CheckAccountCaptcha";
        return smsCodeService.checkAccountCaptcha(url,jsonObject);
    }

    /**
     * Same body as checkAccountCaptcha, but sent to the CheckAccountUseCaptcha path.
     */
    public Observable<BaseResponse> checkAccountUseCaptcha(String captchaNo){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("CaptchaNo",captchaNo);
        String url = getHost() + "OAuthApi/CheckAccountUseCaptcha";
        return smsCodeService.checkAccountUseCaptcha(url,jsonObject);
    }

    /**
     * Same body shape as sendSmsCaptcha, with Email in place of Phone.
     */
    public Observable<BaseResponse> sendEmailCaptcha(String email,int type){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Email",email);
        jsonObject.addProperty("CaptchaCount",type);
        String url = getHost()+"OAuthApi/SendEmailCaptcha";
        return smsCodeService.sendEmailCaptcha(url,jsonObject);
    }

    public Observable<BaseResponse> sendLoginEmailCaptcha(String email, int type) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Email",email);
        jsonObject.addProperty("CaptchaCount",type);
        String url = getHost()+"OAuthApi/SendLoginEmailCaptcha";
        return smsCodeService.sendEmailCaptcha(url,jsonObject);
    }

    /**
     * Same body as sendEmailCaptcha, posted to the registration path through its own service
     * method.
     */
    public Observable<BaseResponse> sendRegisterEmailCaptcha(String email, int type) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Email",email);
        jsonObject.addProperty("CaptchaCount",type);
        String url = getHost()+"OAuthApi/SendRegisterEmailCaptcha";
        return smsCodeService.sendRegisterEmailCaptcha(url,jsonObject);
    }

    /**
     * The email counterpart of sendAccountCaptcha, with no address and no body, but it is declared
     * as a POST instead of a GET.
     */
    public Observable<BaseResponse> sendAccountEmailCaptcha() {
        String url = getHost()+"OAuthApi/SendAccountEmailCaptcha";
        return smsCodeService.sendAccountEmailCaptcha(url);
    }

    /**
     * The URL is built before the body here. The order has no effect, because both are only handed
     * to the service.
     */
    public Observable<BaseResponse> forgetPasswordEmailCaptcha(String mail, int type) {
        String url = getHost()+"OAuthApi/ForgetPasswordEmailCaptcha";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Email",mail);
        jsonObject.addProperty("CaptchaCount",type);
        return smsCodeService.forgetPasswordEmailCaptcha(url,jsonObject);
    }

    /**
     * Posts {Email, CaptchaCount} to the account-deletion code path, the same body shape as the
     * other email senders.
     */
    public Observable<BaseResponse> applyDeleteAccountEmailCaptcha(String mail, int type) {
        String url = getHost()+"OAuthApi/ApplyDeleteAccountEmailCaptcha";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Email",mail);
        jsonObject.addProperty("CaptchaCount",type);
        return smsCodeService.applyDeleteAccountEmailCaptcha(url,jsonObject);
    }

    /**
     * The voice sender posts only Phone, with no CaptchaCount, like sendUpdatePhoneCaptcha.
     */
    public Observable<BaseResponse> sendVoiceCaptcha(String phone) {
        String url = getHost()+"OAuthApi/SendVoiceCaptcha";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Phone",phone);
        return smsCodeService.sendVoiceCaptcha(url,jsonObject);
    }

    /**
     * Methods are matched by name, not by their order here. sendLoginEmailCaptcha has no entry of
     * its own and uses sendEmailCaptcha.
     */
    public interface SmsCodeService{
        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @POST
        Observable<BaseResponse> sendSmsCaptcha(@Url String url, @Body JsonObject jsonObject);

        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @GET
        Observable<BaseResponse> sendAccountCaptcha(@Url String url);

        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @POST
        Observable<BaseResponse> checkAccountCaptcha(@Url String url,@Body JsonObject jsonObject);

        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @POST
        Observable<BaseResponse> sendUpdatePhoneCaptcha(@Url String url, @Body JsonObject jsonObject);

        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @POST
        Observable<BaseResponse> checkAccountUseCaptcha(@Url String url, @Body JsonObject jsonObject);

        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @POST
        Observable<BaseResponse> sendEmailCaptcha(@Url String url, @Body JsonObject jsonObject);

        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @POST
        Observable<BaseResponse> sendRegisterEmailCaptcha(@Url String url, @Body JsonObject jsonObject);

        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @POST
        Observable<BaseResponse> sendAccountEmailCaptcha(@Url String url);

        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @POST
        Observable<BaseResponse> forgetPasswordEmailCaptcha(@Url String url,@Body JsonObject jsonObject);

        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @POST
        Observable<BaseResponse> applyDeleteAccountEmailCaptcha(@Url String url,@Body JsonObject jsonObject);

        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @POST
        Observable<BaseResponse> sendVoiceCaptcha(@Url String url,@Body JsonObject jsonObject);
    }
}
