package com.zenlanor.fz.shouyouhelper;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Robolectric's network infos carry no type name; Android names them after their type. */
@Implements(NetworkInfo.class)
public class ShadowNamedNetworkInfo extends ShadowNetworkInfo {
    @RealObject
    private NetworkInfo realInfo;

    @Implementation
    protected String getTypeName() {
        return realInfo.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
