package com.jalnoren.app;

import android.app.Activity;
import android.os.Bundle;

import com.jalnoren.managers.JalnorenPayManager;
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
    }
}
