/*
 * Connection kinds from getNetworkType; MOBILE covers every non-Wi-Fi type.
 */
package com.zenlanor.fz.bundle.network;

public enum NetworkType {
    UNAVAIL, WIFI, MOBILE
}
