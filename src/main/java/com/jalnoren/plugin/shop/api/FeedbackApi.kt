package com.jalnoren.plugin.shop.api

import com.ralbetec.jalnoren.bbnetwork.BBListResponse
import com.ralbetec.jalnoren.network.BBNetwork
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The feedback service on the app's server host (BBNetwork.getHost()).
 */
interface FeedbackApi {

    @POST("Feedback/PostFeedback")
    fun postFeedback(@Body body: RequestBody): Observable<BBListResponse<Any>>

    companion object {
        /** On the app's Retrofit, which follows the current host setting. */
        @JvmStatic
        fun getService(): FeedbackApi = BBNetwork.getInstance().create(FeedbackApi::class.java)
    }
}
