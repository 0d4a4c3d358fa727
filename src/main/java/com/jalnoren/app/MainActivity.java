/*
 * The main game screen inflates its root layout through view binding and registers itself as App's
 * mainActivity, the fallback of App.getCurAct. Each resume starts a background purchase query and
 * reapplies the eye-care setting, which is read from preferences with "0" as its default.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.os.Bundle;

import com.jalnoren.managers.JalnorenPayManager;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.pc.fragment.appsetting.AppSettingUnit;
import com.ralbetec.jalnoren.pc.fragment.appsetting.common.Keychain;
import com.ralbetec.jalnoren.marketV.databinding.MainBinding;

/**
 * The game's main screen; the engine draws into its root layout.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MainBinding.inflate(getLayoutInflater()).getRoot());
        App.get().mainActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        JalnorenPayManager.INSTANCE.queryPurchasesAsyncByResume();
        AppSettingUnit.showEyeCareModel(SpUtil.getString(Keychain.PC_EYECAREREST, "0"), this);
    }
}
