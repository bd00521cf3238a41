/*
 * Shows queued slots with their title, download percentage and megabytes left out of the total,
 * using the sabnzbditem layout.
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
public class SabNzbdQueueAdapter extends SabNzbdAdapter {
    public SabNzbdQueueAdapter() {
        super(new ArrayList<SabNzbdSlot>());
    }

    @Override
    protected LinearLayout getLayout(LayoutInflater layoutInflater) {
        return (LinearLayout) layoutInflater.inflate(R.layout.sabnzbditem, null);
    }

    @Override
    protected void setAdditionalItems(int position, ViewGroup parent, LinearLayout sabNzbdItemLayout, SabNzbdSlot slot, int resourceItemBackground) {
        final TextView percentage = ((TextView) sabNzbdItemLayout.findViewById(R.id.percentage));
        // Values are shown as the slot gives them. For example, percentage 75, mbleft 250 and mb
        // 1000 display as 75% and 250/1000 MB.
        percentage.setText(slot.getPercentage() + "%");

        final TextView megaByte = ((TextView) sabNzbdItemLayout.findViewById(R.id.megabytes));
        megaByte.setText(String.format("%s/%s MB", slot.getMbleft(), slot.getMb()));

        // Both extra fields follow the title's colour rule, so the row stays readable on either
        // background.
        setTextViewColors(position, resourceItemBackground, Arrays.asList(percentage, megaByte));
    }
}
