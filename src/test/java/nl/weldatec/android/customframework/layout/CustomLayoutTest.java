/*
 * Checks that CustomLayout gives ids only to MyTextView and MyEditText children, counting from 0
 * in the order they are added. It also checks that it tracks them in a list, including those
 * placed through the two-argument addView into a nested layout.
 */
package nl.weldatec.android.customframework.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import nl.weldatec.android.customframework.views.MyEditText;
import nl.weldatec.android.customframework.views.MyTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomLayoutTest {

    @Test
    public void givesItsMyViewsSequentialIdsAndTracksThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomLayout layout = new CustomLayout(activity);
        MyTextView label = new MyTextView(activity, "Name");
        View plain = new View(activity);
        MyEditText name = new MyEditText(activity);
        layout.addView(label);
        layout.addView(plain);
        layout.addView(name);
        assertEquals(0, label.getId());
        // A plain View is added to the layout but gets no id and is not tracked.
        assertEquals(View.NO_ID, plain.getId());
        assertEquals(1, name.getId());

        // into a nested layout, or into the layout itself, without counting a view twice
        LinearLayout row = new LinearLayout(activity);
        layout.addView(row);
        MyEditText city = new MyEditText(activity);
        MyEditText street = new MyEditText(activity);
        layout.addView(city, row);
        // Naming the layout itself as the target must add street only once. The child count of 5
        // below is label, plain, name, row and street, because city sits inside row.
        layout.addView(street, layout);
        assertSame(row, city.getParent());
        assertSame(layout, street.getParent());
        assertEquals(2, city.getId());
        assertEquals(3, street.getId());
        assertEquals(List.of(label, name, city, street), layout.getViews());
        assertEquals(5, layout.getChildCount());
    }
}
