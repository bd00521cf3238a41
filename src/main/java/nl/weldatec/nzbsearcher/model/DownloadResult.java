/*
 * Pairs NZB bytes with the item they were fetched for, so the saved file and its dialog can name
 * it; the array is kept as given, not copied.
 */
package nl.weldatec.nzbsearcher.model;

/**
 * The bytes of a downloaded NZB file with the search result it came from.
 */
public class DownloadResult {
    private byte[] content;
    private SearchResultItem searchResult;

    public DownloadResult(byte[] content, SearchResultItem searchResult) {
        this.content = content;
        this.searchResult = searchResult;
    }

    public byte[] getContent() {
        return content;
    }

    public SearchResultItem getSearchResult() {
        return searchResult;
    }
}
