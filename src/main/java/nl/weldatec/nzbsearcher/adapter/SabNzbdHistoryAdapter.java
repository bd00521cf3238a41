/*
 * Shows history slots with their title and a status line, using the sabnzbdhistoryitem layout.
 */
package nl.weldatec.nzbsearcher.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EBean;

import java.util.ArrayList;
import java.util.Arrays;

import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdSlot;

@EBean
public class SabNzbdHistoryAdapter extends SabNzbdAdapter {
    /**
     * Starts with an empty mutable list, so addItem works before any setData call.
     */
    public SabNzbdHistoryAdapter() {
        super(new ArrayList<SabNzbdSlot>());
    }

    @Override
    protected LinearLayout getLayout(LayoutInflater layoutInflater) {
        return (LinearLayout) layoutInflater.inflate(R.layout.sabnzbdhistoryitem, null);
    }

    @Override
    protected void setAdditionalItems(int position, ViewGroup parent, LinearLayout item, SabNzbdSlot slot, int resourceItemBackground) {
        final TextView status = ((TextView) item.findViewById(R.id.queueItemStatus));
        // The status line follows the title's colour rule, based on this row's position and
        // background.
        status.setText(String.format("Status: %s", slot.getStatus()));
        setTextViewColors(position, resourceItemBackground, Arrays.asList(status));
    }
}
