package nl.weldatec.nzbsearcher.restclient;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtils {

    /**
     * A plain client without a keystore, for the categories request.
     */
    public static HttpClient getNewHttpClient() {
        return new DefaultHttpClient();
    }
}
