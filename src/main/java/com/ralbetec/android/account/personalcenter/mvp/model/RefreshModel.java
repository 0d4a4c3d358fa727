/*
 * Fetches refreshed login data with one GET to OAuthApi/LoginRefresh and returns an Observable of
 * BaseResponse wrapping a UserBean. The RefreshService proxy is created in the constructor from
 * BBNetwork and reused by loginRefresh.
 */
package com.ralbetec.android.account.personalcenter.mvp.model;

import com.ralbetec.android.account.base.bean.UserBean;
import com.ralbetec.android.account.base.mvp.BaseModel;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.jalnoren.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public class RefreshModel extends BaseModel {

    private RefreshService refreshService;

    public RefreshModel() {
        refreshService = BBNetwork.getInstance().create(RefreshService.class);
    }

    public Observable<BaseResponse<UserBean>> loginRefresh(){
        String url = getHost() + "OAuthApi/LoginRefresh";
        return refreshService.loginRefresh(url);
    }

    /**
     * The request has no body or query, so it is defined only by its URL and the fixed
     * dynamic-header header.
     */
    public interface RefreshService{
        @Headers("dynamic-header:com.ralbetec.jalnoren.android.header.BusinessXXTeaHeader")
        @GET
        Observable<BaseResponse<UserBean>> loginRefresh(@Url String url);
    }
}
