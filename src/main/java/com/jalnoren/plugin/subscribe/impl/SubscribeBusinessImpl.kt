/*
 * Serves the subscription module's business needs from app-level services: login state and login
 * UI from AccountManager, parental verification, image loading through BBImageLoader, game
 * callbacks and a video web page. Methods that need UI take App's current activity at call time,
 * so they depend on an activity being in front.
 */
package com.jalnoren.plugin.subscribe.impl

import android.text.TextUtils
import android.widget.ImageView
import com.jalnoren.activity.CommonVideoWebViewActivity
import com.jalnoren.app.App
import com.jalnoren.managers.BBImageLoader
import com.jalnoren.utils.BBCommonHelp
import com.jalnoren.utils.GameCallbackManager
import com.ralbetec.jalnoren.core.image.listener.ImageLoaderListener
import com.ralbetec.jalnoren.core.image.strategy.ImageLoadConfig
import com.ralbetec.jalnoren.overseas.account.base.AccountManager
import com.ralbetec.jalnoren.subscribe.api.ISubscribeBusiness
import com.ralbetec.jalnoren.subscribe.base.bean.enums.SubscribeVerifyStatus

/**
 * 功能:组件化订阅中间业务
 */
class SubscribeBusinessImpl : ISubscribeBusiness {


    override fun isLogin(): Boolean {
        return AccountManager.getData().isLogin()
    }


    override fun login() {
        AccountManager.getUi().login(App.get().getCurAct()).show()
    }


    /**
     * The verify dialog's success and failure callbacks become SUCCESS and FAIL. The last lambda
     * passes 8 to setTitleKind on the object it is given.
     */
    override fun onParentVerify(result: (SubscribeVerifyStatus) -> Unit) {
        BBCommonHelp.showVerify(App.get().curAct, {
            result(SubscribeVerifyStatus.SUCCESS)
        }, {
            result(SubscribeVerifyStatus.FAIL)
        }, { it.setTitleKind(8) })
    }

    override fun loadImage(
        imageView: ImageView?,
        url: String?,
        config: ImageLoadConfig?,
        listener: ImageLoaderListener?
    ) {
        BBImageLoader.loadImage(imageView, url, config, listener)
    }

    /**
     * A null or empty URL shows the placeholder directly without calling the loader; if the view
     * is also null, nothing happens.
     */
    override fun loadImage(iv: ImageView?, iconUrlString: String?, placeImg: Int) {
        if (TextUtils.isEmpty(iconUrlString)) {
            iv?.setImageResource(placeImg)
            return
        }
        BBImageLoader.loadImage(iv, iconUrlString, placeImg)
    }

    override fun loadImage(
        iv: ImageView?,
        iconUrlString: String?,
        placeImg: Int,
        width: Int,
        height: Int
    ) {
        if (TextUtils.isEmpty(iconUrlString)) {
            iv?.setImageResource(placeImg)
            return
        }
        // The same placeholder serves as both the loading image and the error image, and the load
        // is sized to width by height with no listener attached.
        BBImageLoader.loadImage(
            iv, iconUrlString, ImageLoadConfig.Builder().setErrorResId(placeImg)
                .setPlaceHolderResId(placeImg)
                .setSize(ImageLoadConfig.OverrideSize(width, height)).build(), null
        )
    }

    override fun gameCallback(codeTag: String?, result: String?, costTime: String?) {
        GameCallbackManager.gameCallback(codeTag, result, costTime)
    }

    override fun gameCallback(codeTag: String?, result: String?) {
        GameCallbackManager.gameCallback(codeTag, result)
    }

    override fun openVideoWebView(url: String) {
        // With no current activity, nothing opens and the call is silently dropped.
        App.get().getCurAct()?.let {
            CommonVideoWebViewActivity.toActivity(
                it, false, url
            )
        }
    }
}
