package nl.weldatec.nzbsearcher.restclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import nl.weldatec.nzbsearcher.exceptions.AuthenticationException;
import nl.weldatec.nzbsearcher.model.Category;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdResponse;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdSlot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.springframework.http.converter.HttpMessageConverter;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class MyRestClientTest {
    private static final String SAB = StandInServers.SABNZBD_API_KEY;
    private final StandInServers servers;
    private final MyRestClient_ client = new MyRestClient_();

    public MyRestClientTest() throws Exception {
        servers = StandInServers.start(0);
    }

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void categoriesAreReadByTheCategoriesConverterAndAWrongKeyIsRefused() {
        client.getRestTemplate().setMessageConverters(Arrays.<HttpMessageConverter<?>>asList(new MyCategoriesHttpMessageConverter()));
        List<Category> categories = client.getCategories(servers.url(), StandInServers.NEWZNAB_API_KEY).getCategories();
        Category tv = categories.stream().filter(c -> c.getName().equals("TV")).findFirst().get();
        assertTrue(tv.getChildren().stream().anyMatch(c -> c.getName().equals("HD")));
        try {
            client.getCategories(servers.url(), "wrongkey");
            fail();
        } catch (AuthenticationException expected) {
        }
    }

    @Test
    public void sabNzbdQueueHistoryAndActions() {
        String url = servers.url();
        String nzb = url + "/getnzb/7/Heat.1995.nzb?i=1&r=newznabkey";
        assertTrue(client.getSabNzbdCategories(url, SAB).getCategories().contains("tv"));
        assertTrue(client.addNzbToSab(url, SAB, nzb, "movies").getStatus());
        List<SabNzbdSlot> slots = client.getSabNzbdQueue(url, SAB).getQueue().getSlots();
        assertEquals("Heat.1995", slots.get(slots.size() - 1).getFilename());
        String added = slots.get(slots.size() - 1).getNzo_id();

        assertEquals(0, client.executeSwitchItemAction(url, SAB, added, 0).getResult().getPosition());
        assertEquals("Heat.1995", client.getSabNzbdQueue(url, SAB).getQueue().getSlots().get(0).getFilename());
        assertTrue(client.changeSabNzbdCategory(url, SAB, added, "tv").getStatus());
        SabNzbdResponse unknown = client.changeSabNzbdCategory(url, SAB, added, "nocat");
        assertEquals("Unknown category nocat", unknown.getError());

        assertTrue(client.executeSabNzbdAction(url, SAB, "pause").getStatus());
        assertTrue(client.getSabNzbdQueue(url, SAB).getQueue().isPaused());
        assertTrue(client.executeSabNzbdAction(url, SAB, "resume").getStatus());
        assertFalse(client.getSabNzbdQueue(url, SAB).getQueue().isPaused());

        assertTrue(client.executeQueueAction(url, SAB, added, "pause").getStatus());
        assertEquals("Paused", client.getSabNzbdQueue(url, SAB).getQueue().getSlots().get(0).getStatus());
        assertTrue(client.executeQueueAction(url, SAB, added, "delete").getStatus());
        assertFalse(client.getSabNzbdQueue(url, SAB).getQueue().getSlots().stream().anyMatch(slot -> slot.getNzo_id().equals(added)));

        assertEquals("Completed", client.getSabNzbdHistory(url, SAB).getHistory().getSlots().get(0).getStatus());
        assertEquals("API Key Incorrect", client.executeSabNzbdAction(url, "wrongkey", "pause").getError());
    }
}
