/*
 * Shows a list adapter's SearchResultItem entries as table rows, each with the item title and a
 * Delete button. setAdapter hooks a data-set observer that rebuilds the rows on each change,
 * keeping the addButton view first. Each Delete button hands its item to the DeleteListener set
 * through setDeleteListener.
 */
package nl.weldatec.nzbsearcher.depr;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.model.SearchResultItem;

public class CustomTableLayout extends TableLayout {
    private DeleteListener listener;
    private Adapter adapter;
    public interface DeleteListener{
        public void onClick(SearchResultItem item);
    }
    public CustomTableLayout(Context context) {
        super(context);
    }

    public CustomTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    public void setAdapter(ListAdapter myAdapter){
        this.adapter = myAdapter;
        // Rows appear only after the adapter signals a change; setting the adapter does not build
        // them by itself.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // The button is looked up before removeAllViews, because after the removal
                // findViewById could no longer reach it to put it back first.
                Button button = (Button) findViewById(R.id.addButton);
                removeAllViews();
                addView(button);
                for(int i=0;i<adapter.getCount();i++) {
                    // Every adapter item must be a SearchResultItem or this cast throws.
                    SearchResultItem item = (SearchResultItem) adapter.getItem(i);
                    addChild(item);
                }
            }


        });
    }

    public void addChild(final SearchResultItem item){
        TableRow row = new CustomTableRow<SearchResultItem>(getContext(),item);
        TextView textView = new TextView(getContext());
        textView.setText(item.getTitle());
        Button button = new Button(getContext());
        button.setText("Delete");
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after the rows are built still
                // receives clicks; with none set the click does nothing.
                if(listener!=null){
                    listener.onClick(item);
                }
            }
        });
        row.addView(textView);
        row.addView(button);
       super.addView(row);
    }
    public void setDeleteListener(DeleteListener listener){
        this.listener = listener;
    }
}
