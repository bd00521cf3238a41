/*
 * Holds the category names of the answer as plain strings, with only a getter.
 */
package nl.weldatec.nzbsearcher.model.sabnzbd;

import java.util.List;

/**
 * SABnzbd's mode=get_cats answer: {"categories":["*","movies","tv"]}.
 */
public class SabNzbdCategoryDto {
    private List<String> categories;

    public List<String> getCategories() {
        return categories;
    }
}
