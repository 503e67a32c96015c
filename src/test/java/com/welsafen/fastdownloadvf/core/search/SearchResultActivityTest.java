/*
 * Exercises the search screen against a local ArchiveServer that serves the files under
 * stubs/server/media. It covers searching, title suggestions, the toolbar's My Files button,
 * refusing a blank query, removing a history row, and releasing the player receiver and service
 * connection when a screen closes. The server starts once per class, and its base URL goes into
 * the system properties for both search and suggestions, so it is up before any screen is built.
 * Each test gets a fresh activity from open(). Answers arrive off the main thread, so tests poll
 * with runUntil.
 */
package com.welsafen.fastdownloadvf.core.search;

import static com.welsafen.fastdownloadvf.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AlertDialog;

import com.library.python_search_getlink.common.model.Video;
import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.base.BaseAddDownloadActivity;
import com.welsafen.fastdownloadvf.core.myfile.MyFileActivity;
import com.welsafen.fastdownloadvf.core.search.adapter.SearchAdapter;
import com.welsafen.fastdownloadvf.core.search.suggestion.adapter.SuggesionAdapter;
import com.welsafen.fastdownloadvf.service.player.PlaybackServiceHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import app.util.FileUtils;
import archive.ArchiveServer;
import model.SearchItem;

/** The search screen against the archive.org stand-in serving stubs/server/media. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {
    /**
     * Rebuilt before each test by open(), so history and adapters start from what the screen loads
     * on creation.
     */
    private SearchResultActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        String base = ArchiveServer.start(new File("stubs/server/media"));
        // Both properties get the same base, so search results and suggestion titles come from the
        // same media folder.
        System.setProperty("archive.base.url", base);
        System.setProperty("suggest.base.url", base);
    }

    @AfterClass
    public static void stopServer() {
        // Stopped once after all tests, so the server outlives every activity the class builds.
        ArchiveServer.stop();
    }

    @Before
    public void open() {
        activity = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
    }

    // Runs the main looper until done (network answers arrive on other threads, then post to it).

    @Test
    public void searchListsTheMatchingSampleAndJoinsHistory() throws Exception {
        activity.edtSearch.setText("ocean");
        // Calling onEditorAction with IME_ACTION_SEARCH does what the keyboard's search key does.
        activity.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchAdapter results = (SearchAdapter) activity.rcAllSearch.getAdapter();
        runUntil(() -> !results.getItems().isEmpty());
        // Only one sample title matches "ocean".
        assertEquals(1, results.getItems().size());
        assertEquals("Ocean Waves at Dawn", ((Video) results.getItems().get(0)).name);
        assertEquals(View.VISIBLE, activity.rcAllSearch.getVisibility());
        // The submitted query is stored at index 0 of historyList.
        assertEquals("ocean", activity.historyList.get(0));
    }

    @Test
    public void typingShowsSuggestionsFromTheTitles() throws Exception {
        // Only the text changes here with no search action, so any results come from the
        // suggestion lookup alone.
        activity.edtSearch.setText("dawn");
        SuggesionAdapter suggestions = (SuggesionAdapter) activity.rcSuggestion.getAdapter();
        // History rows can share the list, so the test waits for an online-type suggestion
        // carrying the sample title.
        runUntil(() -> suggestions.suggestions.stream().anyMatch(item ->
                item.type == SearchItem.SearchItemType.TYPE_SEARCH_ONLINE && item.text.equals("Ocean Waves at Dawn")));
        assertEquals(View.VISIBLE, activity.cvSuggestion.getVisibility());
    }

    @Test
    public void theToolbarsMyFilesControlOpensMyFiles() {
        activity.findViewById(R.id.img_download_manage).performClick();
        assertEquals(MyFileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBlankQueryIsRefused() {
        // A query of only spaces counts as blank.
        activity.edtSearch.setText("   ");
        activity.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Idling lets the posted toast show before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.text_input_something), ShadowToast.getTextOfLatestToast());
        // A refused query must not add an empty entry to history.
        assertFalse(activity.historyList.contains(""));
    }

    @Test
    public void aLongPressOnAHistoryRowRemovesIt() throws Exception {
        activity.edtSearch.setText("ocean");
        activity.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "oce" is a prefix of the stored "ocean", so the first suggestion becomes its history
        // row.
        activity.edtSearch.setText("oce");
        SuggesionAdapter suggestions = (SuggesionAdapter) activity.rcSuggestion.getAdapter();
        runUntil(() -> !suggestions.suggestions.isEmpty()
                && suggestions.suggestions.get(0).type == SearchItem.SearchItemType.TYPE_HISTORY);
        // RecyclerView creates no child views until measured and laid out; without this,
        // getChildAt(0) would return null.
        activity.rcSuggestion.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        activity.rcSuggestion.layout(0, 0, 1000, 1000);

        activity.rcSuggestion.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the removal that the dialog's positive button posts.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.historyList.contains("ocean"));
        assertFalse(suggestions.suggestions.stream().anyMatch(item -> item.text.equals("ocean")));
        // The copy saved under KEY_SEARCH_HISTORY loses the entry too, not just the in-memory
        // list.
        assertFalse(((List<?>) FileUtils.readObjectFromFile("KEY_SEARCH_HISTORY", activity)).contains("ocean"));
    }

    @Test
    public void aClosedScreenReleasesThePlayerReceiverForTheNextScreen() {
        // Below O each screen calls registerVideoReceiver from onCreate; the host runs a newer one.
        ActivityController<SearchResultActivity> first = Robolectric.buildActivity(SearchResultActivity.class).setup();
        first.get().registerVideoReceiver();
        // Idling lets the registration and the player service binding finish before their objects
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        BaseAddDownloadActivity.VideoReceiver receiver = first.get().receiver;
        // The connection is found through the binding's wrapper, so the test can later check that
        // the app unbound that exact connection.
        ServiceConnection connection = PlaybackServiceHelper.connections.get(first.get().playerServiceBinding.wrapper);
        assertNotNull(receiver);

        first.pause().stop().destroy();
        // After destroy, the first screen's receiver is no longer registered for the SHARE_VIDEO
        // action.
        assertFalse(shadowOf(activity.getApplication()).getReceiversForIntent(new Intent("com.welsafen.fastdownloadvf.SHARE_VIDEO")).contains(receiver));
        assertTrue(shadowOf(activity.getApplication()).getUnboundServiceConnections().contains(connection));

        // With the first screen's receiver gone, the per-test screen can register its own.
        activity.registerVideoReceiver();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.receiver);
    }
}
