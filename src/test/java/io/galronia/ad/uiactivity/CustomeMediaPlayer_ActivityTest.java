/*
 * Drives CustomeMediaPlayer_Activity through Robolectric's ActivityController and
 * ShadowMediaPlayer. The tests feed it Live TV and On Demand intents and take the place of the
 * device by firing the surface callbacks and reporting a video size. setUp records every
 * MediaPlayer the app creates, in order. play and played then pick out the player for the current
 * screen by its index in that list, so the count taken before each start must be read before the
 * player can appear. Time moves only through Device.pass and looper idling, so positions and the
 * elapsed and remaining labels are exact. Saved watch positions, which come from leaving an On
 * Demand item, are read from ConstantData. Server effects come from the vendor stub's recorded
 * calls, read after backgroundWorkDone drains the serial AsyncTask queue.
 */
package io.galronia.ad.uiactivity;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import io.galronia.ad.Premium;
import io.galronia.ad.OnStubs;
import io.galronia.ad.R;
import io.galronia.ad.model.ApplicationConstants;
import io.galronia.ad.model.WatchedStreamerDurationList;
import io.galronia.ad.services.ConstantData;
import io.galronia.ad.start.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stubs.VendorStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomeMediaPlayer_ActivityTest extends OnStubs {

    /**
     * The stream type extras the Live TV and On Demand screens put on the intent.
     */
    private static final String LIVE = ApplicationConstants.LIVETV, VOD = ApplicationConstants.ONDEMAND;
    /**
     * Every MediaPlayer the app creates, in creation order. played takes the entry at a given
     * index, so entries are only ever appended.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Drives the activity's lifecycle by hand. A test that opens the player again must first
     * destroy the previous one through it.
     */
    private ActivityController<CustomeMediaPlayer_Activity> controller;
    private CustomeMediaPlayer_Activity activity;
    /**
     * The player of the screen now under test, set by played.
     */
    private MediaPlayer player;

    @Before
    public void setUp() throws Exception {
        guest(stubs.portal.guestPassword);
        // The listener runs for each new MediaPlayer, so players also collects the ones made after
        // the activity restarts.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            mediaPlayer.setVolume(1f, 1f); // a device's player starts at full volume
            players.add(mediaPlayer);
        });
    }

    @Test
    public void guestWatchesAnOnDemandItemWithTheOverlayControls() {
        // 600000 ms is a ten-minute item, which the seek bar takes as its maximum further down.
        play(VOD, "201", "mp4", "/movie/guest/guest-pass/201.mp4", 600000);
        assertTrue(player.isPlaying());
        assertIcon(R.drawable.icon_pause, R.id.img_plypause);
        assertEquals(View.GONE, activity.findViewById(R.id.txt_loading).getVisibility());

        View overlay = activity.findViewById(R.id.overlay);
        // After 5000 ms with no touch the overlay is hidden. A tap on the container shows it
        // again, and 60500 ms later it is hidden once more.
        Device.pass(5000);
        assertEquals(View.GONE, overlay.getVisibility());
        activity.findViewById(R.id.container).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        Device.pass(60500);
        assertEquals(View.GONE, overlay.getVisibility());

        tap(R.id.img_plypause);
        assertFalse(player.isPlaying());
        assertIcon(R.drawable.icon_play, R.id.img_plypause);
        Device.pass(1000);
        // Playback ran 5000 + 60500 = 65500 ms before the pause, and the extra 1000 ms passed
        // while paused. That gives 01:05 elapsed, and 600000 − 65500 = 534500 ms, or 8:54.5, shown
        // as -08:54 remaining.
        assertTimes("01:05", "-08:54");
        SeekBar seekbar = activity.findViewById(R.id.seekbar);
        assertEquals(600000, seekbar.getMax());
        assertEquals(player.getCurrentPosition(), seekbar.getProgress());
        tap(R.id.img_plypause);
        assertTrue(player.isPlaying());
        assertIcon(R.drawable.icon_pause, R.id.img_plypause);

        int position = player.getCurrentPosition();
        tap(R.id.img_farword);
        // Forward moves the position 30000 ms ahead, and reverse brings it back by the same
        // amount.
        assertEquals(position + 30000, player.getCurrentPosition());
        tap(R.id.img_reverse);
        assertEquals(position, player.getCurrentPosition());

        tap(R.id.img_volume);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertIcon(R.drawable.icon_volume_minimum, R.id.img_volume);
        tap(R.id.img_volume);
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
        assertIcon(R.drawable.icon_volume_maximum, R.id.img_volume);

        tap(R.id.img_sacletofillletterboxbutton);
        assertTrue(fullscreen());
        tap(R.id.img_sacletofillletterboxbutton);
        assertFalse(fullscreen());

        tap(R.id.img_close);
        assertTrue(activity.isFinishing());
        backgroundWorkDone();
        // Closing as a guest sends no userstreaming report, even after every queued background
        // task has run.
        assertTrue(stubs.vendor.calls("userstreaming").isEmpty());
    }

    @Test
    public void liveTvCannotSeekShowsNoRemainingTimeAndIsNotRemembered() {
        play(LIVE, "101", null, "/live/guest/guest-pass/101.ts", 3600000);
        Device.pass(10500);
        tap(R.id.img_farword);
        // On live TV neither skip button moves the position from the 10500 ms already played.
        assertEquals(10500, player.getCurrentPosition());
        tap(R.id.img_reverse);
        assertEquals(10500, player.getCurrentPosition());
        tap(R.id.img_plypause);
        Device.pass(1000);
        // Live time is shown as hours, minutes and seconds, and the remaining label stays at zero
        // with no minus sign.
        assertTimes("00:00:10", "00:00:00");
        controller.pause();
        // Pausing a live stream saves no watch position, so the shared list is still null.
        assertNull(ConstantData.getInstance().getWatchedStreamerDurationLists());
    }

    @Test
    public void premiumAccountPlaysWithItsOwnCredentialsAndReportsTheStreamOnce() {
        VendorStub.Account account = Premium.login(stubs);
        // The playback URL asserted in play uses the portal stub and the account's own
        // credentials, so the address must come from the account's server info and not from this
        // base URL.
        ApplicationConstants.baseurl = "http://localhost:1"; // the guest's portal; the account's server_info is the stub
        play(LIVE, "104", null, "/live/" + Premium.EMAIL + "/" + Premium.PASSWORD + "/104.ts", 3600000);
        Device.pass(3000);
        backgroundWorkDone();
        List<Map<String, String>> calls = stubs.vendor.calls("userstreaming");
        // Exactly one report is sent, even though 3000 ms of playback passed before the queue was
        // drained.
        assertEquals(1, calls.size());
        assertEquals("104", calls.get(0).get("streamid"));
        assertEquals(account.appuserid, calls.get(0).get("appuserid"));
        assertEquals(account.appsubsid, calls.get(0).get("appsubsid"));
    }

    @Test
    public void itemsPlayedToTheEndCloseAndAreNotOfferedAgainWithHoursShownOnlyWhenLong() {
        // At 5500 ms into a 3605000 ms item, remaining is 3599500 ms, shown as -00:59:59. At the
        // end the elapsed label shows the full 01:00:05. The 65000 ms item is under an hour, so it
        // uses minutes and seconds only: 00:05 and -00:59.
        playToTheEnd("202", "mkv", 3605000, "00:00:05", "-00:59:59", "01:00:05", "00:00:00");
        playToTheEnd("203", "mp4", 65000, "00:05", "-00:59", "01:05", "00:00");
        // Items watched to the end are not saved, so no position is offered for either of them.
        assertNull(ConstantData.getInstance().getWatchedStreamerDurationLists());
    }

    @Test
    public void resumeContinuesAnOnDemandItemWhereItWasLeft() {
        watchAndLeave("201", "mp4", 120000);
        WatchedStreamerDurationList saved = ConstantData.getInstance().getWatchedStreamerDurationLists().get(0);
        assertEquals("201", saved.getStreamerid());
        // The position is saved as a string of milliseconds: 120000 after two minutes of playback.
        assertEquals("120000", saved.getWatchDuration());

        play(VOD, "201", "mp4", "/movie/guest/guest-pass/201.mp4", 600000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.btn_resumeplaying), text(dialog, R.id.tv_selection1));
        assertEquals(activity.getString(R.string.btn_startfrombeginning), text(dialog, R.id.tv_selection2));
        Device.pass(1000);
        // While the resume choice is on screen, playback stays paused and the button shows the
        // play icon.
        assertFalse(player.isPlaying());
        assertIcon(R.drawable.icon_play, R.id.img_plypause);

        dialog.findViewById(R.id.tv_selection1).performClick();
        // Runs the tasks the selection posted, such as the seek and the restart, before the dialog
        // and player state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(player.isPlaying());
        // The position may be up to 999 ms past the saved 120000 ms.
        assertEquals(120000, player.getCurrentPosition(), 999);
        assertIcon(R.drawable.icon_pause, R.id.img_plypause);
    }

    @Test
    public void onlyTheLeftItemIsOfferedAndStartFromTheBeginningPlaysFromTheStart() {
        watchAndLeave("201", "mp4", 120000);
        play(VOD, "203", "mp4", "/movie/guest/guest-pass/203.mp4", 600000);
        // Only item 201 was saved, so playing 203 shows no resume dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // The first player is destroyed here so that play builds a fresh activity for item 201.
        controller.pause().stop().destroy();

        play(VOD, "201", "mp4", "/movie/guest/guest-pass/201.mp4", 600000);
        Device.pass(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_selection2).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(player.isPlaying());
        // Start from the beginning leaves the position within the first 1000 ms, not at the saved
        // 120000 ms.
        assertTrue(player.getCurrentPosition() <= 1000);
    }

    @Test
    public void leavingStopsTheClockAndComingBackPlaysAgainOnceTheSurfaceIsBack() {
        play(VOD, "201", "mp4", "/movie/guest/guest-pass/201.mp4", 600000);
        Device.pass(5000);
        controller.pause().stop();
        surface(false);
        Device.pass(10000);
        // A next-task time of zero means the main looper has nothing scheduled, so the progress
        // updates stopped when the screen left.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()); // nothing still ticking

        int made = players.size();
        controller.restart().resume();
        Device.pass(1000);
        // Resuming without a surface creates no player. A new one appears only after the surface
        // callbacks fire again.
        assertEquals(made, players.size());
        surface(true);
        played(made);
        // The restarted player offers to resume, so leaving the screen saved the position.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.btn_resumeplaying), text(ShadowDialog.getLatestDialog(), R.id.tv_selection1));
    }

    @Test
    public void loginWithoutAUserTypePlaysWithoutReportingTheStream() {
        Premium.login(stubs);
        // With no user type stored, the stream still plays, but the userstreaming report is
        // skipped.
        Premium.withoutUserType();
        ApplicationConstants.baseurl = "http://localhost:1";
        play(LIVE, "104", null, "/live/" + Premium.EMAIL + "/" + Premium.PASSWORD + "/104.ts", 3600000);
        Device.pass(3000);
        backgroundWorkDone();
        assertTrue(player.isPlaying());
        assertTrue(stubs.vendor.calls("userstreaming").isEmpty());
    }

    /** Opens the player as the Live TV / On Demand screens do; the device creates the surface and decodes. */
    private void play(String streamType, String id, String extension, String path, int duration) {
        String url = stubs.portalUrl + path;
        // MediaInfo takes the duration and a preparation delay of 0, so the shadow player is ready
        // as soon as it prepares.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Device.app(), Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(duration, 0));
        Intent intent = new Intent(Device.app(), CustomeMediaPlayer_Activity.class)
                .putExtra("streamType", streamType).putExtra("streamerID", id);
        // Only On Demand items carry a file extension. Live streams pass null and get no extra.
        if (extension != null) {
            intent.putExtra("extension", extension);
        }
        // Only create runs at first, so the surface can be reported before start and resume open
        // the player.
        controller = Robolectric.buildActivity(CustomeMediaPlayer_Activity.class, intent).create();
        activity = controller.get();
        surface(true);
        // The player count is taken before start, so played waits for the player this screen
        // creates.
        int made = players.size();
        controller.start().postCreate(null).resume().visible();
        played(made);
        // The data source shows which server path and credentials the activity built for the
        // stream.
        assertEquals(DataSource.toDataSource(Device.app(), Uri.parse(url)), shadowOf(player).getDataSource());
    }

    /** Waits for the next player, then the device reports the video's size (prepare() has already signalled prepared). */
    private void played(int made) {
        Device.waitFor(() -> players.size() > made);
        player = players.get(made);
        // 640 by 360 are the width and height reported for the video, standing in for what a real
        // decoder would send.
        activity.onVideoSizeChanged(player, 640, 360);
    }

    /** The device creates the player's surface when its window shows and destroys it when the window hides. */
    private void surface(boolean created) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.surface)).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that adds or removes callbacks cannot disturb the
        // loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    private void playToTheEnd(String id, String extension, int duration, String... times) {
        play(VOD, id, extension, "/movie/guest/guest-pass/" + id + "." + extension, duration);
        Device.pass(5500);
        tap(R.id.img_plypause);
        Device.pass(1000);
        assertTimes(times[0], times[1]);
        tap(R.id.img_plypause);
        // This puts the clock 1000 ms past the item's length, so the elapsed label equals the
        // whole duration. After 1500 ms more the activity must be finishing.
        Device.pass(duration - 4500);
        assertTimes(times[2], times[3]);
        Device.pass(1500);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    private void watchAndLeave(String id, String extension, int millis) {
        play(VOD, id, extension, "/movie/guest/guest-pass/" + id + "." + extension, 600000);
        Device.pass(millis);
        // Pausing, stopping and destroying is the leaving path that saves the watch position for
        // the next play.
        controller.pause().stop().destroy();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted to the main looper, such as an icon change or a seek,
        // before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertIcon(int drawable, int button) {
        ImageButton view = activity.findViewById(button);
        // Compares the resource the button's drawable was made from, because the drawable objects
        // themselves are not equal.
        assertEquals(drawable, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private void assertTimes(String elapsed, String remaining) {
        assertEquals(elapsed, ((TextView) activity.findViewById(R.id.txt_startduration)).getText().toString());
        assertEquals(remaining, ((TextView) activity.findViewById(R.id.txt_totalduration)).getText().toString());
    }

    private boolean fullscreen() {
        // FLAG_FULLSCREEN is a bit in the window's flags, so it is tested with a mask.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Waits until the app's background tasks (one serial queue) are done, with their server calls. */
    private static void backgroundWorkDone() {
        // The marker is queued after the app's tasks. Because the executor runs one task at a
        // time, its completion means every earlier task has finished.
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        try {
            marker.get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            // A timeout after 20 seconds, or any other failure, is turned into an AssertionError
            // so that the test fails at this point.
            throw new AssertionError(e);
        }
    }
}
