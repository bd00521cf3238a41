/*
 * Builds three pager pages once in onCreate and hands the same instances to the adapter. It tells
 * the page being shown that it was selected, and attaches a sliding side menu that drives the
 * pager. Subclasses change only the first page, through getFirstPage; the home button opens and
 * closes the menu.
 */
package nl.weldatec.nzbsearcher.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.slidingmenu.lib.SlidingMenu;

import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.database.CustomPreferenceManager;
import nl.weldatec.nzbsearcher.fragments.IMDBFragment_;
import nl.weldatec.nzbsearcher.fragments.SabNzbdFragment_;
import nl.weldatec.nzbsearcher.fragments.SearchFragment_;
import nl.weldatec.nzbsearcher.utils.Utility;
import nl.weldatec.nzbsearcher.views.MenuLayout;

/**
 * The start screen: a pager of the Search, SabNzbd and IMDB pages (in the order MenuLayout's
 * items use) with the side menu beside it.
 */
public class MainActivity extends SherlockFragmentActivity {

    private SlidingMenu slidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the views are built
        // with the default theme.
        setTheme(CustomPreferenceManager.getInstance(this).getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Every page must implement FragmentListener, or the casts below throw ClassCastException.
        final Fragment[] pages = {getFirstPage(), SabNzbdFragment_.builder().build(), IMDBFragment_.builder().build()};
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        // ViewPager does not report the page shown at start, so that page gets onSelected by hand
        // right after.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((FragmentListener) pages[position]).onSelected();
            }
        });
        ((FragmentListener) pages[pager.getCurrentItem()]).onSelected();

        slidingMenu = new SlidingMenu(this);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(new MenuLayout(this, pager, slidingMenu));

        // Runs on every start of this screen and of its subclasses.
        Utility.checkLicense(this, false);
    }

    /**
     * The pager's first page; ResultsActivity shows its results there instead.
     */
    protected Fragment getFirstPage() {
        return SearchFragment_.builder().build();
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home button toggles the side menu; any other item goes to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            slidingMenu.toggle();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
