/*
 * Calls MyRestClient_ against a StandInServers instance. With only
 * MyCategoriesHttpMessageConverter installed, the response is parsed into a category tree whose TV
 * entry has an HD child, and a wrong key raises AuthenticationException. JUnit builds a new
 * instance for every test, so each test gets its own servers, which stop shuts down.
 */
package nl.weldatec.nzbsearcher.restclient;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import nl.weldatec.nzbsearcher.exceptions.AuthenticationException;
import nl.weldatec.nzbsearcher.model.Category;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.springframework.http.converter.HttpMessageConverter;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class MyRestClientTest {
    private final StandInServers servers;
    private final MyRestClient_ client = new MyRestClient_();

    /**
     * Port 0 lets the server choose a free port.
     */
    public MyRestClientTest() throws Exception {
        servers = StandInServers.start(0);
    }

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void categoriesAreReadByTheCategoriesConverterAndAWrongKeyIsRefused() {
        // Replacing the converters ensures only this converter reads the response.
        client.getRestTemplate().setMessageConverters(Arrays.<HttpMessageConverter<?>>asList(new MyCategoriesHttpMessageConverter()));
        List<Category> categories = client.getCategories(servers.url(), StandInServers.NEWZNAB_API_KEY).getCategories();
        // get() throws if there is no TV category, which fails the test.
        Category tv = categories.stream().filter(c -> c.getName().equals("TV")).findFirst().get();
        assertTrue(tv.getChildren().stream().anyMatch(c -> c.getName().equals("HD")));
        try {
            // Reaching fail means the wrong key was accepted.
            client.getCategories(servers.url(), "wrongkey");
            fail();
        } catch (AuthenticationException expected) {
        }
    }
}
