package com.solberix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solberix.helpers.PreferenceHelper;

import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class NetworkUtils {

    /**
     * Asks the connectivity service of the context given to PreferenceHelper.initialize.
     */
    public static boolean isInternetAvailable() {
        ConnectivityManager manager = (ConnectivityManager) PreferenceHelper.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Makes HTTPS connections use the platform's TLS context with its default key and trust managers.
     */
    public static void enableSslSupport() throws GeneralSecurityException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, null, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }
}
