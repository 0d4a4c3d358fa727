/*
 * Declares the host services the subscribe module calls: login state and a login request, a parent
 * check answered through a callback, three image-loading forms, game callbacks with or without a
 * cost time, and opening a video web page. SubscribeActivity reaches it through
 * SubscribePao.getBusiness and treats a null result as logged in.
 */
package com.ralbetec.jalnoren.subscribe.api

import android.widget.ImageView
import com.ralbetec.jalnoren.core.image.listener.ImageLoaderListener
import com.ralbetec.jalnoren.core.image.strategy.ImageLoadConfig
import com.ralbetec.jalnoren.subscribe.base.bean.enums.SubscribeVerifyStatus

/**
 * 订阅模块需要的宿主业务：登录、家长验证、图片加载、游戏回调、视频网页
 */
interface ISubscribeBusiness {
    fun isLogin(): Boolean

    fun login()

    fun onParentVerify(result: (SubscribeVerifyStatus) -> Unit)

    fun loadImage(imageView: ImageView?, url: String?, config: ImageLoadConfig?, listener: ImageLoaderListener?)

    fun loadImage(iv: ImageView?, iconUrlString: String?, placeImg: Int)

    fun loadImage(iv: ImageView?, iconUrlString: String?, placeImg: Int, width: Int, height: Int)

    fun gameCallback(codeTag: String?, result: String?, costTime: String?)

    fun gameCallback(codeTag: String?, result: String?)

    fun openVideoWebView(url: String)
}
