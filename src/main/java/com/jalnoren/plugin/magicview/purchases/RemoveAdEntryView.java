/*
 * Drives the welcome-page entry that leads to the remove-ads purchase page. The constructor binds
 * the view only when the purchases plugin is present, the AdBase module is loaded and the app is
 * not the hero package. updateEntry, which refresh also calls, runs a chain of checks that hides
 * the view at the first one that fails: config show flag, membership, existing purchases, show
 * type 100 and which remove-ad products are offered. If every check passes, it picks an icon from
 * what the user already owns, installs the click handler, makes the view visible, reports exposure
 * and loads any configured remote image.
 */
package com.jalnoren.plugin.magicview.purchases;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.base.ConstTag;
import com.jalnoren.bean.RemoveAdEntryConfigBean;
import com.jalnoren.helper.BBPayHelper;
import com.jalnoren.managers.BBImageLoader;
import com.jalnoren.managers.JalnorenPayManager;
import com.jalnoren.plugin.magicview.R;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.plugins.pao.RemoveAdsPao;
import com.jalnoren.utils.ClickUtils;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.base.proxy.AnalysisManager;
import com.ralbetec.jalnoren.base.proxy.JsonUtil;
import com.ralbetec.jalnoren.core.image.strategy.ImageLoadConfig;
import com.ralbetec.jalnoren.subscribe.base.bean.SubscribeSourceRouteBean;
import com.ralbetec.jalnoren.utils.BBAnimatorUtil;

import java.util.List;

/**
 * Description:  欢迎页公共组件，支付跳转的入口
 */
public class RemoveAdEntryView {

    /**
     * 去广告入口View
     */
    private ImageView entryView;

    /**
     * 去广告入口配置
     */
    private RemoveAdEntryConfigBean.WelcomeRight welcomeRight;

    /**
     * tag
     */
    private String entryTag = "google_purchase_enter_tag";

    /**
     * 是否已经上报曝光
     */
    private boolean exposureReported = false;

    /**
     * Every early return leaves entryView null, which turns updateEntry, refresh and hideEntry
     * into no-ops.
     */
    public RemoveAdEntryView(ImageView entryView) {
        if (GooglePlayPurchasesPao.INSTANCE.getPlugin() == null) {
            return;
        }

        if (!ModuleManager.contain("AdBase")) {
            return;
        }

        if (isHeroApp()) {
            //英雄的包不处理入口
            return;
        }

        // A missing config is replaced by a default WelcomeRight, so once the view is bound,
        // welcomeRight is never null.
        welcomeRight = RemoveAdEntryConfigBean.Companion.create().getWelcomeRight();
        if (welcomeRight == null) {
            welcomeRight = new RemoveAdEntryConfigBean.WelcomeRight();
        }

        this.entryView = entryView;
        entryView.setOnTouchListener(new BBAnimatorUtil.OnScaleAndSoundTouchListener());
    }

    /**
     * 是英雄的包吗
     */
    private boolean isHeroApp() {
        // Compares the running package name with the hero package id.
        return TextUtils.equals("com.ralbetec.jalnoren.hero", App.get().getPackageName());
    }

    /**
     * 加载图标
     */
    private void loadEntryImage() {
        if (entryView == null) {
            return;
        }
        if (welcomeRight == null) {
            return;
        }
        int defaultImage = R.drawable.magic_view_purchase_btn;
        String entryImage = welcomeRight.getEntryImage();
        // With no configured image the drawable chosen in updateEntry stays. With one, a failed
        // load shows the default purchase button, whichever state icon had been chosen.
        if (!TextUtils.isEmpty(entryImage)) {
            ImageLoadConfig.Builder builder = new ImageLoadConfig.Builder()
                    .setErrorResId(defaultImage);
            BBImageLoader.loadImage(entryView, entryImage, builder.build());
        }
    }

    /**
     * 上报曝光
     */
    private void reportExposure() {
        if (entryView == null) {
            return;
        }
        // The network-tagged exposure event is recorded on every call. The entryExposure report
        // below is sent only once per instance, guarded by exposureReported.
        recordEntryEvent("O3DBCA85E_C36A_299A_F39B_EF714006975E");
        //曝光上报
        if (!exposureReported) {
            RemoveAdsPao.INSTANCE.entryExposure(new SubscribeSourceRouteBean("首页", "首页去广告入口"));
            exposureReported = true;
        }
    }

    /**
     * 展示购买页面
     */
    private void showRemoveAdPage() {
        if (welcomeRight == null) {
            return;
        }
        //点击事件
        recordEntryEvent("M8167218B_193B_E5EC_D8ED_B7BF60D07C9C");
        // The click event is recorded before the network check, so offline clicks are still
        // counted; they end with a toast and no page.
        if (!NetUtil.isNetActive()) {
            ToastUtil.showToastLong(UIUtil.getString(R.string.setting_net));
            return;
        }
        // Passes the configured show type through unchanged to RemoveAdsPao.
        RemoveAdsPao.INSTANCE.showWithConfig(welcomeRight.getShowType(), false, new SubscribeSourceRouteBean("首页", "首页去广告入口"));
    }

