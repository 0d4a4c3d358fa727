/*
 * Keeps a static reference to the application, tracks which activity is in front, and wires the
 * plug-in modules at startup. onCreate must set instance before anything calls App.get(); C.Path,
 * for one, reads it. It then registers a lifecycle tracker, initialises Once, and registers
 * modules with ModuleManager along with the shop and subscribe hooks. Last, it starts the config
 * and banner loading. getCurAct falls back to mainActivity, which MainActivity sets on itself,
 * when no tracked activity is current.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jalnoren.plugin.appsetting.AppSettingMenu;
import com.jalnoren.plugin.aboutus.BannerDataManager;
import com.jalnoren.plugin.googleplaypurchases.GooglePlayPurchasesDebugPage;
import com.jalnoren.plugin.googleplaypurchases.manager.PurchaseManager;
import com.jalnoren.plugin.shop.impl.ShopCallbackImpl;
import com.jalnoren.plugin.subscribe.impl.RewardVideoImpl;
import com.jalnoren.plugin.subscribe.impl.SoundImpl;
import com.jalnoren.plugin.subscribe.impl.SubscribeBusinessImpl;
import com.jalnoren.plugin.subscribe.impl.SubscribePayImpl;
import com.jalnoren.plugins.ad.AdManager;
import com.jalnoren.plugins.pao.SubscribePao;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.baseservice.impl.ConfigManager;
import com.ralbetec.jalnoren.eshop.ShopManager;
import com.ralbetec.jalnoren.marketV.BuildConfig;
import com.ralbetec.jalnoren.overseas.account.base.AccountManager;
import com.ralbetec.jalnoren.verify.VerifyFormManager;

import jonathanfinerty.once.Once;

/**
 * The game shell's application: keeps the current and main activities and registers the
 * plug-ins that this build holds.
 */
public class App extends Application {

    /**
     * Set in onCreate; it is null until the application has been created.
     */
    private static App instance;

    public Activity curActivity;
    public Activity mainActivity;
    public boolean debug = BuildConfig.DEBUG;

    public static App get() {
        return instance;
    }

    public Activity getCurAct() {
        // Example: after the current activity is destroyed, curActivity is null and the main
        // activity is returned; if both are gone, the result is null.
        return curActivity != null ? curActivity : mainActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that the registrations below, and any code that reaches App.get()
        // while they run, see a non-null instance.
        instance = this;
        registerActivityLifecycleCallbacks(new CurrentActivityTracker());
        Once.initialise(this);

        ModuleManager.register(VerifyFormManager.getInstance());
        ModuleManager.register("GooglePlayPurchases", PurchaseManager.INSTANCE);
        ModuleManager.register("Shop", ShopCallbackImpl.INSTANCE);
        ShopManager.setCallback(ShopCallbackImpl.INSTANCE);
        SubscribePao.INSTANCE.register(new SubscribePayImpl(), new SubscribeBusinessImpl(),
                new RewardVideoImpl(), new SoundImpl());
        ModuleManager.register("Account", AccountManager.INSTANCE);
        ModuleManager.register("AdBase", AdManager.class);

        GooglePlayPurchasesDebugPage.registerDebugPage();
        AppSettingMenu.INSTANCE.showAppSetting();
        ConfigManager.getInstance().requestConfig();
        BannerDataManager.getInstance().loadData();
    }

    /**
     * Created and resumed activities become current. A destroyed activity is cleared from a field
     * only when that field holds it, so destroying an older activity does not drop a newer current
     * one.
     */
    private class CurrentActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            curActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            curActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (curActivity == activity) {
                curActivity = null;
            }
            if (mainActivity == activity) {
                mainActivity = null;
            }
        }
    }
}
