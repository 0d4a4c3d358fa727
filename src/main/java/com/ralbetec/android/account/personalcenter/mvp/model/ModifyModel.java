/*
 * Builds request bodies for password, nickname and phone changes and posts them through a
 * ModifyService Retrofit proxy created once in the constructor. Each method fills a Gson
 * JsonObject, joins getHost() with a fixed OAuthApi path, and returns the service's Observable.
 * Every service method is a POST that carries the same dynamic-header header.
 */
package com.ralbetec.android.account.personalcenter.mvp.model;

import com.google.gson.JsonObject;
import com.ralbetec.android.account.base.bean.NicknameInfo;
import com.ralbetec.android.account.base.mvp.BaseModel;
import com.ralbetec.android.account.personalcenter.bean.ModifyPwdBean;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.jalnoren.network.BaseResponse;
import com.ralbetec.jalnoren.network.encrypt.MD5;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class ModifyModel extends BaseModel {
    /**
     * Assigned once in the constructor and used by every request method below.
     */
    private ModifyService modifyService;

    public ModifyModel() {
        modifyService = BBNetwork.getInstance().create(ModifyService.class);
    }

    /**
     * Both passwords go through MD5.md5 before sending, so the body holds digests. For example,
     * changePassword(a, b) posts {OldPassword: md5(a), NewPassword: md5(b)}.
     */
    public Observable<BaseResponse<ModifyPwdBean>> changePassword(String oldPwd,String newPwd){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("OldPassword",MD5.md5(oldPwd));
        jsonObject.addProperty("NewPassword",MD5.md5(newPwd));
        String url = getHost() + "OAuthApi/ChangePassword";
        return modifyService.changePassword(url,jsonObject);
    }

    /**
     * The keys here are lowercase (phone, password, captchaNo), unlike the other methods in this
     * class. JSON keys are sent exactly as written, so changing their case changes the request.
     * Only the password is passed through MD5.md5.
     */
    public Observable<BaseResponse<ModifyPwdBean>> forgetPassword(String phone,String password, String captchaNo){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone",phone);
        jsonObject.addProperty("password",MD5.md5(password));
        jsonObject.addProperty("captchaNo",captchaNo);

        String url = getHost() + "OAuthApi/forgetPassword";

        return modifyService.forgetPassword(url,jsonObject);
    }

    /**
     * The body holds only the hashed new password, with no old password and no captcha.
     */
    public Observable<BaseResponse<ModifyPwdBean>> setPassword(String password){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Password",MD5.md5(password));
        String url = getHost() + "OAuthApi/SetPassword";

        return modifyService.setPassword(url,jsonObject);
    }

    /**
     * The nickname is sent unchanged. The response is typed as NicknameInfo rather than
     * ModifyPwdBean.
     */
    public Observable<BaseResponse<NicknameInfo>> changeNickName(String nickname){

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("NickName",nickname);
        String url = getHost() + "OAuthApi/ChangeNickName";
        return modifyService.changeNickName(url,jsonObject);
    }

    /**
     * Sends one code under CaptchaNo. changeAccountPhone below sends two codes to a different
     * path.
     */
    public Observable<BaseResponse> changePhone(String phone,String captchaNo){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Phone",phone);
        jsonObject.addProperty("CaptchaNo",captchaNo);
        String url = getHost()+"OAuthApi/ChangePhone";
        return modifyService.changePhone(url,jsonObject);
    }

    /**
     * The body carries both the earlier code (OldCaptchaNo) and the new one (CaptchaNo), together
     * with the new Phone.
     */
    public Observable<BaseResponse> changeAccountPhone(String phone, String oldCaptcha,String captchaNo) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Phone",phone);
        jsonObject.addProperty("OldCaptchaNo",oldCaptcha);
        jsonObject.addProperty("CaptchaNo",captchaNo);
        String url = getHost()+"OAuthApi/ChangeAccountPhone";
        return modifyService.changeAccountPhone(url,jsonObject);
    }

    /**
     * Password is added exactly as passed in, with no MD5.md5 call here. The keys are capitalised:
     * Email, Password and CaptchaNo.
     */
    public Observable<BaseResponse<ModifyPwdBean>> forgetPasswordByEmail(String email, String password, String captchaNo) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Email",email);
        jsonObject.addProperty("Password",password);
        jsonObject.addProperty("CaptchaNo",captchaNo);
        String url = getHost()+"OAuthApi/ForgetPasswordByEmail";
        return modifyService.forgetPasswordByEmail(url,jsonObject);
    }

    public interface ModifyService {
        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @POST
        Observable<BaseResponse<ModifyPwdBean>> changePassword(@Url String url,@Body JsonObject jsonObject);

        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @POST
        Observable<BaseResponse<ModifyPwdBean>> forgetPassword(@Url String url,@Body JsonObject jsonObject);

        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @POST
        Observable<BaseResponse<ModifyPwdBean>>  setPassword(@Url String url,@Body JsonObject jsonObject);

        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @POST
        Observable<BaseResponse<NicknameInfo>> changeNickName(@Url String url,@Body JsonObject jsonObject);

        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @POST
        Observable<BaseResponse> changePhone(@Url String url,@Body JsonObject jsonObject);

        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @POST
        Observable<BaseResponse> changeAccountPhone(@Url String url,@Body JsonObject jsonObject);

        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @POST
        Observable<BaseResponse<ModifyPwdBean>> forgetPasswordByEmail(@Url String url,@Body JsonObject jsonObject);
    }
}
