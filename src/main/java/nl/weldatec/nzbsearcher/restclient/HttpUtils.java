/*
 * Builds an Apache HttpClient for plain and TLS connections whose connection pool can be shared by
 * several threads.
 */
package nl.weldatec.nzbsearcher.restclient;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;

public class HttpUtils {

    /**
     * A plain client without a keystore, for the categories request. SearchFragment may ask for
     * the categories twice at once on one rest template, so the connections are thread safe.
     */
    public static HttpClient getNewHttpClient() {
        BasicHttpParams params = new BasicHttpParams();
        SchemeRegistry registry = new SchemeRegistry();
        // The default ports apply when a URL names no port.
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // The library's default TLS socket factory is used, with no keystore of the app's own.
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // The same empty params object configures both manager and client, so timeouts and pool
        // limits stay at the library defaults.
        return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
    }
}
