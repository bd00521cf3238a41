/*
 * Carries the category list of a caps answer; the list is kept as given.
 */
package nl.weldatec.nzbsearcher.model;

import java.util.List;

/**
 * The categories of a newznab server's t=caps answer.
 */
public class CategoryDto {
    private List<Category> categories;

    public CategoryDto(List<Category> categories) {
        this.categories = categories;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
