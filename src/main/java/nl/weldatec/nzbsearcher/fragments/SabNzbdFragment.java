/*
 * Shows a SABnzbd server's download queue and history in two lists, and lets the user reorder,
 * delete, pause, resume or recategorize queue items and pause or resume the whole queue.
 * initialize and the menu handlers first call hasServer to pick a server, then
 * retrieveQueueAndHistory fetches both lists through restClient. Methods marked @Background do the
 * network calls off the UI thread and report back through the @UiThread methods (setQueue,
 * setHistory, showToast, showDialog, setToggleOptionsItemText). The fields server and queueData
 * and the static changedSabClient flag are shared across these calls.
 */
package nl.weldatec.nzbsearcher.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.rest.RestService;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

import nl.weldatec.android.customframework.listeners.OperationListener;
import nl.weldatec.android.customframework.utils.DialogCreator;
import nl.weldatec.android.customframework.utils.DialogType;
import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.activities.Constants;
import nl.weldatec.nzbsearcher.activities.FragmentListener;
import nl.weldatec.nzbsearcher.adapter.SabNzbdHistoryAdapter;
import nl.weldatec.nzbsearcher.adapter.SabNzbdQueueAdapter;
import nl.weldatec.nzbsearcher.database.CustomPreferenceManager;
import nl.weldatec.nzbsearcher.database.LocalDatabase;
import nl.weldatec.nzbsearcher.model.AbstractServer;
import nl.weldatec.nzbsearcher.model.ServerType;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdHistoryData;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdQueueData;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdQueueDto;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdResponse;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdSlot;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdSwapItemDto;
import nl.weldatec.nzbsearcher.operation.Operation;
import nl.weldatec.nzbsearcher.restclient.MyRestClient;
import nl.weldatec.nzbsearcher.utils.Utility;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

