/*
 * A Category named "All" with no children, optionally tied to the main category it covers.
 */
package nl.weldatec.nzbsearcher.model;

import java.util.ArrayList;

/**
 * The "All" entry: an empty id, so a search with it covers every category. Under a main category
 * the parent is that category, which stands for all of its children.
 */
public class CategoryAll extends Category {

    public CategoryAll() {
        super("", "All", new ArrayList<Category>());
    }

    public CategoryAll(Category parent) {
        // this() runs first and sets the id, the name and the empty children.
        this();
        this.parent = parent;
    }
}
