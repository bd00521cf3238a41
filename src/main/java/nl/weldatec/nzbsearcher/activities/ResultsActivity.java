/*
 * Reuses MainActivity's pager but puts a results page first, exposes the search it was started
 * with, and saves a downloaded NZB into the folder the user picks. The download to save is read
 * from Constants.downloadResult, so it must be set before the folder chooser is opened.
 */
package nl.weldatec.nzbsearcher.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OnActivityResult;

import java.io.File;
import java.io.IOException;

import nl.weldatec.android.customframework.utils.DialogCreator;
import nl.weldatec.android.customframework.utils.DialogType;
import nl.weldatec.nzbsearcher.fragments.ResultsFragment_;
import nl.weldatec.nzbsearcher.model.SearchQuery;
import nl.weldatec.nzbsearcher.utils.Utility;

/**
 * The results of a search (the "query" extra) on the first page, beside the SabNzbd and IMDB pages.
 */
@EActivity
public class ResultsActivity extends MainActivity {

    @Override
    protected Fragment getFirstPage() {
        return ResultsFragment_.builder().build();
    }

    public SearchQuery getQuery() {
        // Null when the intent has no "query" extra; the cast assumes the extra holds a
        // SearchQuery.
        return (SearchQuery) getIntent().getSerializableExtra("query");
    }

    /**
     * "Save as": the folder chooser returns here and the downloaded NZB is written to that folder.
     */
    @OnActivityResult(1)
    protected void onChooseDownloadFolder(Intent data) {
        try {
            String path = Utility.getPathFromDialog(data);
            // Either call may throw; an UnsupportedOperationException is taken to mean that no
            // folder was picked.
            File file = Utility.saveNzbFile(Constants.downloadResult, path, this);
            DialogCreator.buildDialog(DialogType.ALERT, this, "Downloaded " + Constants.downloadResult.getSearchResult().getTitle(),
                    "Downloaded nzb to: " + file.getAbsolutePath()).show();
        } catch (UnsupportedOperationException e) {
            DialogCreator.buildDialog(DialogType.ALERT, this, "Folder not selected",
                    "Please long press a folder to select it").show();
        } catch (IOException e) {
            // An IOException from saving is shown, with the exception, in an error dialog.
            DialogCreator.buildErrorDialog(this, e, "Could not save NZB, check if you have selected a writable directory").show();
        }
    }
}
