/*
 * Loads X.509 certificates from the app's assets into an empty key store and builds a TLS context
 * that trusts only them. It then opens an HTTPS connection to the URL with that context. The
 * server's own certificate must equal one of the loaded ones; otherwise, or on any exception, the
 * method answers false. On success it installs PinnedSocketFactory as the process-wide default
 * HTTPS socket factory. That factory routes the verified host and port through the pinned context
 * and everything else through the default it replaced, so each success wraps the previous default
 * once more.
 */
package com.norsatro.LiSin.security;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Checks that the server at a URL presents one of the app's own certificates (files in assets)
 * before the web service is called. When it does, HTTPS connections to that server trust exactly
 * those certificates from then on; connections to other servers keep the trust they had.
 */
public class AuthKeySigner {

    /** False for any other server certificate, a failed connection, or a URL that is not https. */
    public Boolean verifyServerCertificates(Context context, String url, List<String> certFiles) {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null initialises an empty store, which must happen before entries can
            // be set.
            trusted.load(null, null);
            List<Certificate> certificates = new ArrayList<>();
            for (String certFile : certFiles) {
                // The asset name is the alias, so repeating a name overwrites that entry; a
                // missing asset throws IOException and the method answers false.
                try (InputStream in = context.getAssets().open(certFile)) {
                    Certificate certificate = factory.generateCertificate(in);
                    trusted.setCertificateEntry(certFile, certificate);
                    certificates.add(certificate);
                }
            }
            // The trust managers see only the asset certificates, so a handshake fails unless the
            // server's chain leads to one of them.
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, trust.getTrustManagers(), null);
            // A URL that is not https yields a plain HttpURLConnection, and the cast throws
            // ClassCastException, which ends in false.
            HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
            connection.setSSLSocketFactory(ssl.getSocketFactory());
            // Bounds only the connect phase at 20 seconds; no read timeout is set.
            connection.setConnectTimeout(20 * 1000);
            try {
                connection.connect();
                // Index 0 is the server's own certificate, so this is stricter than the trust
                // check: a server whose chain ends at an asset CA but whose own certificate is not
                // an asset still fails.
                if (!certificates.contains(connection.getServerCertificates()[0])) {
                    return false;
                }
            } finally {
                // Runs on both outcomes; the certificates were read before this point.
                connection.disconnect();
            }
            // Reached only after the match, so a failed check leaves the global default untouched;
            // later HttpsURLConnections that set no factory of their own pass through this
            // wrapper.
            HttpsURLConnection.setDefaultSSLSocketFactory(new PinnedSocketFactory(connection.getURL(), ssl.getSocketFactory(),
                    HttpsURLConnection.getDefaultSSLSocketFactory()));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Sends connections to the verified server through the pinned context, all others through the earlier default. */
    private static class PinnedSocketFactory extends SSLSocketFactory {
        private final String host;
        private final int port;
        private final SSLSocketFactory pinned;
        private final SSLSocketFactory others;

        PinnedSocketFactory(URL url, SSLSocketFactory pinned, SSLSocketFactory previous) {
            host = url.getHost();
            port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
            this.pinned = pinned;
            // If the current default already pins this same host and port, its fallback is taken
            // directly, so re-verifying one server does not nest wrappers for it.
            others = previous instanceof PinnedSocketFactory && ((PinnedSocketFactory) previous).host.equalsIgnoreCase(host)
                    && ((PinnedSocketFactory) previous).port == port ? ((PinnedSocketFactory) previous).others : previous;
        }

        private SSLSocketFactory pick(String host, int port) {
            // The host compares case-insensitively and the port must match exactly; every other
            // pair goes to the earlier default.
            return this.host.equalsIgnoreCase(host) && this.port == port ? pinned : others;
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            // Used when TLS is layered over an existing socket, such as a proxy tunnel; the choice
            // follows the target host and port given.
            return pick(host, port).createSocket(socket, host, port, autoClose);
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return pick(host, port).createSocket(host, port);
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return pick(host, port).createSocket(host, port, localHost, localPort);
        }

        @Override
        public Socket createSocket(InetAddress address, int port) throws IOException {
            // These forms compare the numeric address text, so they reach the pinned context only
            // when the URL named the server by that same address text.
            return pick(address.getHostAddress(), port).createSocket(address, port);
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return pick(address.getHostAddress(), port).createSocket(address, port, localAddress, localPort);
        }

        @Override
        public String[] getDefaultCipherSuites() {
            // Both cipher suite lists come from the pinned context, whichever host is later
            // connected.
            return pinned.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return pinned.getSupportedCipherSuites();
        }
    }
}
