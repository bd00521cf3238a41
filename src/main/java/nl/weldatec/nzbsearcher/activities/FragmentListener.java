/*
 * A callback that every pager page must implement, since MainActivity casts each page to it.
 */
package nl.weldatec.nzbsearcher.activities;

/**
 * Implemented by the pager's fragments; the activity calls onSelected on the page that is shown.
 */
public interface FragmentListener {
    void onSelected();
}
