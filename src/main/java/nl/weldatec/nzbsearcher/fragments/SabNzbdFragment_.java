/*
 * Wires SabNzbdFragment up at run time by overriding its lifecycle and annotated methods. onCreate
 * creates the REST client and gets the utility and adapter instances before the parent's onCreate
 * runs, and onCreateView inflates the layout, binds the view fields and the queue click listener,
 * then calls afterViewsCreated. Parent methods meant for the UI thread are posted to a Handler,
 * and network methods are handed to BackgroundExecutor. In both cases a RuntimeException is logged
 * and dropped rather than rethrown. builder() creates instances.
 */
package nl.weldatec.nzbsearcher.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.mobeta.android.dslv.DragSortListView;

import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.adapter.SabNzbdHistoryAdapter_;
import nl.weldatec.nzbsearcher.adapter.SabNzbdQueueAdapter_;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdQueueDto;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdSlot;
import nl.weldatec.nzbsearcher.restclient.MyRestClient_;
import nl.weldatec.nzbsearcher.utils.Utility_;

public final class SabNzbdFragment_
    extends SabNzbdFragment
{

    private View contentView_;
    /**
     * A no-argument Handler is bound to the Looper of the thread that constructs the fragment, so
     * the UI posts below rely on construction happening on the main thread.
     */
    private Handler handler_ = new Handler();

    /**
     * Must run before super.onCreate so the injected fields exist before any parent code uses
     * them.
     */
    private void init_(Bundle savedInstanceState) {
        restClient = new MyRestClient_();
        utility = Utility_.getInstance_(getActivity());
        adapter = SabNzbdQueueAdapter_.getInstance_(getActivity());
        historyAdapter = SabNzbdHistoryAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // findViewById reads contentView_, so this binding only works after onCreateView has
        // assigned it.
        listViewHistory = ((ListView) findViewById(R.id.listViewHistory));
        listViewQueue = ((DragSortListView) findViewById(R.id.listViewQueue));
        textViewQueue = ((TextView) findViewById(R.id.textViewQueue));
        {
            // Looks the queue list up again as a plain AdapterView. A click hands the adapter item
            // at that position, cast to SabNzbdSlot, to onItemSelectQueue.
            AdapterView<?> view = ((AdapterView<?> ) findViewById(R.id.listViewQueue));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        SabNzbdFragment_.this.onItemSelectQueue(((nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdSlot) parent.getAdapter().getItem(position)));
                    }

                }
                );
            }
        }
        ((Utility_) utility).afterSetContentView_();
        ((SabNzbdQueueAdapter_) adapter).afterSetContentView_();
        ((SabNzbdHistoryAdapter_) historyAdapter).afterSetContentView_();
        // Called last, so the views and bean setup above are in place when it runs.
        afterViewsCreated();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps a view returned by the parent; only when that is null does it inflate the layout,
        // without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.sabnzbdfragment, container, false);
        }
        afterSetContentView_();
        return contentView_;
    }

    /**
     * Returns null until onCreateView has set contentView_.
     */
    public View findViewById(int id) {
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean superItemSelected = super.onOptionsItemSelected(item);
        if (!superItemSelected) {
            switch (item.getItemId()) {
                case R.id.refresh:
                    onOptionRefreshSelected();
                    break;
                case R.id.toggleQueue:
                    onOptionsToggleQueueSelected();
                    break;
                default:
                    return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public void setHistory(final SabNzbdQueueDto history) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SabNzbdFragment_.super.setHistory(history);
                } catch (RuntimeException e) {
                    Log.e("SabNzbdFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void showToast(final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SabNzbdFragment_.super.showToast(message);
                } catch (RuntimeException e) {
                    Log.e("SabNzbdFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void setToggleOptionsItemText(final String title) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SabNzbdFragment_.super.setToggleOptionsItemText(title);
                } catch (RuntimeException e) {
                    Log.e("SabNzbdFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void setQueue(final SabNzbdQueueDto queueDto) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SabNzbdFragment_.super.setQueue(queueDto);
                } catch (RuntimeException e) {
                    Log.e("SabNzbdFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void showDialog(final String title, final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SabNzbdFragment_.super.showDialog(title, message);
                } catch (RuntimeException e) {
                    Log.e("SabNzbdFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void retrieveQueueAndHistory() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SabNzbdFragment_.super.retrieveQueueAndHistory();
                } catch (RuntimeException e) {
                    Log.e("SabNzbdFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void switchItem(final int to, final String itemId) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SabNzbdFragment_.super.switchItem(to, itemId);
                } catch (RuntimeException e) {
                    Log.e("SabNzbdFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void executeQueueAction(final SabNzbdSlot slot, final String action, final String dialogMessage, final String successMessage) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SabNzbdFragment_.super.executeQueueAction(slot, action, dialogMessage, successMessage);
                } catch (RuntimeException e) {
                    Log.e("SabNzbdFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void changeCategory(final SabNzbdSlot slot, final String category) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SabNzbdFragment_.super.changeCategory(slot, category);
                } catch (RuntimeException e) {
                    Log.e("SabNzbdFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void toggleQueue(final String mode) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SabNzbdFragment_.super.toggleQueue(mode);
                } catch (RuntimeException e) {
                    Log.e("SabNzbdFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Builds new instances with an empty argument Bundle, since no argument setters exist.
     */
    public static class FragmentBuilder_ {

        private Bundle args_ = new Bundle();

        private FragmentBuilder_() {
        }

        /**
         * Returns the subclass under the parent type, so the injection and thread routing above
         * are in effect.
         */
        public SabNzbdFragment build() {
            SabNzbdFragment_ fragment_ = new SabNzbdFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
