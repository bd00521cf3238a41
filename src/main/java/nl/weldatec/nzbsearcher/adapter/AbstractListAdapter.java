/*
 * Base list adapter that keeps its items in a List, builds one row per item and alternates row
 * backgrounds and text colours. Subclasses supply the row text through getItemText. getView builds
 * a vertical LinearLayout holding one TextView. setMainLayoutColors then picks the background from
 * the row position and returns that drawable id, which setTextViewColors uses to choose white or
 * black text. Each mutator changes the list and then calls notifyDataSetChanged so the attached
 * list view redraws.
 */
package nl.weldatec.nzbsearcher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.database.CustomPreferenceManager;

public abstract class AbstractListAdapter<T> extends BaseAdapter {
    /**
     * Subclasses read and replace this directly. setData stores the caller's list by reference, so
     * later edits through the adapter change that same list.
     */
    protected List<T> data;

    public AbstractListAdapter(List<T> data) {
        this.data = data;
    }

    public AbstractListAdapter() {
        data = new ArrayList<T>();
    }

    public void setData(List<T> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    protected List<T> getData() {
        return data;
    }

    public void addItem(T item) {
        getData().add(item);
        notifyDataSetChanged();
    }

    /**
     * Index must lie in 0..size, as List.add(int, E) requires; otherwise an
     * IndexOutOfBoundsException is thrown before the view is notified.
     */
    public void addItemAt(T item, int index) {
        getData().add(index, item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    public T getItemAt(int i) {
        return data.get(i);
    }

    @Override
    @Deprecated
    public Object getItem(int i) {
        return data.get(i);
    }

    /**
     * Every row reports the same id, -1, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int i) {
        return -1;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        // A new row is built on every call and the passed-in view is not reused, so no row carries
        // leftover state from another.
        final LinearLayout main = new LinearLayout(parent.getContext());
        main.setOrientation(LinearLayout.VERTICAL);
        main.setPadding(2, 0, 0, 0);

        // init the text view
        final TextView content = new TextView(parent.getContext());
        AbsListView.LayoutParams textViewParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        content.setPadding(10, 15, 10, 15);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setLayoutParams(textViewParams);
        content.setMaxLines(3);

        final T object = data.get(position);
        content.setText(getItemText(object));
        // The returned drawable id is passed on so the text colour can match the background that
        // was chosen.
        final int listItemResource = setMainLayoutColors(position, main, parent.getContext());
        setTextViewColors(position, listItemResource, Arrays.asList(content));
        // add them to the view
        main.addView(content);

        return main;
    }

    /**
     * Even positions get background_list_item and odd positions get the resource stored in
     * CustomPreferenceManager. For example, position 3 gives 3 % 2 = 1, so it takes the preference
     * resource.
     */
    protected int setMainLayoutColors(int position, LinearLayout main, Context context) {
        int listItemResource = R.drawable.background_list_item;
        if (position % 2 == 0) {
            main.setBackgroundResource(listItemResource);
        } else {
            listItemResource = CustomPreferenceManager.getInstance(context).getListItemResource();
            main.setBackgroundResource(listItemResource);
        }
        return listItemResource;
    }

    /**
     * Text is white on even rows. On odd rows it is white only when the background is
     * background_list_item_red_2, and black otherwise. The id passed in must be the one
     * setMainLayoutColors returned for the same position.
     */
    protected void setTextViewColors(final int position, final int listItemResource, final List<TextView> textViews) {
        if (position % 2 == 0) {
            for (TextView view : textViews) {
                view.setTextColor(Color.WHITE);
            }
        } else {
            if (listItemResource == R.drawable.background_list_item_red_2) {
                for (TextView view : textViews) {
                    view.setTextColor(Color.WHITE);
                }
            } else {
                for (TextView view : textViews) {
                    view.setTextColor(Color.BLACK);
                }
            }
        }
    }


    /**
     * Abstract method which must return a String text value of the data item.
     */
    public abstract String getItemText(T object);

    /**
     * Removes the object from the list of objects
     */
    public void removeItem(T item) {
        // List.remove(Object) matches by equals and removes only the first match. If nothing
        // matches, the list is unchanged but the view is still notified.
        data.remove(item);
        this.notifyDataSetChanged();
    }

    public void reset(final List<T> items) {
        // If items is the same list as data, clear empties it first and the adapter ends
        // up empty.
        getData().clear();
        getData().addAll(items);
        this.notifyDataSetChanged();
    }


}
