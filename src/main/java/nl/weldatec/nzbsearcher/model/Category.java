/*
 * A node of a category tree as a newznab server lists it, with its children held in the list given
 * at construction; only subclasses set parent.
 */
package nl.weldatec.nzbsearcher.model;

import java.io.Serializable;
import java.util.List;

/**
 * A newznab category with its child categories. Only an "All" entry has a parent (see
 * CategoryAll); the categories read from a server keep it null.
 */
public class Category implements Serializable {
    private String id;
    private String name;
    private List<Category> children;
    /**
     * Protected so that CategoryAll can set it; no constructor of this class does.
     */
    protected Category parent;

    public Category(String id, String name, List<Category> children) {
        this.id = id;
        this.name = name;
        this.children = children;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Category> getChildren() {
        return children;
    }

    public Category getParent() {
        return parent;
    }
}
