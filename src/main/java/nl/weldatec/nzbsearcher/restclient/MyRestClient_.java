/*
 * Implements MyRestClient over one RestTemplate. Each method puts its arguments into a map of URL
 * variables and sets an Accept header for the format it wants. It then runs a GET, or a POST for
 * addNzbToSab, and returns the converted body. No method catches anything: connection errors and
 * 4xx/5xx answers reach the caller as RestClientException subclasses from the default error
 * handler.
 */
package nl.weldatec.nzbsearcher.restclient;

import java.net.URI;
import java.util.HashMap;

import nl.weldatec.nzbsearcher.model.CategoryDto;
import nl.weldatec.nzbsearcher.model.SearchResultChannel;
import nl.weldatec.nzbsearcher.model.TrialServerResponse;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdCategoryDto;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdHistoryData;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdQueueData;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdResponse;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdSwapItemDto;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Each URL template is expanded by the rest template's UriTemplate. A "{server}" value such as
 * "http://127.0.0.1:8080" lands at the start of the URL unencoded, so the expanded URL is the
 * server's own; query values have their '&' and '=' encoded.
 */
public final class MyRestClient_
    implements MyRestClient
{

    /**
     * All methods share this one instance, and getRestTemplate hands it out. Interceptors or a
     * request factory set on it therefore apply to every call below.
     */
    private RestTemplate restTemplate;
    /**
     * Prefix for every URL; it is empty, so concat leaves each template and each NZB link exactly
     * as given.
     */
    private String rootUrl;

    public MyRestClient_() {
        // spring-android 1.0.1's RestTemplate starts without converters: those of @Rest are added.
        restTemplate = new RestTemplate();
        // Registered first: RestTemplate reads with the first converter that accepts the target
        // type and content type, so this one is tried before the NZB converter.
        restTemplate.getMessageConverters().add(new MyGsonHttpMessageConverter());
        // Gives downloadNZB a way to read the response as raw bytes.
        restTemplate.getMessageConverters().add(new MyNzbHttpMessageConverter());
        rootUrl = "";
    }

    @Override
    public TrialServerResponse checkTrialSearchHits(String deviceId) {
        // Only deviceId varies; the host is fixed in the template, so this call never uses the
        // servers the user has set up.
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("deviceId", deviceId);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("accept", "application/json");
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        return restTemplate.exchange(rootUrl.concat("http://203.0.113.10/android/checkTrial.php?deviceId={deviceId}"), HttpMethod.GET, requestEntity, TrialServerResponse.class, urlVariables).getBody();
    }

    @Override
    public byte[] downloadNZB(String downloadURL) {
        HttpHeaders httpHeaders = new HttpHeaders();
        // The bytes are returned exactly as received; nothing here parses or checks them as an
        // NZB.
        httpHeaders.set("accept", "application/x-nzb");
        // URI.create throws IllegalArgumentException, before any request is sent, for a link that
        // is not a valid URI, such as one with an unencoded space.
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        // The template "{downloadURL}" would put the whole link into the URL's path and encode
        // the '?' of its query, so the link is sent as the URI it already is.
        return restTemplate.exchange(URI.create(rootUrl.concat(downloadURL)), HttpMethod.GET, requestEntity, byte[].class).getBody();
    }

    @Override
    public SabNzbdResponse executeSabNzbdAction(String server, String api, String mode) {
        // Covers any SABnzbd mode that takes no value besides the API key; the answer is read as a
        // SabNzbdResponse.
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("server", server);
        urlVariables.put("api", api);
        urlVariables.put("mode", mode);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("accept", "application/json");
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        return restTemplate.exchange(rootUrl.concat("{server}/api?mode={mode}&output=json&apikey={api}"), HttpMethod.GET, requestEntity, SabNzbdResponse.class, urlVariables).getBody();
    }

    @Override
    public SabNzbdResponse executeQueueAction(String server, String api, String nzbItem, String action) {
        // action fills the queue call's name parameter and nzbItem its value. So action picks the
        // queue operation and nzbItem the item it acts on.
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("server", server);
        urlVariables.put("api", api);
        urlVariables.put("nzbItem", nzbItem);
        urlVariables.put("action", action);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("accept", "application/json");
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        return restTemplate.exchange(rootUrl.concat("{server}/api?mode=queue&name={action}&output=json&apikey={api}&value={nzbItem}"), HttpMethod.GET, requestEntity, SabNzbdResponse.class, urlVariables).getBody();
    }

    @Override
    public SabNzbdResponse changeSabNzbdCategory(String server, String api, String nzbItem, String category) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("server", server);
        urlVariables.put("api", api);
        urlVariables.put("nzbItem", nzbItem);
        urlVariables.put("category", category);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("accept", "application/json");
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        // value carries the item and value2 the category to move it to.
        return restTemplate.exchange(rootUrl.concat("{server}/api?mode=change_cat&output=json&apikey={api}&value={nzbItem}&value2={category}"), HttpMethod.GET, requestEntity, SabNzbdResponse.class, urlVariables).getBody();
    }

    @Override
    public SabNzbdQueueData getSabNzbdQueue(String server, String api) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("server", server);
        urlVariables.put("api", api);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("accept", "application/json");
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        // start=0&limit=10 returns only the first ten queue entries; later entries are not fetched
        // by this call.
        return restTemplate.exchange(rootUrl.concat("{server}/api?mode=queue&output=json&apikey={api}&start=0&limit=10"), HttpMethod.GET, requestEntity, SabNzbdQueueData.class, urlVariables).getBody();
    }

    @Override
    public SabNzbdHistoryData getSabNzbdHistory(String server, String api) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("server", server);
        urlVariables.put("api", api);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("accept", "application/json");
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        // Same window as the queue: only the ten newest history slots come back.
        return restTemplate.exchange(rootUrl.concat("{server}/api?mode=history&output=json&apikey={api}&start=0&limit=10"), HttpMethod.GET, requestEntity, SabNzbdHistoryData.class, urlVariables).getBody();
    }

    @Override
    public SearchResultChannel searchQuery(String server, String api, String query) throws RestClientException {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("server", server);
        urlVariables.put("api", api);
        urlVariables.put("query", query);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("accept", "application/xml");
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        // The query fills a single query value, so a search of several words still arrives as one
        // q parameter.
        return restTemplate.exchange(rootUrl.concat("{server}/api?apikey={api}&t=search&q={query}&o=xml"), HttpMethod.GET, requestEntity, SearchResultChannel.class, urlVariables).getBody();
    }

    @Override
    public CategoryDto getCategories(String server, String api) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("server", server);
        urlVariables.put("api", api);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("accept", "application/xml");
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        // t=caps asks the newznab server for its capabilities document, which is read here as a
        // CategoryDto.
        return restTemplate.exchange(rootUrl.concat("{server}/api?apikey={api}&t=caps&o=xml"), HttpMethod.GET, requestEntity, CategoryDto.class, urlVariables).getBody();
    }

    @Override
    public SabNzbdSwapItemDto executeSwitchItemAction(String server, String api, String itemId, int index) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("server", server);
        urlVariables.put("api", api);
        urlVariables.put("itemId", itemId);
        // index is an int; expansion writes it as text, so 3 gives value2=3.
        urlVariables.put("index", index);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("accept", "application/json");
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        return restTemplate.exchange(rootUrl.concat("{server}/api?apikey={api}&mode=switch&value={itemId}&value2={index}&output=json"), HttpMethod.GET, requestEntity, SabNzbdSwapItemDto.class, urlVariables).getBody();
    }

    @Override
    public SearchResultChannel searchQueryByCategory(String server, String api, String query, String category) throws RestClientException {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("server", server);
        urlVariables.put("api", api);
        urlVariables.put("query", query);
        urlVariables.put("category", category);
        HttpHeaders httpHeaders = new HttpHeaders();
        // Unlike searchQuery, this asks for JSON, through both o=json and the Accept header, and
        // reads it into the same SearchResultChannel type.
        httpHeaders.set("accept", "application/json");
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        return restTemplate.exchange(rootUrl.concat("{server}/api?apikey={api}&t=search&q={query}&o=json&cat={category}"), HttpMethod.GET, requestEntity, SearchResultChannel.class, urlVariables).getBody();
    }

    @Override
    public SabNzbdCategoryDto getSabNzbdCategories(String server, String api) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("server", server);
        urlVariables.put("api", api);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("accept", "application/json");
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        // get_cats returns SABnzbd's own category list, which is separate from the newznab
        // categories.
        return restTemplate.exchange(rootUrl.concat("{server}/api?mode=get_cats&output=json&apikey={api}"), HttpMethod.GET, requestEntity, SabNzbdCategoryDto.class, urlVariables).getBody();
    }

    @Override
    public SabNzbdResponse addNzbToSab(String server, String api, String downloadURL, String category) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("server", server);
        urlVariables.put("api", api);
        urlVariables.put("downloadURL", downloadURL);
        urlVariables.put("category", category);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("accept", "application/json");
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        // POST with an entity that holds only headers: every value, the link included, travels in
        // the query string, and SABnzbd fetches the NZB itself.
        return restTemplate.exchange(rootUrl.concat("{server}/api?mode=addurl&output=json&apikey={api}&name={downloadURL}&cat={category}"), HttpMethod.POST, requestEntity, SabNzbdResponse.class, urlVariables).getBody();
    }

    @Override
    public RestTemplate getRestTemplate() {
        // This is the live instance, not a copy; changes made through it affect every method of
        // this client.
        return restTemplate;
    }

}
