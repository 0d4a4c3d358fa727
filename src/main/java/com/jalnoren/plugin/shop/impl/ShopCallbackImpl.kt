/*
 * Connects the generic shop module to this app: the shop calls these hooks to cache its page and
 * detail json, open policy, feedback, record and restore screens, show reward ads, run
 * verification and start payments. Cached json lives in preferences through SpUtil, and a bundled
 * asset serves as the fallback for the page config when nothing is stored. Results travel back to
 * the game through GameCallbackManager under string event names, and a payment success is sent as
 * a json object carrying paySType. The feedback, transaction-record, restore and protocol hooks
 * check NetUtil first and show the localized network-error toast instead of continuing. Several
 * hooks branch on ApkUtil.isInternationalApp(), and a number of them return fixed values or do
 * nothing.
 */
package com.jalnoren.plugin.shop.impl

import android.app.Activity
import android.text.TextUtils
import com.jalnoren.app.App
import com.jalnoren.plugin.shop.R
import com.jalnoren.plugin.shop.dialog.FeedbackDialog
import com.jalnoren.plugin.shop.manager.PolicyManager
import com.jalnoren.plugin.shop.manager.ProductInfoManager
import com.jalnoren.plugin.shop.manager.PurchaseManager
import com.jalnoren.plugin.shop.manager.RestoreManager
import com.jalnoren.plugin.shop.manager.ShopStateManager
import com.jalnoren.plugin.shop.view.CustomerFeedbackDialog
import com.jalnoren.plugins.ad.AdManager
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.BBCommonHelp
import com.jalnoren.utils.GameCallbackManager
import com.jalnoren.utils.NetUtil
import com.jalnoren.utils.SpUtil
import com.jalnoren.utils.UIUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralbetec.jalnoren.base.proxy.JsonUtil
import com.ralbetec.jalnoren.bbnetwork.BBResponse
import com.ralbetec.jalnoren.eshop.ShopCallback
import com.ralbetec.jalnoren.eshop.ShopManager
import com.ralbetec.jalnoren.eshop.analyse.EshopPurchaseTraceManager
import com.ralbetec.jalnoren.eshop.bean.EshopAnalyse
import com.ralbetec.jalnoren.eshop.bean.EshopPayDataBean
import com.ralbetec.jalnoren.eshop.bean.EshopUnlockBean
import com.ralbetec.jalnoren.utils.AssetsUtil
import com.ralbetec.jalnoren.utils.ToastUtil
import io.reactivex.functions.Consumer
import org.json.JSONObject

/**
 *
 * 描述：商城callback接口的实现
 */
object ShopCallbackImpl : ShopCallback {

    /**
     * Preference keys for the cached shop page and detail json; in this object, the two setters
     * below are the only writers.
     */
    private const val PAGE_JSON_KEY = "SP_KEY_SHOP_PAGE_JSON"
    private const val DETAIL_JSON_KEY = "SP_KEY_SHOP_DETAIL_JSON"

