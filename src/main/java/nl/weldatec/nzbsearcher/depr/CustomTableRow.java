/*
 * A table row that carries one item of any type alongside its views, so code holding the row can
 * get back the object it shows; the item stays null unless passed in or set.
 */
package nl.weldatec.nzbsearcher.depr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableRow;

public class CustomTableRow<T> extends TableRow{
    private T item;
    public CustomTableRow(Context context,T item) {
        super(context);
        this.item = item;
    }

    public CustomTableRow(Context context) {
        super(context);
    }

    public CustomTableRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item){
        this.item = item;
    }
}
