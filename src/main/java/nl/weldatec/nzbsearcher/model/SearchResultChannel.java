package nl.weldatec.nzbsearcher.model;

/**
 * The answer type of MyRestClient's search calls. Nothing reads a member of it: the results screen
 * reads the feed through RssReader.
 */
public class SearchResultChannel {
}
