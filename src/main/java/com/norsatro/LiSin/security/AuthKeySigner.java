package com.norsatro.LiSin.security;

import android.content.Context;

import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Checks that the server at a URL presents one of the app's own certificates (files in assets)
 * before the web service is called. When it does, HTTPS connections trust exactly those
 * certificates from then on.
 */
public class AuthKeySigner {

    /** False for any other server certificate, a failed connection, or a URL that is not https. */
    public Boolean verifyServerCertificates(Context context, String url, List<String> certFiles) {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            List<Certificate> certificates = new ArrayList<>();
            for (String certFile : certFiles) {
                try (InputStream in = context.getAssets().open(certFile)) {
                    Certificate certificate = factory.generateCertificate(in);
                    trusted.setCertificateEntry(certFile, certificate);
                    certificates.add(certificate);
                }
            }
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, trust.getTrustManagers(), null);
            HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
            connection.setSSLSocketFactory(ssl.getSocketFactory());
            connection.setConnectTimeout(20 * 1000);
            try {
                connection.connect();
                if (!certificates.contains(connection.getServerCertificates()[0])) {
                    return false;
                }
            } finally {
                connection.disconnect();
            }
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
