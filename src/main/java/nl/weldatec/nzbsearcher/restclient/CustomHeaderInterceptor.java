/*
 * A Spring interceptor that stamps one fixed User-Agent header on each outgoing request and then
 * lets the request go on unchanged.
 */
package nl.weldatec.nzbsearcher.restclient;

import com.googlecode.androidannotations.annotations.EBean;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Sends every request of the rest template with the same browser User-Agent that the NZB download
 * sends.
 */
@EBean
public class CustomHeaderInterceptor implements ClientHttpRequestInterceptor {

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        // set replaces any User-Agent already on the request rather than adding a second value.
        request.getHeaders().set("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-GB;     rv:1.9.2.13) Gecko/20101203 Firefox/3.6.13 (.NET CLR 3.5.30729)");
        // Hands the request to the next interceptor or to the actual send, and returns that
        // response as it is.
        return execution.execute(request, body);
    }
}
