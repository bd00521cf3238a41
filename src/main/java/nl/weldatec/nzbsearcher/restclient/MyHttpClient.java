/*
 * Apache HttpClient whose connection manager registers http on port 80 and https on port 443. When
 * both a keystore path and a password are set, https uses a socket factory built from that BKS
 * keystore with strict host name checks. Otherwise it uses the default SSLSocketFactory.
 */
package nl.weldatec.nzbsearcher.restclient;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

public class MyHttpClient extends DefaultHttpClient {
    final Context context;
    private String keystoreLocation, keystorePassword;

    public MyHttpClient(Context context, String keystoreLocation, String keystorePassword) {
        this.context = context;
        this.keystoreLocation = keystoreLocation;
        this.keystorePassword = keystorePassword;
    }

    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // Both values must be non-empty to use the custom keystore, so an empty password alone
        // falls back to the default factory. If building the factory fails, the error is logged
        // and no https scheme is registered.
        if (!StringUtils.isEmpty(keystoreLocation) && !StringUtils.isEmpty(keystorePassword)) {
            try {
                registry.register(new Scheme("https", newSslSocketFactory(), 443));
            } catch (Exception e) {
                Log.e("MyHttpClient", "Could not initialize https manager: " + e.getMessage());
            }
        } else {
            try {
                // without a keystore the system trust store is used
                registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            } catch (Exception e) {
                Log.e("MyHttpClient", "Could not initialize https manager:" + e.getMessage());
            }
        }
        // SingleClientConnManager serves one connection at a time and is built with this client's
        // own params.
        return new SingleClientConnManager(getParams(), registry);
    }

    private SSLSocketFactory newSslSocketFactory() throws Exception {
        KeyStore trusted = KeyStore.getInstance("BKS");
        // The keystore is read from a file path, so the app must be able to read that path. The
        // stream is closed in finally even when load fails, for example on a wrong password.
        InputStream in = new FileInputStream(keystoreLocation);

        try {
            trusted.load(in, keystorePassword.toCharArray());
        } finally {
            in.close();
        }

        SSLSocketFactory sf = new SSLSocketFactory(trusted);
        sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

        return sf;
    }

}
