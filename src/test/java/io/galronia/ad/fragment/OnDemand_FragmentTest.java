/*
 * Checks the On Demand grid against the portal and vendor stubs: the guest listing and its free
 * and paid marks, the category filter, playback for a guest and for a logged-in account with the
 * file extension passed on, and a login stored without a usertype. Setup and the grid helpers come
 * from StreamGridScreen and, through it, OnStubs.
 */
package io.galronia.ad.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import io.galronia.ad.Premium;
import io.galronia.ad.R;
import io.galronia.ad.model.ApplicationConstants;
import io.galronia.ad.start.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.VendorStub;

import static org.junit.Assert.assertEquals;

/** On Demand through the bottom navigation; what it shares in shape with Live TV is tested there. */
@RunWith(RobolectricTestRunner.class)
public class OnDemand_FragmentTest extends StreamGridScreen {

    /**
     * The guest order of the five movies; the category test expects it back after cancel.
     */
    private static final String GUEST_ORDER = "Big Buck Bunny, Ocean Deep, Sintel, Elephants Dream, Mountain Life";

    @Test
    public void guestSeesTheMoviesOfFreemFirstWithTheirMarks() {
        guest(stubs.portal.guestPassword);
        openOnDemand();

        assertEquals("get_vod_streams", lastPortalCall().get("action"));
        assertEquals(stubs.portal.guestUsername, lastPortalCall().get("username"));
        // The guest listing fetches the vendor's freem.txt exactly once.
        assertEquals(1, stubs.vendor.calls("freem.txt").size());
        assertEquals(GUEST_ORDER, names());
        // Row 1 carries the free mark and row 2 the paid one.
        assertEquals(R.drawable.icon_free, mark(1));
        assertEquals(R.drawable.icon_paid, mark(2));
    }

    @Test
    public void categoryFilterShowsItsMoviesAnEmptyOneTheAlertAndCancelAll() {
        guest(stubs.portal.guestPassword);
        openOnDemand();
        RecyclerView sheet = openFilter();
        assertEquals("get_vod_categories", lastPortalCall().get("action"));
        Device.tapItem(sheet, 1);
        // Category 1 holds two movies; category 2 holds none, so choosing it shows the oops alert.
        assertEquals("Ocean Deep, Mountain Life", names());

        Device.tapItem(openFilter(), 2);
        assertAlert(R.string.txt_oops, R.string.msg_nocategories);

        cancelFilter();
        assertEquals(GUEST_ORDER, names());
    }

    @Test
    public void guestWatchesAFreeMovieAfterTheWarningWithItsExtension() {
        guest(stubs.portal.guestPassword);
        openOnDemand();
        watchNow(0);
        // The guest must confirm the free warning before the player starts.
        confirm(R.string.msg_freewarning);

        Intent player = startedPlayer();
        assertEquals(ApplicationConstants.ONDEMAND, player.getStringExtra("streamType"));
        assertEquals("201", player.getStringExtra("streamerID"));
        // The player Intent also carries the movie's extension, mp4 for stream 201.
        assertEquals("mp4", player.getStringExtra("extension"));
    }

    @Test
    public void loginWithoutAUserTypeOpensTheSheetAndWatches() {
        Premium.login(stubs);
        Premium.withoutUserType();
        openOnDemand();
        // Even without a usertype, row 1 still starts movie 202.
        watchNow(1);
        assertEquals("202", startedPlayer().getStringExtra("streamerID"));
    }

    @Test
    public void premiumWatchesAMovieStraightAwayAndReportsIt() {
        VendorStub.Account account = Premium.login(stubs);
        openOnDemand();
        watchNow(1);
        Intent player = startedPlayer();
        assertEquals("202", player.getStringExtra("streamerID"));
        // The logged-in account needs no confirmation; row 1 is movie 202 with extension mkv,
        // which is then reported.
        assertEquals("mkv", player.getStringExtra("extension"));

        reportAndCheck(1, "202", account);
    }
}
