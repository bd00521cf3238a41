/*
 * A byte-array converter widened from its defaults to the NZB type and the content types that
 * indexers send back.
 */
package nl.weldatec.nzbsearcher.restclient;

import java.util.Arrays;

import org.springframework.http.MediaType;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;

/**
 * Reads an NZB file as bytes, whether the indexer serves it as application/x-nzb or as one of the
 * generic types that indexers answer with.
 */
public class MyNzbHttpMessageConverter extends ByteArrayHttpMessageConverter {

    public MyNzbHttpMessageConverter() {
        // This replaces the parent's list of types, so a response is read as byte[] only when its
        // content type is one of these six.
        setSupportedMediaTypes(Arrays.asList(MediaType.valueOf("application/x-nzb"),
                MediaType.APPLICATION_OCTET_STREAM, MediaType.APPLICATION_XML, MediaType.TEXT_XML,
                MediaType.TEXT_HTML, MediaType.TEXT_PLAIN));
    }
}
