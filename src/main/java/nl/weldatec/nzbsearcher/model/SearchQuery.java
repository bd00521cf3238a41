/*
 * Bundles the text, server and category of one search; server and category are both Serializable,
 * so the whole query can go into an Intent.
 */
package nl.weldatec.nzbsearcher.model;

import java.io.Serializable;

/**
 * A search on a server in a category; an empty query browses the category. Id -1 marks a query
 * that has not been stored. It travels to the results screen as the Serializable "query" extra.
 * The natural order is by id.
 */
public class SearchQuery implements Serializable, Comparable<SearchQuery> {
    private int id;
    private String query;
    private AbstractServer server;
    private Category category;

    public SearchQuery(int id, String query, AbstractServer server, Category category) {
        this.id = id;
        this.query = query;
        this.server = server;
        this.category = category;
    }

    public int getId() {
        return id;
    }

    public String getQuery() {
        return query;
    }

    public AbstractServer getServer() {
        return server;
    }

    public Category getCategory() {
        return category;
    }

    @Override
    public int compareTo(SearchQuery other) {
        // Compares without subtracting, so ids far apart cannot overflow; e.g. ids -1 and 5 give
        // -1, so an unsaved query sorts first.
        return id < other.id ? -1 : (id == other.id ? 0 : 1);
    }
}