    override fun getShopPageJsonFromLocal(): String {
        // A stored value wins. The asset is parsed only when nothing is stored, and its result is
        // not written back, so the asset is read again on each call until setShopPageJsonToLocal
        // stores something.
        var json = SpUtil.getString(PAGE_JSON_KEY, "")
        try {
            if (json.isNullOrEmpty()) {
                val pageText = AssetsUtil.getAssetsString(App.get(), "jalnoren_main/ShopConfig_Oversea.json") ?: ""
                // The asset holds a full BBResponse wrapper; only its data part is serialized
                // again and returned.
                val type = object : TypeToken<BBResponse<PageConfig?>?>() {}.type
                val pageResponse = Gson().fromJson<BBResponse<PageConfig?>>(pageText, type)
                json = Gson().toJson(pageResponse.data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    override fun setShopPageJsonToLocal(json: String) {
        // Blank input is ignored, so a blank value never replaces a cached one.
        if (!json.isBlank()) {
            SpUtil.putString(PAGE_JSON_KEY, json)
        }
    }

    override fun getShopDetailJsonFromLocal(): String {
        return SpUtil.getString(DETAIL_JSON_KEY, "")
    }

    override fun setShopDetailJsonToLocal(json: String) {
        if (!json.isBlank()) {
            SpUtil.putString(DETAIL_JSON_KEY, json)
        }
    }

    override fun onCloseShop(tag: String?, completed: Boolean) {
        //关闭商城自定义处理
        if (!completed) {
            GameCallbackManager.gameCallback("MATRIXPROPMALL_CLOSE_CALLBACK")
        }
        ShopStateManager.getInstance().reset()
    }

    override fun onPrivacyPolicy(activity: Activity) {
        PolicyManager.showPrivacyPolicy(activity)
    }

    override fun onTermsOfService(activity: Activity) {
        PolicyManager.showTermsOfService(activity)
    }

    override fun onUserFeedback(activity: Activity) {
        if (!NetUtil.isNetActive()) {
            ToastUtil.showToastLong(getNetErrorMessage())
            return
        }
        // International builds get FeedbackDialog, and all other builds get
        // CustomerFeedbackDialog.
        if (ApkUtil.isInternationalApp()) {
            FeedbackDialog(activity).show()
        } else {
            CustomerFeedbackDialog(activity).show()
        }
    }



    override fun onTransactionRecord(activity: Activity) {
        if (!NetUtil.isNetActive()) {
            ToastUtil.showToastLong(getNetErrorMessage())
            return
        }
        // Passes the purchases currently owned according to PurchaseManager to the records screen.
        ShopManager.openShopRecordsActivity(activity, PurchaseManager.getOwnedPurchases())
    }

    override fun onRestorePurchases(activity: Activity) {
        //补单流程
        if (ApkUtil.isInternationalApp()) {
            return
        }
        if (!NetUtil.isNetActive()) {
            ToastUtil.showToastLong(getNetErrorMessage())
            return
        }
        RestoreManager.getInstance().restorePurchases()
    }

    override fun showRewordVideo(allowFallback: Boolean, isVoiceOn: Boolean): Boolean {
        // allowFallback and isVoiceOn are not read; the return value tells the shop whether an ad
        // was actually shown, and it is false when none is loaded.
        val ret = AdManager.rewordVideo.isLoaded()
        if (ret) {
            AdManager.rewordVideo.show()
        }
        return ret
    }

    override fun onVerify(onSuccess: () -> Unit, onFail: () -> Unit) {
        // The caller's callback runs first, and then the matching verify result is traced; the
        // trailing lambda configures the dialog's titleKind and place for this shop.
        BBCommonHelp.showVerify(App.get().curAct,{
            //成功
            onSuccess.invoke()
            EshopPurchaseTraceManager.get().getImp().onVerifySuccess()
        },{
            //失败
            onFail.invoke()
            EshopPurchaseTraceManager.get().getImp().onVerifyFail()
        }){
            it.titleKind = 9
            it.place = "内购商城"
        }
    }

    override fun isRewardLoad(): Boolean = AdManager.rewordVideo.isLoaded()

    override fun gameCallback(bean: EshopUnlockBean) {
        GameCallbackManager.gameCallback("CAMERA_CALLBACK_UNLOCK", "RESULT", JsonUtil.toJson(bean))
    }

    override fun getComProductInfo(ids: List<String>, consumer: Consumer<Map<String, String>>) {
        // Outside international builds the consumer is never called, so callers must not wait on
        // it there.
        if (ApkUtil.isInternationalApp()) {
            ProductInfoManager.getInstance().getProductInfo(ids, consumer)
        }
    }

    override fun needLimitMemoryUsage(): Boolean {
        return UIUtil.needLimitMemoryUsage()
    }

    /**
     * Fixed answers: pay info is always reloaded, an empty price is returned for every package,
     * and hasCache below always reports true.
     */
    override fun reloadPayInfo() = true

    override fun preloadRewardVideo() {
    }

    override fun getPrice(packageID: String) = ""

    override fun synUserInfo(type: Int, value: String?) {
    }

    override fun openProtocol(url: String, type: Int, urlType: Int) {
        if (!NetUtil.isNetActive()) {
            ToastUtil.showToastLong(getNetErrorMessage())
            return
        }
        if (!TextUtils.isEmpty(url)) {
            try {
                // Calls the static PlatformSystem.openProtocol through reflection, hence the null
                // receiver. type and urlType are not forwarded, the second argument is always "4",
                // and a missing class or method is only logged.
                val platformSystem = Class.forName("com.jalnoren.bbmodule.system.jni.PlatformSystem")
                val openProtocol = platformSystem.getMethod("openProtocol", String::class.java, String::class.java)
                openProtocol.invoke(null, url, "4")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onRewardResult(result: Boolean) {
        // Only a granted reward is reported, as a pay success with paySType 6; a failed reward
        // sends nothing.
        if (result) {
            val json = JSONObject()
            json.put("paySType", 6)
            GameCallbackManager.gameCallback("CAMERA_CALLBACK_PAY_SUCCEED", "RESULT", json.toString())
        }
    }

    /**
     * Both the contact-us entry and the restore entry are hidden in the shop.
     */
    override fun isShowContactUs(): Boolean {
        return false
    }

    override fun isShowRestore(): Boolean {
        return false
    }

    override fun onPayCallback(payType: Int, result: Boolean, msg: String) {
        // msg is not read, and failures produce no game callback; on success the game receives
        // {"paySType": payType} under CAMERA_CALLBACK_PAY_SUCCEED.
        if (result) {
            val json = JSONObject()
            json.put("paySType", payType)
            GameCallbackManager.gameCallback("CAMERA_CALLBACK_PAY_SUCCEED", "RESULT", json.toString())
        }
    }

    override fun registerUnreadNumber(onChange: (Int) -> Unit) {

    }

    override fun unregisterUnreadNumber() {

    }

    override fun onExposure(position: Int, protocol: String) {
        EshopPurchaseTraceManager.get().getImp().onExposure(position, protocol)
    }

    //缓存一定存在
    override fun hasCache(): Boolean {
        return true
    }

    override fun onPay(activity: Activity, payDataBean: EshopPayDataBean?, analyse: EshopAnalyse) {
        if (!NetUtil.isNetActive()) {
            ToastUtil.showToastLong("网络异常，请检查网络配置")
        }
        PurchaseManager.purchase(payDataBean, analyse,
            object : PayResultCallback(payDataBean) {
                // PayResultCallback's own handling runs first through super, and then the result
                // is logged by protocol and cached together with the pay data and source.
                override fun onSuccess() {
                    super.onSuccess()
                    ShopAnalyse.payResult(analyse.protocol, true)
                    ShopAnalyse.payResultCache(payDataBean,analyse.source, true)
                }

                override fun onFailed() {
                    super.onFailed()
                    ShopAnalyse.payResult(analyse.protocol, false)
                    ShopAnalyse.payResultCache(payDataBean,analyse.source, false)
                }
            })
    }

    /**
     * Resolves the localized eshop_net_error text through the application object, so no Activity
     * is needed.
     */
    fun getNetErrorMessage(): String {
        //网络异常
        return App.get().getResources().getString(R.string.eshop_net_error)
    }
}
