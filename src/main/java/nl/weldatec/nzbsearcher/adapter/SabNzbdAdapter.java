/*
 * Base adapter for SabNzbdSlot items that replaces the plain row with an inflated layout. getView
 * asks the subclass for the layout, fills the shared title view and applies the parent class's
 * alternating colours. It then hands the row, slot and background id to setAdditionalItems, so the
 * subclass can fill its own fields with matching colours.
 */
package nl.weldatec.nzbsearcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdSlot;

import org.apache.commons.lang3.StringUtils;

public abstract class SabNzbdAdapter extends AbstractListAdapter<SabNzbdSlot> {
    protected SabNzbdAdapter(List<SabNzbdSlot> data) {
        super(data);
    }

    @Override
    public String getItemText(SabNzbdSlot object) {
        return object.getName();
    }

    /**
     * Widens getData from protected to public so code outside the adapter can reach the backing
     * list.
     */
    @Override
    public List<SabNzbdSlot> getData() {
        return super.getData();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final LayoutInflater layoutInflater = (LayoutInflater) parent
                .getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout item = getLayout(layoutInflater);
        item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        SabNzbdSlot slot = getItemAt(position);
        // Get title
        TextView title = ((TextView) item.findViewById(R.id.queueItemText));

        // The filename is preferred; the slot name is used when the filename is null or empty.
        title.setText(StringUtils.isEmpty(slot.getFilename()) ? slot.getName() : slot.getFilename());

        int resourceItemBackground = setMainLayoutColors(position, item, parent.getContext());
        setTextViewColors(position, resourceItemBackground, Arrays.asList(title));

        // set additional items
        setAdditionalItems(position, parent, item, slot, resourceItemBackground);

        return item;
    }

    /**
     * The returned layout must contain a TextView with id queueItemText, because getView looks it
     * up and sets its text.
     */
    protected abstract LinearLayout getLayout(LayoutInflater layoutInflater);

    /**
     * resourceItemBackground is the id setMainLayoutColors returned for this row; pass it to
     * setTextViewColors so extra fields match the title.
     */
    protected abstract void setAdditionalItems(int position, ViewGroup parent, LinearLayout item, SabNzbdSlot slot, int resourceItemBackground);
}