    /**
     * 尝试重新刷新
     */
    public void refresh() {
        updateEntry();
    }

    public void hideEntry() {
        if (entryView == null) {
            return;
        }
        entryView.setVisibility(View.INVISIBLE);
    }

    /**
     * 更新入口
     */
    public void updateEntry() {
        if (entryView == null) {
            return;
        }
        // The visibility is captured before any change so that the event near the end is recorded
        // only when the entry was not already visible.
        int visibility = entryView.getVisibility();
        if (welcomeRight == null) {
            return;
        }

        if (!welcomeRight.isShow()) {
            entryView.setVisibility(View.INVISIBLE);
            logEntry("后台配置不展示");
            return;
        }

        if (BBPayHelper.isMembers()) {
            entryView.setVisibility(View.INVISIBLE);
            logEntry("是订阅会员，不展示");
            return;
        }
        List purchasedBeans = JalnorenPayManager.INSTANCE.queryPurchases(true);
        logEntry("获取到的数据是：" + JsonUtil.toJson(purchasedBeans));
        // A null or empty purchase list skips this check. Any purchase while hasRemoveAll is false
        // hides the entry.
        if (purchasedBeans != null && !purchasedBeans.isEmpty()) {
            if (!RemoveAdsPao.INSTANCE.hasRemoveAll()) {
                logEntry("用户购买了内购，并且只有全解锁");
                entryView.setVisibility(View.INVISIBLE);
                return;
            }
        }

        // A show type of 100 additionally requires needShowAdView.
        if (welcomeRight.getShowType() == 100 && !RemoveAdsPao.INSTANCE.needShowAdView()) {
            entryView.setVisibility(View.INVISIBLE);
            return;
        }

        // Both products are offered. The icon is the buy button when none of unlock-all, no-ad or
        // union VIP applies, and the success icon with unlock-all. Otherwise it is the unlock-all
        // icon; for example, no-ad without unlock-all shows the unlock-all icon.
        if (RemoveAdsPao.INSTANCE.hasRemoveAd() && RemoveAdsPao.INSTANCE.hasRemoveAll()) {
            //都有，四个状态
            if (!BBPayHelper.isUnlockAll() && !BBPayHelper.isNoAd() && !BBPayHelper.isUnionVip()) {
                entryView.setImageResource(R.drawable.magic_view_purchase_btn);
            } else if (BBPayHelper.isUnlockAll()) {
                entryView.setImageResource(R.drawable.magic_view_purchase_success);
            } else {
                entryView.setImageResource(R.drawable.magic_view_purchase_unlock_all);
            }

        } else if (RemoveAdsPao.INSTANCE.hasRemoveAd()) {
            if (BBPayHelper.isNoAd()) {
                entryView.setImageResource(R.drawable.magic_view_purchase_success);
            } else {
                entryView.setImageResource(R.drawable.magic_view_purchase_btn);
            }
        } else if (RemoveAdsPao.INSTANCE.hasRemoveAll()) {
            if (BBPayHelper.isUnlockAll()) {
                entryView.setImageResource(R.drawable.magic_view_purchase_success);
            } else {
                entryView.setImageResource(R.drawable.magic_view_purchase_unlock_all);
            }
        } else {
            // Neither product is offered, so welcomeNeedShow alone decides whether the entry
            // shows.
            boolean welcomeNeedShow = RemoveAdsPao.INSTANCE.welcomeNeedShow();
            if (welcomeNeedShow) {
                logEntry("有商城或者有订阅，展示入口");
                entryView.setImageResource(R.drawable.magic_view_purchase_btn);
            } else {
                entryView.setVisibility(View.INVISIBLE);
                return;
            }
        }

        // The listener is replaced on each update. Membership is checked again at click time
        // because it may change after the entry is shown.
        entryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastDoubleClick(view)) {
                    return;
                }
                AnalysisManager.recordEvent("JB32B5A23_5A28_B419_5EF7_D93BDB4B3567", "谷歌_" + BBHelper.getAppContext().getString(R.string.app_name));
                if (BBPayHelper.isMembers()) {
                    logEntry("已经是订阅了 点击无效");
                    return;
                }
                showRemoveAdPage();
            }
        });
        if (visibility != View.VISIBLE) {
            AnalysisManager.recordEvent("REE8DC24B_10B7_EFA6_6BD0_74D4ED2EF4C2", "谷歌_" + BBHelper.getAppContext().getString(R.string.app_name));
        }
        entryView.setVisibility(View.VISIBLE);
        // Exposure is reported on every visible update. loadEntryImage then runs last, so a
        // configured remote image replaces the state icon set above.
        reportExposure();
        loadEntryImage();
    }

    /**
     * Tags the event with whether the network was active at the moment of recording.
     */
    private void recordEntryEvent(String eventId) {
        String network = "有网络";
        if (!NetUtil.isNetActive()) {
            network = "无网络";
        }
        AiolosAnalytics.get().recordEvent(eventId, network);
    }

    /**
     * 入口log
     *
     * @param message
     */
    private void logEntry(String message) {
        ConstTag.INSTANCE.log("remove_ad_entry_tag", message, "欢迎页入口");
    }

}
