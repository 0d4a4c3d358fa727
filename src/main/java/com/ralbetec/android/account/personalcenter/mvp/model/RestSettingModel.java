/*
 * Reads and writes rest settings through two RestSettings endpoints. A GET returns a
 * RestSettingResult, and a POST sends a RestSettingReq bean as the body. The RestSettingService
 * proxy is created in the constructor and kept in mService, and both methods put getHost() in
 * front of their path.
 */
package com.ralbetec.android.account.personalcenter.mvp.model;

import com.ralbetec.android.account.base.mvp.BaseModel;
import com.ralbetec.android.account.personalcenter.bean.RestSettingReq;
import com.ralbetec.android.account.personalcenter.bean.RestSettingResult;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.jalnoren.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class RestSettingModel extends BaseModel {
    private RestSettingService mService;

    public RestSettingModel() {
        mService = BBNetwork.getInstance().create(RestSettingService.class);
    }

    /**
     * Takes no arguments. The settings arrive typed as RestSettingResult inside BaseResponse.
     */
    public Observable<BaseResponse<RestSettingResult>> getRestSettings(){
        String url = getHost() + "RestSettings/GetRestSettings";
        return mService.getRestSettings(url);
    }

    /**
     * The request bean is serialized as given. The response carries no typed data, only the raw
     * BaseResponse.
     */
    public Observable<BaseResponse> setRestSettings(RestSettingReq restSettingReq){
        String url = getHost() + "RestSettings/SetRestSettings";
        return mService.setRestSettings(url,restSettingReq);
    }

    public interface RestSettingService{
        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @GET
        Observable<BaseResponse<RestSettingResult>> getRestSettings(@Url String url);

        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @POST
        Observable<BaseResponse> setRestSettings(@Url String url, @Body RestSettingReq restSettingReq);
    }
}