@EFragment(resName = "sabnzbdfragment")
public class SabNzbdFragment extends CustomFragment implements FragmentListener {
	/**
	 * Public static flag that any code may set; hasServer reads it, clears it and reloads server
	 * from the database, so a changed client takes effect on the next refresh.
	 */
	public static boolean changedSabClient = false;
	@ViewById(resName = "listViewHistory")
	protected ListView listViewHistory;
	@ViewById(resName = "listViewQueue")
	protected DragSortListView listViewQueue;
	@ViewById(resName = "textViewQueue")
	protected TextView textViewQueue;
	@Bean
	protected SabNzbdQueueAdapter adapter;
	@Bean
	protected SabNzbdHistoryAdapter historyAdapter;
	@RestService
	protected MyRestClient restClient;
	@Bean
	protected Utility utility;
	private AbstractServer server;
	private MenuItem toggleQueueItem;
	private MenuItem refreshMenuItem;
	/**
	 * Last queue response stored by retrieveQueue; it stays null until a fetch succeeds, and
	 * onOptionsToggleQueueSelected reads it to choose between pause and resume.
	 */
	private SabNzbdQueueData queueData;
	/**
	 * Moves the item in the adapter first and only then asks the server; for example, dragging
	 * from 3 to 1 removes the slot at 3, inserts it at 1 and calls switchItem(1, its nzo_id). A
	 * drop onto the same position does nothing. The local order is not reverted if the server
	 * refuses; only a toast reports it.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			if (from != to) {
				SabNzbdSlot item = adapter.getItemAt(from);
				adapter.removeItem(item);
				adapter.addItemAt(item, to);
				switchItem(to, item.getNzo_id());
			}
		}
	};

	/**
	 * Counts the swap as done only when the response, its result and a result position of 0 or
	 * more are all present; any other reply shows the failure toast.
	 */
	@Background
	public void switchItem(int to, String itemId) {
		SabNzbdSwapItemDto response = restClient.executeSwitchItemAction(server.getFullUrl(), server.getAPI(), itemId, to);
		if (response != null && response.getResult() != null && response.getResult().getPosition() >= 0) {
			showToast("Successfully switched item");
		} else {
			showToast("Could not switch item");
		}
	}

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
		}
	};

	public SabNzbdFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Makes the options menu callbacks below reach this fragment.
		this.setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initialize() {
		if (hasServer()) {
			listViewQueue.setDropListener(onDrop);
			listViewQueue.setAdapter(adapter);
			listViewHistory.setAdapter(historyAdapter);
			retrieveQueueAndHistory();
		}
	}

	@Override
	protected boolean shouldSlideMenu() {
		return false;
	}

	/**
	 * Reuses the cached server unless the flag is set or none is cached. After a fresh lookup it
	 * configures restClient's HTTP client for that server through utility, so the REST calls must
	 * come after this. Returns false only when the lookup finds no server.
	 */
	private boolean hasServer() {
		if (changedSabClient || server == null) {
			changedSabClient = false;
			server = getServerFromDatabase();
			if (server == null) {
				Toast.makeText(getActivity(), "No servers added, please go to settings and add a SabNzbd server", Toast.LENGTH_SHORT).show();
				return false;
			}
			utility.setSecureHttpClient(restClient, server);
		}
		return true;
	}

	/**
	 * Prefers the server named in preferences as the default; with no default set, it falls back
	 * to the first SABNZBD server in the local database.
	 */
	private AbstractServer getServerFromDatabase() {
		String defaultServer = CustomPreferenceManager.getInstance(getActivity()).getDefaultSabNzbdServer();
		AbstractServer server;
		if (StringUtils.isEmpty(defaultServer)) {
			List<AbstractServer> servers = LocalDatabase.getInstance(getActivity()).getServers(ServerType.SABNZBD);
			// An empty server list gives null, which makes hasServer return false.
			server = servers.isEmpty() ? null : servers.get(0);
		} else {
			server = LocalDatabase.getInstance(getActivity()).getServer(defaultServer, ServerType.SABNZBD);
		}
		return server;
	}

	@UiThread
	public void setQueue(SabNzbdQueueDto queueDto) {
		adapter.setData(queueDto.getSlots());
		if (queueDto.getSpeed().trim().equals("0")) {
			queueDto.setSpeed("0 KB/s");
		}
		textViewQueue.setText(String.format("Queue (%s)", queueDto.getSpeed()));
	}

	@UiThread
	protected void showToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	@UiThread
	protected void setHistory(SabNzbdQueueDto history) {
		historyAdapter.setData(history.getSlots());
	}

	@ItemClick(resName = "listViewQueue")
	public void onItemSelectQueue(final SabNzbdSlot slot) {
		// The dialog index maps to the options: 0 is Delete, 1 is Change category and 2 is Pause
		// or Resume, depending on the slot's state. The switch below relies on this order.
		String[] options = new String[]{"Delete", "Change category"};
		if (!slot.isPaused()) {
			options = ArrayUtils.add(options, "Pause");
		} else {
			options = ArrayUtils.add(options, "Resume");
		}
		DialogCreator.buildSingleChoiceItemsDialog(this.getActivity(), "Choose an action", options, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				switch (which) {
					case 0:
						executeQueueAction(slot, "delete", "Deleting " + slot.getFilename(), "Deleted " + slot.getFilename() + "!");
						break;
					case 1:
						// Fetches the server's categories and passes the chosen one to
						// changeCategory once that operation completes.
						utility.getSabNzbdCategories(server, getActivity(), new OperationListener<String>() {
							@Override
							public void onOperationComplete(String data) {
								changeCategory(slot, data);
							}
						});
						break;
					case 2:
						// Checks the same isPaused state that picked the label, so the action
						// matches the label the user saw.
						if (slot.isPaused()) {
							executeQueueAction(slot, "resume", "Resuming " + slot.getFilename(), "Resumed " + slot.getFilename() + "!");
						} else {
							executeQueueAction(slot, "pause", "Pausing " + slot.getFilename(), "Paused " + slot.getFilename() + "!");
						}
						break;
				}
				// The dialog closes after any choice, including one for which no case above
				// matches.
				dialogInterface.dismiss();
			}
		}).show();
	}

	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu,
									MenuInflater inflater) {
		refreshMenuItem = menu.add(Menu.NONE, R.id.refresh, Menu.NONE, "Refresh");
		refreshMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		refreshMenuItem.setIcon(R.drawable.ic_menu_refresh_holo_light);
		// The starting title assumes a running queue; retrieveQueue corrects it after each fetch.
		toggleQueueItem = menu.add(Menu.NONE, R.id.toggleQueue, 1, "Pause queue");
		toggleQueueItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
	}

	/**
	 * Swaps the refresh icon for an indeterminate progress view while refreshing is true. It needs
	 * onCreateOptionsMenu to have run first, since refreshMenuItem is set there.
	 */
	public void setMenuItemRefreshing(boolean refreshing) {
		if (refreshing)
			refreshMenuItem
					.setActionView(R.layout.actionbar_indeterminate_progress);
		else
			refreshMenuItem.setActionView(null);
	}

	@OptionsItem(resName = "refresh")
	public void onOptionRefreshSelected() {
		if (hasServer()) {
			retrieveQueueAndHistory();
		}
	}

	@OptionsItem(resName = "toggleQueue")
	public void onOptionsToggleQueueSelected() {
		if (hasServer()) {
			if (queueData == null || queueData.getQueue() == null) {
				return;
			}
			String mode = "pause";
			if (queueData.getQueue().isPaused()) {
				mode = "resume";
			}
			toggleQueue(mode);
		}
	}

	@Background
	protected void retrieveQueueAndHistory() {
		try {
			retrieveQueue();
			retrieveHistory();
			if (Constants.fragmentShowing == this.getClass()) {
				showToast("Refreshed the queue");
			}
		} catch (Exception e) {
			if (Constants.fragmentShowing == this.getClass()) {
				showToast("Could not connect to: " + server.getFullUrl());
			}
		}
	}

	private void retrieveHistory() {
		// History is shown but not kept in a field, unlike queueData.
		SabNzbdHistoryData historyData = restClient.getSabNzbdHistory(server.getFullUrl(), server.getAPI());
		setHistory(historyData.getHistory());
	}

	private void retrieveQueue() {
		// Stores the response in queueData before updating the toggle label and the list.
		// Exceptions are passed on to the caller.
		queueData = restClient.getSabNzbdQueue(server.getFullUrl(), server.getAPI());
		if (queueData.getQueue().isPaused()) {
			setToggleOptionsItemText("Resume queue");
		} else {
			setToggleOptionsItemText("Pause queue");
		}
		setQueue(queueData.getQueue());
	}

	@Background
	protected void changeCategory(final SabNzbdSlot slot, final String category) {
		utility.executeBackgroundTask(new Operation() {
			@Override
			public void execute() throws Exception {
				SabNzbdResponse response = restClient.changeSabNzbdCategory(server.getFullUrl(), server.getAPI(), slot.getNzo_id(), category);
				if (response.getStatus()) {
					showToast("Changed the category of item " + slot.getFilename() + " to " + category);
				} else {
					showDialog("Faillure", response.getError());
				}
			}
		}, this.getActivity(), "Please wait...", "Changing the category");
	}

	@Background
	protected void toggleQueue(final String mode) {
		utility.executeBackgroundTask(new Operation() {
			@Override
			public void execute() throws Exception {
				SabNzbdResponse response = restClient.executeSabNzbdAction(server.getFullUrl(), server.getAPI(), mode);
				if (response.getStatus()) {
					retrieveQueue();
					if (mode.equals("resume")) {
						showToast("Resumed the queue!");
					} else {
						showToast("Paused the queue!");
					}
				} else {
					showDialog("Failure", response.getError());
				}
			}
		}, this.getActivity(), "Please wait...", "Toggling the queue");
	}

	@UiThread
	protected void setToggleOptionsItemText(String title) {
		toggleQueueItem.setTitle(title);
	}

	@Background
	protected void executeQueueAction(final SabNzbdSlot slot, final String action, String dialogMessage, final String successMessage) {
		utility.executeBackgroundTask(new Operation() {
			@Override
			public void execute() throws Exception {
				SabNzbdResponse response = restClient.executeQueueAction(server.getFullUrl(), server.getAPI(), slot.getNzo_id(), action);
				if (response.getStatus()) {
					showToast(successMessage);
				} else {
					showDialog("Faillure", response.getError());
				}
				retrieveQueue();
			}
		}, this.getActivity(), "Please wait...", dialogMessage);
	}


	@UiThread
	protected void showDialog(String title, String message) {
		DialogCreator.buildDialog(DialogType.ALERT, this.getActivity(), title, message).show();
	}
}
