/*
 * Shows search results as rows with a title, age in days, size in megabytes, and either a category
 * icon or, in bulk-download mode, a checkbox. getView inflates the resultsrow layout through the
 * inflater field and applies the shared alternating colours. In bulk mode it ties the checkbox and
 * title clicks to each item's selected flag. The inflater and utility fields are filled by init_
 * in SearchResultsAdapter_, so they are set only when the adapter is built through
 * SearchResultsAdapter_.getInstance_.
 */
package nl.weldatec.nzbsearcher.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.SystemService;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.model.SearchResultItem;
import nl.weldatec.nzbsearcher.utils.Utility;

@EBean
public class SearchResultsAdapter extends AbstractListAdapter<SearchResultItem> {
    /**
     * This flag is read on each getView call, so only rows built after a change show the checkbox
     * or the icon to match.
     */
    boolean bulkDownload;

    @SystemService
    protected LayoutInflater inflater;

    @Bean
    protected Utility utility;

    /**
     * The context argument is not stored here; SearchResultsAdapter_ keeps it and uses it to fill
     * the fields.
     */
    public SearchResultsAdapter(Context context) {
        super();
    }

    @Override
    public String getItemText(SearchResultItem object) {
        return object.getTitle();
    }

    @Override
    public List<SearchResultItem> getData() {
        return super.getData();
    }

    public void setBulkDownload(boolean bulkDownload) {
        this.bulkDownload = bulkDownload;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.resultsrow, null);

        final SearchResultItem item = getItemAt(position);

        int listItemResource = setMainLayoutColors(position, layout, parent.getContext());

        final ImageView imageView = (ImageView) layout.findViewById(R.id.resultIcon);

        final TextView textView = (TextView) layout.findViewById(R.id.resultTitle);
        textView.setText(getItemText(item));

        // Get Posted and format it
        final TextView ageView = (TextView) layout.findViewById(R.id.resultAge);

        // The result truncates toward zero: a pubDate 36 hours ago gives 129,600,000 / 86,400,000
        // = 1 day.
        int days = daysBetween(item.getPubDate(), new Date());

        ageView.setText(String.format("%d days", days));

        // Get size and format it
        final TextView sizeView = ((TextView) layout.findViewById(R.id.resultSize));
        try {
            // The size string is parsed as a decimal and divided by 1,000,000, so "1500000000"
            // gives 1500 MB; the int cast drops any fraction.
            double sizeMB = ((Double.valueOf(item.getSize())) / 1000000);
            sizeView.setText(String.format("%d MB", (int) sizeMB));

        } catch (NumberFormatException nfe) {
            // A non-numeric size string shows ?? MB instead of failing the whole row.
            sizeView.setText("?? MB");
        }

        setTextViewColors(position, listItemResource, Arrays.asList(sizeView, textView, ageView));
        if (bulkDownload) {
            final CheckBox box = ((CheckBox) layout.findViewById(R.id.resultCheckbox));
            // The checkbox state is copied into the item so the selection lives on the data, not
            // the row view, and a rebuilt row shows it again.
            box.setChecked(item.isSelected());
            // position is captured, so the listener always writes to the item at that index in the
            // current data list.
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    getItemAt(position).setSelected(isChecked);
                }
            });
            box.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

            // Tapping the title toggles the item's flag and the checkbox together. setChecked also
            // fires the checkbox listener above, which writes the same value again.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getItemAt(position).isSelected()) {
                        box.setChecked(false);
                        getItemAt(position).setSelected(false);
                    } else {
                        box.setChecked(true);
                        getItemAt(position).setSelected(true);
                    }
                }
            });
        } else {
            // Outside bulk mode the checkbox is left untouched, and the icon shows a category
            // picture chosen by Utility.
            imageView.setBackgroundResource(utility.getSearchResultImageResource(item.getCategory()));
        }
        return layout;
    }

    /**
     * Milliseconds are divided by 86,400,000. The result is negative when from is later than to.
     */
    public int daysBetween(Date from, Date to) {
        return (int) ((to.getTime() - from.getTime()) / DateUtils.DAY_IN_MILLIS);
    }
}
