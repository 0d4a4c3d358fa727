/*
 * Loads the user's in-app equity list with one GET to InAppApi/GetInAppUserEquity, typed as
 * BaseResponse of InAppGoodsListBean. Unlike the other models here, its path sits under InAppApi
 * rather than OAuthApi. The UserEquityService proxy is taken from BBNetwork in the constructor and
 * reused for the call.
 */
package com.ralbetec.android.account.personalcenter.mvp.model;

import com.ralbetec.android.account.base.bean.InAppGoodsListBean;
import com.ralbetec.android.account.base.mvp.BaseModel;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.jalnoren.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public class UserEquityModel extends BaseModel {

    private UserEquityService mService;

    public UserEquityModel() {
        mService = BBNetwork.getInstance().create(UserEquityService.class);
    }

    public Observable<BaseResponse<InAppGoodsListBean>> getInAppUserEquity() {
        String url = getHost() + "InAppApi/GetInAppUserEquity";
        return mService.getInAppUserEquity(url);
    }

    public interface UserEquityService {
        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @GET
        Observable<BaseResponse<InAppGoodsListBean>> getInAppUserEquity(@Url String url);
    }
}
