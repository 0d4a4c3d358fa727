/*
 * Controls an optional entry icon configured in the cloud. The icon stays hidden until two things
 * have happened, in either order: Glide has finished loading the image and markExposed has been
 * called. updateVisibility merges these two flags and records an exposure event at the moment the
 * view goes from GONE to VISIBLE. A click records an event and opens the configured URL in a
 * browser, first through a verify dialog when the config asks for it. hideIcon clears the exposed
 * flag, so a later markExposed shows the icon again and records a new exposure.
 */
package com.jalnoren.plugin.magicview.customicon;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalnoren.app.App;
import com.jalnoren.config.ConfigConstants;
import com.jalnoren.plugin.magicview.bean.ContactPushIconBean;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBCommonHelp;
import com.jalnoren.utils.ClickUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralbetec.jalnoren.base.proxy.AnalysisManager;
import com.ralbetec.jalnoren.baseservice.impl.ConfigManager;
import com.ralbetec.jalnoren.utils.BBAnimatorUtil;

import java.util.List;

/**
 * Description: 自定义图标入口管理
*/
public class GoogleCustomIconEnterManager {

    private static final String TAG = "GoogleCustomIconEnterManager";

    /**
     * 控件
     */
    private ImageView iconView;
    /**
     * 图标配置
     */
    private ContactPushIconBean iconBean;

    /**
     * 图标是否加载完成
     */
    private boolean iconLoaded = false;
    /**
     * 是否曝光
     */
    private boolean exposed = false;

    /**
     * 根据后台配置控制入口控件显示，点击时直接跳转或先显示验证
     *
     * @param iconView 控件
     */
    public GoogleCustomIconEnterManager(ImageView iconView) {
        // Any exception during setup is only printed, leaving whatever state was set before it.
        try{
            // Returning before iconView is stored makes hideIcon, markExposed and openLink no-ops
            // for this instance.
            if (GooglePlayPurchasesPao.INSTANCE.getPlugin() == null) {
                return;
            }
            if(iconView == null){
                return;
            }
            this.iconView = iconView;
            //初始化时不显示,需要曝光和图标加载完成，顺序不分先后
            iconView.setVisibility(View.GONE);
            //读取云端配置
            List<ContactPushIconBean> list = ConfigManager.getInstance().getAllConfig(ConfigConstants.WelcomeScene_Push_Icon, ContactPushIconBean.class);
            // With no config the view stays GONE. markExposed can then set the exposed flag but
            // never shows the view, because iconLoaded stays false.
            if(list==null || list.isEmpty()){
                return;
            }
            // Only the first config entry is used.
            iconBean = list.get(0);
            // When showIcon is false no image is loaded and no listeners are set, so the view
            // stays GONE.
            if(iconBean != null && iconBean.showIcon()){
                // The load is bound to the app's current activity rather than to the view's own
                // context.
                Glide.with(App.get().curActivity)
                        .load(iconBean.getIcon())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // A failed load leaves iconLoaded false, so later markExposed
                                // calls cannot show the icon.
                                iconView.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                updateVisibility(false, true);
                                // Returning false lets Glide go on to set the drawable into
                                // iconView.
                                return false;
                            }
                        })
                        .into(iconView);

                //控件点击缩放和音效
                iconView.setOnTouchListener(new BBAnimatorUtil.OnScaleAndSoundTouchListener());
                //控件点击事件
                iconView.setOnClickListener(view -> {
                    // Ignores rapid repeat clicks before any event is recorded.
                    if (ClickUtils.isFastDoubleClick()) {
                        return;
                    }
                    //点击事件
                    AnalysisManager.aiolos().recordEvent("QA0AE8389_5867_8431_385A_5E4D95E88406", iconBean.getTitle(), iconBean.getUrl());
                    if(iconBean != null && iconBean.showVerify()){
                        //需要验证后跳转
                        BBCommonHelp.INSTANCE.showVerify(App.get().getCurAct(), it -> {
                            // openLink runs from the verify callback, so the browser opens only
                            // when that callback is invoked.
                            openLink();
                            return null;
                        }, null, null);
                    }else{
                        //直接跳转
                        openLink();
                    }
                });

            }


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 打开事件
     */
    public void openLink(){
        // A missing config or an empty URL makes the click do nothing beyond the recorded event.
        if(iconBean != null && !TextUtils.isEmpty(iconBean.getUrl())){
            ApkUtil.openBrowser(iconBean.getUrl(), 0);
        }
    }

    /**
     * 隐藏
     */
    public void hideIcon(){
        // Only the exposed flag is cleared and iconLoaded is kept. If the image has not loaded
        // yet, the view is not touched, because it is still GONE.
        exposed = false;
        if(iconView != null && iconLoaded){
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * 标记曝光状态
     */
    public void markExposed() {
        // Sets only the exposed flag; the view becomes visible here only if the image has already
        // loaded.
        updateVisibility(true, false);
    }

    /**
     * 更新显示状态
     *
     * @param exposureFlag   曝光标记
     * @param loadedFlag 图标加载完成标记
     */
    private void updateVisibility(boolean exposureFlag, boolean loadedFlag) {
        // iconView is null when construction returned early, so no state changes.
        if (iconView == null) {
            return;
        }
        if (exposureFlag) {
            exposed = true;
        }
        if (loadedFlag) {
            iconLoaded = true;
        }
        // Requiring GONE keeps the exposure event to one per showing. For example, two markExposed
        // calls after loading: the first shows the view and records the event, the second sees
        // VISIBLE and does nothing.
        if (iconLoaded && exposed && iconView.getVisibility() == View.GONE) {
            iconView.setVisibility(View.VISIBLE);
            AnalysisManager.aiolos().recordEvent("K4AB5732D_9E76_DB3B_0B83_C79CC970CA6A", iconBean.getTitle(), iconBean.getUrl());
        }
    }

}
