/*
 * Gson converter that first scans the raw body for an authentication failure and then turns any
 * parse error into a null result instead of an exception.
 */
package nl.weldatec.nzbsearcher.restclient;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Arrays;

import nl.weldatec.nzbsearcher.exceptions.AuthenticationException;

import org.apache.commons.io.IOUtils;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

public class MyGsonHttpMessageConverter extends GsonHttpMessageConverter {

    public MyGsonHttpMessageConverter() {
        // JSON is also read when the server labels it as HTML, XML or UTF-8 plain text.
        setSupportedMediaTypes(Arrays.asList(MediaType.APPLICATION_JSON,
                MediaType.TEXT_HTML, MediaType.TEXT_XML, MediaType.valueOf("text/plain;charset=utf-8")));
    }

    @Override
    protected Object readInternal(Class<?> clazz, HttpInputMessage inputMessage) throws IOException, HttpMessageNotReadableException {
        String json = IOUtils.toString(inputMessage.getBody());
        // The plain substring check runs before parsing, so a body containing "Incorrect user"
        // anywhere throws AuthenticationException.
        if (json.contains("Incorrect user")) {
            throw new AuthenticationException();
        }
        Gson gson = new Gson();
        Object o = null;
        try {
            // Any exception from Gson makes readInternal return null, so callers must check the
            // result for null.
            o = gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
        return o;
    }
}
