/*
 * A ListView subclass whose constructors chain down to the platform list style. It ignores
 * setSelection and addView(View) calls. Its private helpers attach click and long-click handlers
 * to a child view, and those handlers forward to the list's own item listeners with that child's
 * position and an id of 0.
 */
package nl.weldatec.nzbsearcher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

public class CustomListView extends ListView{

    private AdapterView.OnItemClickListener listener;
    private Adapter adapter;
    private int currentChild;

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        // Passing the platform listViewStyle attribute gives this view the default list appearance
        // when it is inflated from XML.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }


    /**
     * The empty body discards selection requests, so the scroll position does not change.
     */
    @Override
    public void setSelection(int position) {
    }

    @Override
    public void addView(View child) {
    }

    View obtainView(int position) {
        return adapter.getView(position, null,this);
    }

    private void setViewOnLongClickListener(final View child, final int position){
        child.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Forwards the long click to the list-level long-click listener and returns that
                // listener's result, which tells the platform whether the event was consumed.
                return getOnItemLongClickListener().onItemLongClick(CustomListView.this,child,position,0l);
            }
        });
    }

    private void setViewClickListener(final View child, final int position) {
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomListView.this.getOnItemClickListener().onItemClick(CustomListView.this,child,position,0l);
            }
        });
    }

}
