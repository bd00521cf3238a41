/*
 * Wraps ResultsActivity with empty init and after-content hooks, and sends activity results to the
 * matching annotated method by request code.
 */
package nl.weldatec.nzbsearcher.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

/**
 * Generated subclass: it routes the activity results to the @OnActivityResult methods. Start this
 * class, not ResultsActivity, or the results are not delivered.
 */
public final class ResultsActivity_ extends ResultsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, which builds the pages, so its work comes first.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
    }

    private void afterSetContentView_() {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView variants call the hook after the superclass has set the
        // content.
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees every result first; request code 1 is the folder chooser of "Save
        // as".
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled, and resultCode is not checked, so a cancelled chooser
        // also reaches onChooseDownloadFolder.
        switch (requestCode) {
            case 1:
                ResultsActivity_.this.onChooseDownloadFolder(data);
                break;
        }
    }

}
