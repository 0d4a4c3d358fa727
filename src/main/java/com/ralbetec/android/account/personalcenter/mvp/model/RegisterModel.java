/*
 * Sends registration requests by phone or by email, plus an activity registration, through a
 * RegisterService proxy built in the constructor. Phone registration serializes a LoginReq bean,
 * while the other two build Gson JsonObjects by hand. All three join getHost() with an OAuthApi
 * path and return the service's Observable.
 */
package com.ralbetec.android.account.personalcenter.mvp.model;

import com.google.gson.JsonObject;
import com.ralbetec.android.account.base.bean.UserBean;
import com.ralbetec.android.account.base.mvp.BaseModel;
import com.ralbetec.android.account.personalcenter.bean.LoginReq;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.jalnoren.network.BaseResponse;
import com.ralbetec.jalnoren.network.encrypt.MD5;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class RegisterModel extends BaseModel {
    private RegisterService registerService;

    public RegisterModel() {
        registerService = BBNetwork.getInstance().create(RegisterService.class);
    }

    /**
     * The password goes through MD5.md5 before it is set on LoginReq. The JSON keys come from how
     * that bean is serialized, not from this method.
     */
    public Observable<BaseResponse<UserBean>> registerPhone(String phone, String password, String captcha){
        LoginReq loginReq = new LoginReq();
        loginReq.setPhone(phone);
        loginReq.setPassword(MD5.md5(password));
        loginReq.setCaptchaNo(captcha);

        String url = getHost() + "OAuthApi/registerPhone";
        return registerService.registerPhone(url,loginReq);
    }

    /**
     * The activity id is posted under ActivityID. The response data is a plain String rather than
     * a bean.
     */
    public Observable<BaseResponse<String>> registerActivity(String activityId){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ActivityID",activityId);
        String url = getHost() + "OAuthApi/RegisterActivity";
        return registerService.registerActivity(url,jsonObject);
    }

    /**
     * The password is added unchanged, so the caller supplies its final form. CaptchaNo is added
     * only when emailCode is non-null. For example, registerEmail(m, p, null) posts just Email and
     * Password.
     */
    public Observable<BaseResponse<UserBean>> registerEmail(String mail, String newMd5, String emailCode) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Email",mail);
        jsonObject.addProperty("Password",newMd5);
        if (emailCode!=null){
            jsonObject.addProperty("CaptchaNo",emailCode);
        }
        String url = getHost()+"OAuthApi/RegisterEmail";
        return registerService.registerEmail(url,jsonObject);
    }

    public interface RegisterService{
        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @POST
        Observable<BaseResponse<UserBean>> registerPhone(@Url String url, @Body LoginReq loginReq);

        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @POST
        Observable<BaseResponse<String>> registerActivity(@Url String url, @Body JsonObject jsonObject);

        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @POST
        Observable<BaseResponse<UserBean>> registerEmail(@Url String url, @Body JsonObject jsonObject);
    }
}
