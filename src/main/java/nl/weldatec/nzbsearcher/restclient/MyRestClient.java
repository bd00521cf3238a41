/*
 * Declares the app's HTTP calls as AndroidAnnotations @Rest methods: each method is one GET or
 * POST whose braced placeholders are filled from the parameters of the same name. Replies are
 * converted by MyGsonHttpMessageConverter or MyNzbHttpMessageConverter. The calls cover a trial
 * check by device id, NZB downloads, Newznab search and caps queries, and the SABnzbd api modes
 * for the queue, history, categories, moving items and adding items.
 */
package nl.weldatec.nzbsearcher.restclient;

import com.googlecode.androidannotations.annotations.rest.Accept;
import com.googlecode.androidannotations.annotations.rest.Get;
import com.googlecode.androidannotations.annotations.rest.Post;
import com.googlecode.androidannotations.annotations.rest.Rest;

import nl.weldatec.nzbsearcher.model.CategoryDto;
import nl.weldatec.nzbsearcher.model.SearchResultChannel;
import nl.weldatec.nzbsearcher.model.TrialServerResponse;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdCategoryDto;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdHistoryData;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdQueueData;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdResponse;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdSwapItemDto;

import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Rest(converters = {MyGsonHttpMessageConverter.class, MyNzbHttpMessageConverter.class})
public interface MyRestClient {
    // Sends the device id as a query parameter and expects a JSON TrialServerResponse.
    @Get("http://203.0.113.10/android/checkTrial.php?deviceId={deviceId}")
    @Accept("application/json")
    TrialServerResponse checkTrialSearchHits(String deviceId);

    // The whole download URL is the template, so the caller passes a complete address; the body is
    // returned as raw bytes.
    @Get("{downloadURL}")
    @Accept("application/x-nzb")
    byte[] downloadNZB(String downloadURL);

    @Get("{server}/api?mode={mode}&output=json&apikey={api}")
    @Accept("application/json")
    SabNzbdResponse executeSabNzbdAction(String server, String api, String mode);

    @Get("{server}/api?mode=queue&name={action}&output=json&apikey={api}&value={nzbItem}")
    @Accept("application/json")
    SabNzbdResponse executeQueueAction(String server, String api, String nzbItem, String action);

    @Get("{server}/api?mode=change_cat&output=json&apikey={api}&value={nzbItem}&value2={category}")
    @Accept("application/json")
    SabNzbdResponse changeSabNzbdCategory(String server, String api, String nzbItem, String category);

    // start=0&limit=10 asks only for the first ten entries; the history call below does the same.
    @Get("{server}/api?mode=queue&output=json&apikey={api}&start=0&limit=10")
    @Accept("application/json")
    SabNzbdQueueData getSabNzbdQueue(String server, String api);

    @Get("{server}/api?mode=history&output=json&apikey={api}&start=0&limit=10")
    @Accept("application/json")
    SabNzbdHistoryData getSabNzbdHistory(String server, String api);

    // searchQuery asks for o=xml while searchQueryByCategory asks for o=json, so the two replies
    // arrive in different formats.
    @Get("{server}/api?apikey={api}&t=search&q={query}&o=xml")
    @Accept("application/xml")
    SearchResultChannel searchQuery(String server, String api, String query) throws RestClientException;

    @Get("{server}/api?apikey={api}&t=caps&o=xml")
    @Accept("application/xml")
    CategoryDto getCategories(String server, String api);

    // Sends itemId as value and index as value2 to mode=switch; the int index is written into the
    // URL as text.
    @Get("{server}/api?apikey={api}&mode=switch&value={itemId}&value2={index}&output=json")
    @Accept("application/json")
    SabNzbdSwapItemDto executeSwitchItemAction(String server, String api, String itemId, int index);

    @Get("{server}/api?apikey={api}&t=search&q={query}&o=json&cat={category}")
    @Accept("application/json")
    SearchResultChannel searchQueryByCategory(String server, String api, String query, String category) throws RestClientException;

    @Get("{server}/api?mode=get_cats&output=json&apikey={api}")
    @Accept("application/json")
    SabNzbdCategoryDto getSabNzbdCategories(String server, String api);

    // A POST whose parameters all travel in the query string; no request body is declared.
    @Post("{server}/api?mode=addurl&output=json&apikey={api}&name={downloadURL}&cat={category}")
    @Accept("application/json")
    SabNzbdResponse addNzbToSab(String server, String api, String downloadURL, String category);

    // Gives access to the RestTemplate behind these calls, for example to change its request
    // factory or converters.
    RestTemplate getRestTemplate();
}
