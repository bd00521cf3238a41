package nl.weldatec.nzbsearcher.model;

/**
 * The answer type of MyRestClient.checkTrialSearchHits. Nothing reads a member of it.
 */
public class TrialServerResponse {
}
