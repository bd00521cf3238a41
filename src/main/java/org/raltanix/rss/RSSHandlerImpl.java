/*
 * Makes RSSHandler produce RSSItem objects built from the config's categoryAvg and thumbnailAvg
 * values.
 */
package org.raltanix.rss;

public class RSSHandlerImpl extends RSSHandler<RSSItem> {

    public RSSHandlerImpl(RSSConfig config) {
        super(config);
    }

    @Override
    protected RSSItem createItem() {
        return new RSSItem(config.categoryAvg, config.thumbnailAvg);
    }

}
