package com.ralbetec.android.account.base.mvp;

import com.ralbetec.jalnoren.network.BBNetwork;

public class BaseModel {
    /** The account API host, the app's server host setting (ends with "/"). */
    public String getHost() {
        return BBNetwork.getHost();
    }
}
