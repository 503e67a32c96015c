/*
 * Drives the app's search screen under Robolectric and checks the three players it can feed: the
 * VideoPlayerPiP activity a tapped result starts, the VideoPlayerNoTop view inside the search
 * screen, and VideoPlayerService reached through PlaybackServiceHelper. Most tests search, tap the
 * first row, build the activity from the recorded intent and wait in runUntil until the static
 * player from VideoPlayerPiP.getPlayer() is ready. They then click views and assert on player
 * state, WatchHistory entries, notifications or logged analytics events. Each activity controller
 * a test builds goes into opened, and close tears those down along with any background service
 * controller.
 */
package com.welsafen.fastdownloadvf.service.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.gson.Gson;
import com.library.python_search_getlink.common.model.Video;
import com.welsafen.fastdownloadvf.AppHost;
import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.core.search.SearchResultActivity;
import com.welsafen.fastdownloadvf.core.search.adapter.SearchAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.settings.WatchHistory;
import model.CachedProgress;
import archive.ArchiveServer;

/**
 * The online players against the archive stand-in server: a search result tapped on the search
 * screen plays in VideoPlayerPiP, the inline VideoPlayerNoTop and the background
 * VideoPlayerService.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /**
     * Controllers in the order they were built. After tapResult the search screen is at index 0
     * and the first player screen at index 1, which tests read back with opened.get.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Set only by startBackgroundPlayer. It stays null in every other test, so close skips it.
     */
    private ServiceController<VideoPlayerService> backgroundPlayer;

    @Before
    public void start() throws Exception {
        AppHost.start();
    }

    @After
    public void close() {
        // lets ButterKnife's click debouncer enable clicks again for the next test
        ShadowLooper.idleMainLooper();
        // Some tests destroy a screen themselves, such as the watch-history tests and the
        // replaced-screen test. The isDestroyed check keeps close from driving that controller
        // through pause, stop and destroy a second time.
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Runs after every recorded screen has been closed and before the service controller is
        // destroyed.
        PlaybackServiceHelper.unbindAll();
        if (backgroundPlayer != null) {
            backgroundPlayer.destroy();
        }
    }

    // Runs the main looper and its clock (ExoPlayer's own thread answers to it) until done.
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 20 ms of real time, which lets player and server threads run, then
        // advances the looper clock by 20 ms. The limit of 500 rounds gives about 10 s of each
        // before giving up. For example, a 2 s clip reaches its end after roughly 100 rounds of
        // looper time.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // Checks done once more after the loop, so a condition met in the last round still passes;
        // a false result here means the wait timed out.
        assertTrue(done.getAsBoolean());
    }

    private SearchResultActivity search(String query) throws InterruptedException {
        // setup() takes the screen through create, start and resume, so its views exist before the
        // query is typed.
        ActivityController<SearchResultActivity> controller = Robolectric.buildActivity(SearchResultActivity.class).setup();
        opened.add(controller);
        SearchResultActivity activity = controller.get();
        EditText field = activity.findViewById(R.id.edtSearch);
        field.setText(query);
        // Submits the query as the keyboard's search key would. Results arrive later, so the next
        // lines wait for row 0 to be bound rather than reading the adapter straight away.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = activity.findViewById(R.id.rcAllSearch);
        runUntil(() -> results.findViewHolderForAdapterPosition(0) != null);
        return activity;
    }

    private static Video firstResult(SearchResultActivity activity) {
        // Reads the adapter's data rather than the row's view, so url and name are exactly what
        // the search returned.
        return (Video) ((SearchAdapter) ((RecyclerView) activity.findViewById(R.id.rcAllSearch)).getAdapter()).getItems().get(0);
    }

    private static int firstResultCount(SearchResultActivity activity) {
        // Counts every adapter item. theOtherResultsAreListedBelow expects the player's related
        // list to hold one fewer, because the video that is playing is left out.
        return ((RecyclerView) activity.findViewById(R.id.rcAllSearch)).getAdapter().getItemCount();
    }

    /** Taps the first result for query and opens the player screen the tap starts. */
    private VideoPlayerPiP openResult(String query) throws InterruptedException {
        SearchResultActivity activity = search(query);
        ((RecyclerView) activity.findViewById(R.id.rcAllSearch)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Under Robolectric the click does not launch anything; the started intent is only
        // recorded. It is read back here and asserted to target VideoPlayerPiP.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerPiP.class.getName(), started.getComponent().getClassName());
        // The player is built with that same intent so that its extras, the video to play, reach
        // the screen.
        ActivityController<VideoPlayerPiP> controller = Robolectric.buildActivity(VideoPlayerPiP.class, started).setup();
        opened.add(controller);
        return controller.get();
    }

    /** As openResult, once the player is ready. */
    private VideoPlayerPiP tapResult(String query) throws InterruptedException {
        VideoPlayerPiP player = openResult(query);
        // getPlayer() is static and null until a screen has created its player, so the null check
        // must come before reading its state.
        runUntil(() -> VideoPlayerPiP.getPlayer() != null && VideoPlayerPiP.getPlayer().getPlaybackState() == Player.STATE_READY);
        return player;
    }

    @Test
    public void tappingASearchResultPlaysItWithItsDuration() throws Exception {
        VideoPlayerPiP player = tapResult("ocean");
        // The "ocean" clip lasts 2000 ms, which the label shows as 00:02 in minutes and seconds.
        assertEquals(2000, VideoPlayerPiP.getPlayer().getDuration());
        runUntil(() -> VideoPlayerPiP.getPlayer().isPlaying());
        assertEquals("00:02", ((TextView) player.findViewById(R.id.total_time_tv)).getText().toString());
        assertEquals("Ocean Waves at Dawn", ((TextView) player.findViewById(R.id.txt_video_name)).getText().toString());
    }

    @Test
    public void aResultWhoseSoundComesApartPlaysWithItsPictureAndItsSound() throws Exception {
        tapResult("forest");
        // the picture-only mp4 has no sound of its own: the audio track is the merged m4a's
        Tracks tracks = VideoPlayerPiP.getPlayer().getCurrentTracks();
        // Both track types must be present: the picture comes from the mp4 and the sound from the
        // merged m4a.
        assertTrue(tracks.containsType(C.TRACK_TYPE_VIDEO));
        assertTrue(tracks.containsType(C.TRACK_TYPE_AUDIO));
    }

    @Test
    public void aVideoWatchedPast45SecondsResumesThereNextTime() throws Exception {
        tapResult("long");
        // Index 0 is the search screen and index 1 is the player screen, following the order in
        // which search and openResult add them.
        ActivityController<?> search = opened.get(0), screen = opened.get(1);
        String url = firstResult((SearchResultActivity) search.get()).url;
        ExoPlayer first = VideoPlayerPiP.getPlayer();
        assertEquals(60_000, first.getDuration());
        // 50 s is past the 45 s threshold in the test's name. The history entry is checked only
        // after the screen is destroyed, so closing the screen is what leaves the resume point.
        first.seekTo(50_000);
        runUntil(() -> first.getPlaybackState() == Player.STATE_READY && first.getCurrentPosition() >= 50_000);
        screen.pause().stop().destroy();
        // WatchHistory is keyed by the video's url, so the same url is looked up before and after.
        long saved = WatchHistory.getInstance().history.get(url).getPosition();
        assertTrue(saved >= 50_000);

        tapResult("long");
        // it resumes 5 s before the saved point, on the closest key frame (one a second here)
        runUntil(() -> VideoPlayerPiP.getPlayer().getCurrentPosition() > 40_000);
        // Worked case: saved ≈ 50,000 gives an expected position ≈ 45,000. The 1000 ms tolerance
        // covers snapping to a key frame one second apart; waiting past 40,000 first ensures the
        // resume seek has taken effect.
        assertEquals(saved - 5000, VideoPlayerPiP.getPlayer().getCurrentPosition(), 1000);
    }

    @Test
    public void theOtherResultsAreListedBelowAndOnePlaysWhenTapped() throws Exception {
        // The short query "a" is used so that several results come back; the related list needs at
        // least one video besides the one playing.
        VideoPlayerPiP player = tapResult("a");
        int results = firstResultCount((SearchResultActivity) opened.get(0).get());
        TextView name = player.findViewById(R.id.txt_video_name);
        // The title starts empty and is filled later, so the name is captured only after it
        // appears.
        runUntil(() -> !name.getText().toString().isEmpty());
        String playing = name.getText().toString();
        RecyclerView related = player.findViewById(R.id.rc_relative_video);
        runUntil(() -> related.findViewHolderForAdapterPosition(0) != null);
        // Worked case: if the search listed 4 results, the related list must hold 3.
        assertEquals(results - 1, related.getAdapter().getItemCount());
        String next = ((Video) ((SearchAdapter) related.getAdapter()).getItems().get(0)).name;
        related.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Waits for both the related video's title and a READY player; the check at 196 then shows
        // that a different video was loaded.
        runUntil(() -> name.getText().toString().equals(next) && VideoPlayerPiP.getPlayer().getPlaybackState() == Player.STATE_READY);
        assertFalse(next.equals(playing));
    }

    @Test
    public void aVideoClosedBefore45SecondsLeavesNoResumePoint() throws Exception {
        tapResult("long");
        ActivityController<?> search = opened.get(0), screen = opened.get(1);
        String url = firstResult((SearchResultActivity) search.get()).url;
        // 30 s is short of the 45 s threshold. After the screen closes, the url must have no entry
        // at all, not just an entry at position 0.
        VideoPlayerPiP.getPlayer().seekTo(30_000);
        runUntil(() -> VideoPlayerPiP.getPlayer().getPlaybackState() == Player.STATE_READY && VideoPlayerPiP.getPlayer().getCurrentPosition() >= 30_000);
        screen.pause().stop().destroy();
        assertFalse(WatchHistory.getInstance().history.containsKey(url));
    }

    @Test
    public void aFinishedVideoOffersTheNextOneAndReplays() throws Exception {
        VideoPlayerPiP player = tapResult("ocean");
        View next = player.findViewById(R.id.rl_nextvideo);
        // The 2 s clip plays through on its own; the next-video panel appears at the end, and the
        // state must then be ENDED.
        runUntil(() -> next.getVisibility() == View.VISIBLE);
        assertEquals(Player.STATE_ENDED, VideoPlayerPiP.getPlayer().getPlaybackState());
        player.findViewById(R.id.img_repeat_video).performClick();
        // The repeat click hides the panel at once, with no looper run; playback then restarts
        // from under one second.
        assertEquals(View.GONE, next.getVisibility());
        runUntil(() -> VideoPlayerPiP.getPlayer().isPlaying());
        assertTrue(VideoPlayerPiP.getPlayer().getCurrentPosition() < 1000);
    }

    @Test
    public void theNotificationShowsTheTitleAndItsButtonsWork() throws Exception {
        VideoPlayerPiP player = tapResult("ocean");
        runUntil(() -> VideoPlayerPiP.getPlayer().isPlaying());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the first posted notification. actions[0] is expected to be the play/pause toggle
        // and actions[1] the action that closes the player.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Ocean Waves at Dawn", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Pause", notification.actions[0].title.toString());

        notification.actions[0].actionIntent.send();
        runUntil(() -> !VideoPlayerPiP.getPlayer().isPlaying());
        // The static playing flag must follow a pause that came from the notification, not only
        // the player's own state.
        assertFalse(VideoPlayerPiP.playing);
        // The first action's label turns from Pause to Play, so the notification is posted again
        // with the new state.
        assertEquals("Play", shadowOf(manager).getAllNotifications().get(0).actions[0].title.toString());

        notification.actions[1].actionIntent.send();
        // Runs the looper so the broadcast from actions[1] reaches the activity before isFinishing
        // is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(player.isFinishing());
    }

    @Test
    public void theHideButtonEntersPictureInPicture() throws Exception {
        VideoPlayerPiP player = tapResult("ocean");
        runUntil(() -> VideoPlayerPiP.getPlayer().isPlaying());
        // While the video plays, hiding moves the screen into picture-in-picture rather than
        // closing it.
        player.findViewById(R.id.hide_player_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(player.isInPictureInPictureMode());
        assertFalse(player.isFinishing());
    }

    @Test
    public void theHideButtonClosesAPausedPlayer() throws Exception {
        VideoPlayerPiP player = tapResult("ocean");
        runUntil(() -> VideoPlayerPiP.getPlayer().isPlaying());
        player.findViewById(R.id.play_pause_btn).performClick();
        // ButterKnife ignores a second click until the main looper has run once
        ShadowLooper.idleMainLooper();
        // Confirms that the pause click took effect before hiding; the hide button's outcome
        // depends on whether the player is playing.
        assertFalse(VideoPlayerPiP.getPlayer().getPlayWhenReady());
        player.findViewById(R.id.hide_player_btn).performClick();
        // A paused player is finished outright, with no picture-in-picture window.
        assertTrue(player.isFinishing());
        assertFalse(player.isInPictureInPictureMode());
    }

    @Test
    public void thePlayersNextButtonPlaysAnotherResult() throws Exception {
        // The query "ea" is used so that more than one result exists for the next button to move
        // to.
        VideoPlayerPiP player = tapResult("ea");
        TextView name = player.findViewById(R.id.txt_video_name);
        runUntil(() -> !name.getText().toString().isEmpty());
        String first = name.getText().toString();
        player.findViewById(R.id.btn_next).performClick();
        runUntil(() -> !name.getText().toString().equals(first) && VideoPlayerPiP.getPlayer().getPlaybackState() == Player.STATE_READY);
    }

    @Test
    public void aPausedVideoStaysPausedWhenSought() throws Exception {
        VideoPlayerPiP player = tapResult("long");
        runUntil(() -> VideoPlayerPiP.getPlayer().isPlaying());
        player.findViewById(R.id.play_pause_btn).performClick();
        // Runs the looper so the pause click is handled before the seek is issued.
        ShadowLooper.idleMainLooper();
        ExoPlayer exo = VideoPlayerPiP.getPlayer();
        exo.seekTo(30_000);
        runUntil(() -> exo.getPlaybackState() == Player.STATE_READY);
        // After READY the looper runs 500 ms more, so a resume scheduled after the seek would have
        // time to show up in getPlayWhenReady.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(exo.getPlayWhenReady());
    }

    // Plays the result for "long" after its link has died: the server still lists the video, but
    // its file now answers with a page of text. Returns once the player shows the failure.
    private VideoPlayerPiP openDeadLink() throws Exception {
        // Works on a copy in a temporary directory, so the clip under stubs/server/media is never
        // overwritten.
        File media = Files.createTempDirectory("media").toFile();
        File file = new File(media, "Long_Sample.mp4");
        Files.copy(new File("stubs/server/media", file.getName()).toPath(), file.toPath());
        // The server is started over the directory while the file still holds the real clip. Its
        // base URL is set as a system property before openResult runs the search.
        System.setProperty("archive.base.url", ArchiveServer.start(media));
        // The file is then replaced by nine bytes of text under the same name.
        Files.write(file.toPath(), "Not Found".getBytes(StandardCharsets.UTF_8));
        // Uses openResult rather than tapResult, because this player never reaches READY.
        VideoPlayerPiP player = openResult("long");
        runUntil(() -> player.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);
        return player;
    }

    @Test
    public void aDeadLinkOffersRetryInsteadOfPreparingAgain() throws Exception {
        VideoPlayerPiP player = openDeadLink();
        assertEquals(View.GONE, player.findViewById(R.id.pr_loading).getVisibility());
        // IDLE with the spinner hidden shows that the player waits for Retry instead of preparing
        // again by itself.
        assertEquals(Player.STATE_IDLE, VideoPlayerPiP.getPlayer().getPlaybackState());
    }

    @Test
    public void aVideoLoadedAgainReportsEachFailureOnce() throws Exception {
        VideoPlayerPiP player = openDeadLink();
        // Retry loads the video again, and it fails again
        player.findViewById(R.id.btn_retry).performClick();
        runUntil(() -> player.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);
        // Counts log lines under the FirebaseAnalytics tag that begin with the PLAY_ONLINE_ERROR
        // event. The first load and one retry give exactly 2; reporting either failure twice would
        // raise the count.
        int reported = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith("event PLAY_ONLINE_ERROR")) reported++;
        }
        assertEquals(2, reported);
    }

    @Test
    public void aResultTappedWhileAnotherPlaysPlaysInTheNewScreen() throws Exception {
        tapResult("ocean");
        ActivityController<?> search = opened.get(0), first = opened.get(1);
        // the first screen is finished and a new one started; Android destroys the first once the new one shows
        ((RecyclerView) search.get().findViewById(R.id.rcAllSearch)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(search.get()).getNextStartedActivity();
        // The old screen must already be finishing once the new intent has been fired.
        assertTrue(first.get().isFinishing());
        // Follows Android's order: the old screen pauses, the new one is created and resumed, then
        // the old one stops and is destroyed. Because getPlayer() is static, the check after that
        // order shows the old screen's teardown left the new screen's player playing.
        first.pause();
        opened.add(Robolectric.buildActivity(VideoPlayerPiP.class, started).setup());
        first.stop().destroy();
        runUntil(() -> VideoPlayerPiP.getPlayer() != null && VideoPlayerPiP.getPlayer().isPlaying());
    }

    @Test
    public void aPlayerExpandedAfterThePipSettingsStaysFullSize() throws Exception {
        VideoPlayerPiP player = tapResult("long");
        ActivityController<?> screen = opened.get(1);
        runUntil(() -> VideoPlayerPiP.getPlayer().isPlaying());
        AppOpsManager ops = (AppOpsManager) player.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED for the picture-in-picture op makes the hide button show a dialog, whose
        // tvPipSettings entry is clicked next.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), player.getPackageName(), AppOpsManager.MODE_ERRORED);
        player.findViewById(R.id.hide_player_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPipSettings).performClick();
        // the user allows picture-in-picture there and comes back: the player goes into it
        screen.pause().stop();
        shadowOf(ops).setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), player.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Coming back from settings with the op now allowed: the restart and resume alone must put
        // the screen into picture-in-picture.
        screen.restart().resume();
        assertTrue(player.isInPictureInPictureMode());
        // the picture-in-picture window is paused, then the user expands it to full size
        screen.pause();
        // Robolectric's shadow keeps its own picture-in-picture flag. The flag is cleared by
        // reflection and the callback called by hand, which together act out the user expanding
        // the window.
        ReflectionHelpers.setField(Shadow.extract(player), "isInPictureInPictureMode", false);
        player.onPictureInPictureModeChanged(false);
        screen.resume();
        // The resume that follows must not send the screen back into picture-in-picture.
        assertFalse(player.isInPictureInPictureMode());
    }

    @Test
    public void theInlinePlayerPlaysTheSameResult() throws Exception {
        // openPlayer hands the video to VideoPlayerNoTop only below O without the background
        // setting; on SDK 35 the same call is made here with the same arguments.
        SearchResultActivity activity = search("ocean");
        VideoPlayerNoTop inline = activity.findViewById(R.id.vpNoTop);
        // An empty JSON list is given as the related videos, so only the tapped result is
        // involved.
        inline.playVideo(firstResult(activity), new Gson().toJson(new ArrayList<Video>()));
        runUntil(() -> inline.player != null && inline.player.getPlaybackState() == Player.STATE_READY);
        assertEquals(2000, inline.player.getDuration());
        // The inline view must be shown once it plays.
        assertEquals(View.VISIBLE, inline.getVisibility());
    }

    /** Plays the first result for query in the search screen's inline player, with the results as its related list. */
    private VideoPlayerNoTop playInline(String query) throws InterruptedException {
        SearchResultActivity activity = search(query);
        VideoPlayerNoTop inline = activity.findViewById(R.id.vpNoTop);
        // The JSON list includes the video being played, as in the real search screen.
        List<Object> results = ((SearchAdapter) ((RecyclerView) activity.findViewById(R.id.rcAllSearch)).getAdapter()).getItems();
        inline.playVideo(firstResult(activity), new Gson().toJson(results));
        runUntil(() -> inline.player != null && inline.player.getPlaybackState() == Player.STATE_READY);
        return inline;
    }

    private static ConnectivityManager.NetworkCallback networkCallbackOf(VideoPlayerNoTop inline) {
        for (ConnectivityManager.NetworkCallback callback : shadowOf(inline.connectivityManager).getNetworkCallbacks()) {
            // Matches VideoPlayerNoTop itself and any nested or anonymous class of it, whose names
            // begin with the outer name followed by $. Returns null when none is registered, which
            // the release test relies on.
            if (callback.getClass().getName().startsWith(VideoPlayerNoTop.class.getName())) {
                return callback;
            }
        }
        return null;
    }

    @Test
    public void theInlinePlayersNextButtonPlaysAnotherResult() throws Exception {
        VideoPlayerNoTop inline = playInline("a");
        // Tracks the change by url, since the inline player's current video is a field rather than
        // a label.
        String first = inline.currentVideo.url;
        inline.findViewById(R.id.btn_next).performClick();
        runUntil(() -> !first.equals(inline.currentVideo.url) && inline.player.getPlaybackState() == Player.STATE_READY);
    }

    @Test
    public void theInlinePlayerLeavesFullScreenAtItsFormerHeight() throws Exception {
        VideoPlayerNoTop inline = playInline("ocean");
        // params is the object held before the clicks, so both assertions pass only if the player
        // edits that same object rather than replacing it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inline.findViewById(R.id.rl_top_player).getLayoutParams();
        int height = params.height;
        inline.findViewById(R.id.img_full_screen).performClick();
        assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, params.height);
        inline.findViewById(R.id.img_full_screen).performClick();
        // The second click must restore the height read at 399, not a fixed size.
        assertEquals(height, params.height);
    }

    @Test
    public void theInlinePlayerOffersRetryWhenTheStreamIsGone() throws Exception {
        VideoPlayerNoTop inline = playInline("ocean");
        // the resolved link is dead when the player loads it
        ArchiveServer.stop();
        inline.preparePlayer(inline.currentVideo);
        runUntil(() -> inline.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, inline.findViewById(R.id.pr_loading).getVisibility());
    }

    @Test
    public void theInlinePlayerTakesANetworkFromItsOwnThread() throws Exception {
        VideoPlayerNoTop inline = playInline("ocean");
        // a drag on the seek bar shows the spinner until the player is ready again
        shadowOf(inline.seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(inline.seekBar);
        shadowOf(inline.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(inline.seekBar);
        // meanwhile a network comes up; ConnectivityManager tells of it on a thread of its own
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // The callback runs on a plain thread as ConnectivityManager's would. Anything it throws
        // is caught into failure, because an exception on another thread would not fail this test.
        Thread connectivity = new Thread(() -> {
            try {
                networkCallbackOf(inline).onAvailable(ShadowNetwork.newInstance(1));
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        connectivity.start();
        connectivity.join();
        assertEquals(null, failure.get());
        // Playback must carry on after both the seek and the new network.
        runUntil(() -> inline.player.isPlaying());
    }

    @Test
    public void aNetworkThatComesUpWhileTheInlineLinkIsFoundKeepsTheSavedPosition() throws Exception {
        SearchResultActivity activity = search("ocean");
        VideoPlayerNoTop inline = activity.findViewById(R.id.vpNoTop);
        Video video = firstResult(activity);
        // Gives the video a saved history entry before it plays.
        WatchHistory.getInstance().history.put(video.url, new CachedProgress(4000, 10000, System.currentTimeMillis()));
        inline.playVideo(video, "[]");
        // a network comes up before the link is found
        networkCallbackOf(inline).onAvailable(ShadowNetwork.newInstance(1));
        runUntil(() -> inline.player.getPlaybackState() == Player.STATE_READY);
        // The next-video panel stays hidden and the entry is kept, so the early network event did
        // not end the video or clear its saved point.
        assertEquals(View.GONE, inline.findViewById(R.id.rl_nextvideo).getVisibility());
        assertTrue(WatchHistory.getInstance().history.containsKey(video.url));
    }

    @Test
    public void theInlinePlayerLetsGoOfTheNetworkWithItsScreen() throws Exception {
        VideoPlayerNoTop inline = playInline("ocean");
        assertTrue(networkCallbackOf(inline) != null);
        // Destroys the search screen (index 0) that holds the inline view; its network callback
        // must then be gone.
        opened.get(0).pause().stop().destroy();
        assertEquals(null, networkCallbackOf(inline));
    }

    private VideoPlayerService startBackgroundPlayer(String query) throws Exception {
        // Below O openPlayer calls PlaybackServiceHelper.startPlayback; only SDK 35 runs here, so
        // the call is made on 35 and reaches VideoPlayerService through its MediaPlaybackService binder.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, VideoPlayerService.class);
        backgroundPlayer = Robolectric.buildService(VideoPlayerService.class, intent).create();
        VideoPlayerService service = backgroundPlayer.get();
        // Makes bindService for this intent hand back this service's own binder, so the helper's
        // binding reaches the instance created at 464.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, VideoPlayerService.class), service.onBind(intent));
        SearchResultActivity activity = search(query);
        // Passes the first result as JSON with an empty related list.
        PlaybackServiceHelper.startPlayback(activity, new Gson().toJson(firstResult(activity)), "[]");
        runUntil(PlaybackServiceHelper::isPlaying);
        return service;
    }

    @Test
    public void theBackgroundServicePlaysAVideo() throws Exception {
        startBackgroundPlayer("ocean");
        // The helper's floating view must be visible while it plays and hidden after stopPlayback.
        assertTrue(PlaybackServiceHelper.service.isVisible());
        PlaybackServiceHelper.stopPlayback();
        assertFalse(PlaybackServiceHelper.isActive());
        assertFalse(PlaybackServiceHelper.service.isVisible());
    }

    @Test
    public void theBackgroundPlayersDownloadButtonOffersTheStreams() throws Exception {
        VideoPlayerService service = startBackgroundPlayer("ocean");
        WindowManager windows = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        // the floating player's window: the player and its row of buttons, download first
        ViewGroup window = (ViewGroup) views.get(views.size() - 1);
        ((ViewGroup) window.getChildAt(1)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        DownloadDialog dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The "ocean" result offers two streams. Background playback must be paused while the
        // dialog is open.
        assertEquals(2, dialog.videoGrid.getAdapter().getItemCount());
        assertFalse(PlaybackServiceHelper.isPlaying());
    }
}
