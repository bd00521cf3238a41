/*
 * Builds the content of a sliding menu. It inflates a layout that holds two lists: one of
 * navigation entries and one of backup and restore entries. Each entry stores its own click
 * action. A tap on any row goes through onItemClick, which runs that entry's action and then
 * closes the menu with showContent. The navigation actions switch the shared ViewPager to pages 0,
 * 1 or 2, or open the settings screen. When the host is a ResultsActivity, Search finishes the
 * activity instead of changing pages.
 */
package nl.weldatec.nzbsearcher.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;

import java.io.IOException;

import nl.weldatec.android.customframework.utils.DialogCreator;
import nl.weldatec.android.customframework.utils.DialogType;
import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.activities.ResultsActivity;
import nl.weldatec.nzbsearcher.prefs.SettingsActivity_;
import nl.weldatec.nzbsearcher.utils.BackupUtility;
import nl.weldatec.nzbsearcher.utils.MyDialogCreator;

public class MenuLayout extends LinearLayout implements AdapterView.OnItemClickListener {

    private ViewPager pager;
    private Activity activity;
    private SlidingMenu slidingMenu;

    public MenuLayout(Activity context, ViewPager pager, SlidingMenu slidingMenu) {
        super(context);
        this.pager = pager;
        this.activity=context;
        this.slidingMenu=slidingMenu;

        // The row layout is inflated with no parent. It becomes part of this view only through the
        // addView call at the end of the constructor.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.menu2, null);

        ListView listView = (ListView) layout.findViewById(R.id.listViewMenuScreens);
        MenuAdapter adapter = new MenuAdapter(context);
        listView.setAdapter(adapter);
        addMenuItems(adapter);

        ListView listViewMenuExtra = (ListView) layout.findViewById(R.id.listViewMenuExtra);
        MenuAdapter otherAdapter = new MenuAdapter(context);
        listViewMenuExtra.setAdapter(otherAdapter);
        addExtraMenuItems(otherAdapter);

        // Both lists share one handler. The AdapterView passed to onItemClick identifies which
        // adapter the tapped item comes from.
        listView.setOnItemClickListener(this);
        listViewMenuExtra.setOnItemClickListener(this);
        
		addView(layout);
    }

    private void addExtraMenuItems(MenuAdapter otherAdapter) {
        SampleItem backupItem = new SampleItem("Backup settings", R.drawable.backup, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The success alert appears only if backupData returns normally. An
                    // IOException skips it and shows the error dialog instead.
                    BackupUtility.backupData(activity);
                    DialogCreator.buildDialog(DialogType.ALERT,activity,"Success!","Backed up the data to SD-card!").show();
                } catch (IOException e) {
                    DialogCreator.buildErrorDialog(activity,e,"Could not backup the data").show();
                }
            }
        });
        otherAdapter.add(backupItem);

        SampleItem restoreItem = new SampleItem("Restore settings", R.drawable.restore, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialogCreator.buildImportDataDialog(activity).show();
            }
        });
        otherAdapter.add(restoreItem);
    }

    private void addMenuItems(MenuAdapter adapter) {
        SampleItem item = new SampleItem("Search", android.R.drawable.ic_menu_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the menu sits on top of a ResultsActivity, finishing that activity returns
                // to the screen underneath it instead of switching pager pages.
                if(activity instanceof ResultsActivity){
                    activity.finish();
                }else {
                    // Page indexes are fixed by entry: Search uses 0, SabNzbd uses 1 and IMDB uses
                    // 2. They must match the order of the pager's pages.
                    pager.setCurrentItem(0);
                }
            }
        });
		adapter.add(item);

        SampleItem sabNzbdItem = new SampleItem("SabNzbd", R.drawable.sabnzbd, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });
		adapter.add(sabNzbdItem);

        SampleItem imdbItem = new SampleItem("IMDB", R.drawable.imdb, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(2);
            }
        });
		adapter.add(imdbItem);

        SampleItem settingsItem = new SampleItem("Settings", R.drawable.settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SettingsActivity_.class);
                activity.startActivity(intent);
            }
        });
        adapter.add(settingsItem);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists use MenuAdapter, so every item at any position is a SampleItem.
        SampleItem sampleItem = (SampleItem) parent.getItemAtPosition(position);
        sampleItem.onClick(view);
        // The menu closes after every action, including the one that finishes a ResultsActivity.
        slidingMenu.showContent();

    }

    /**
     * Calls the ArrayAdapter constructor with resource 0, because getView inflates the row layout
     * itself and never relies on the default view.
     */
    public class MenuAdapter extends ArrayAdapter<SampleItem> {

        public MenuAdapter(Context context) {
            super(context, 0);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is. The icon and the title are both set on every
            // call, so a reused row never shows the values of a previous item.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.row, null);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.row_icon);
			icon.setImageResource(getItem(position).iconRes);
			icon.setMaxHeight(50);
			icon.setMaxWidth(50);
            TextView title = (TextView) convertView.findViewById(R.id.row_title);
            title.setText(getItem(position).tag);

            return convertView;
        }

    }

	/**
	 * Pairs a label and an icon with an action. Its onClick only delegates to the stored listener.
	 */
	private class SampleItem implements View.OnClickListener {

		public String tag;
		public int iconRes;
        private View.OnClickListener listener;
		public SampleItem(String tag, int iconRes, View.OnClickListener listener) {
			this.tag = tag;
			this.iconRes = iconRes;
            this.listener = listener;
		}

        @Override
        public void onClick(View v) {
            listener.onClick(v);
        }
    }
}
