/*
 * A RestClientException whose message always reports an incorrect API key.
 */
package nl.weldatec.nzbsearcher.exceptions;

import org.springframework.web.client.RestClientException;

public class AuthenticationException extends RestClientException {

    public AuthenticationException() {
        super("You have an incorrect API key");
    }
}
