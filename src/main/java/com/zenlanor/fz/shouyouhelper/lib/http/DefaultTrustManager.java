/*
 * Checks TLS certificate chains for a task's connections by passing them to the platform's default
 * X509 trust manager, which is looked up once per instance. When no such manager can be obtained,
 * every client or server check fails with a CertificateException and no accepted issuers are
 * reported.
 */
package com.zenlanor.fz.shouyouhelper.lib.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final
class DefaultTrustManager implements X509TrustManager {
    final BaseTask httpRequest;

    /**
     * 系统默认的证书校验，没有时为 null
     */
    private final X509TrustManager defaultTrustManager;

    DefaultTrustManager(BaseTask task) {
        httpRequest = task;
        // The lookup runs in each constructor, so each task builds its own factory; a null result
        // is kept here and handled by the methods below.
        defaultTrustManager = findDefaultTrustManager();
    }

    private static X509TrustManager findDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted CA certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
        }
        // Reached when the factory yields no X509 manager or throws; the error is swallowed and
        // becomes null.
        return null;
    }

    /**
     * Throwing here means a missing system manager rejects every chain instead of letting the
     * check pass.
     */
    private X509TrustManager requireDefaultTrustManager() throws CertificateException {
        if (defaultTrustManager == null) {
            throw new CertificateException("no default trust manager");
        }
        return defaultTrustManager;
    }

    @Override
    public final void checkClientTrusted(X509Certificate chain[], String authType) throws CertificateException {
        requireDefaultTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate chain[], String authType) throws CertificateException {
        requireDefaultTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager != null ? defaultTrustManager.getAcceptedIssuers() : new X509Certificate[0];
    }
}
