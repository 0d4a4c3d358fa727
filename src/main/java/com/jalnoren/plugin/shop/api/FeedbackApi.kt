package com.jalnoren.plugin.shop.api

import com.ralbetec.jalnoren.bbnetwork.BBListResponse
import com.ralbetec.jalnoren.network.BBNetwork
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The feedback service on the app's server host (BBNetwork.getHost()).
 */
interface FeedbackApi {

    @POST("Feedback/PostFeedback")
    fun postFeedback(@Body body: RequestBody): Observable<BBListResponse<Any>>

    companion object {
        /** Built on the current host setting, so a changed host takes effect at once. */
        @JvmStatic
        fun getService(): FeedbackApi {
            return Retrofit.Builder()
                .baseUrl(BBNetwork.getHost())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(FeedbackApi::class.java)
        }
    }
}
