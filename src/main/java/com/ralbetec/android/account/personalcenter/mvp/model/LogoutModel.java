/*
 * Wraps two account endpoints, logout and account deletion, as Retrofit calls that return RxJava
 * Observables of BaseResponse. The constructor builds one LogoutService proxy from the shared
 * BBNetwork instance. Each public method joins getHost() with a fixed OAuthApi path and passes
 * that URL, plus a JSON body where there is one, to the matching service method.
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

public class LogoutModel extends BaseModel {
    private LogoutService logoutService;

    public LogoutModel() {
        logoutService = BBNetwork.getInstance().create(LogoutService.class);
    }

    public Observable<BaseResponse> logout() {
        String url = getHost() + "OAuthApi/Loginout";
        return logoutService.logout(url);
    }

    /**
     * The code is posted under the key CaptchaNo. With Gson, a null captchaNo still adds the key,
     * holding a JSON null.
     */
    public Observable<BaseResponse> deleteAccount(String captchaNo){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("CaptchaNo",captchaNo);
        String url = getHost() + "OAuthApi/DeleteAccount";
        return logoutService.deleteAccount(url,jsonObject);
    }

    public interface  LogoutService{
        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @GET
        Observable<BaseResponse> logout(@Url String url);

        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @POST
        Observable<BaseResponse> deleteAccount(@Url String url, @Body JsonObject jsonObject);
    }
}
