/*
 * Drives the Live TV grid under Robolectric against the portal and vendor stubs, with one scenario
 * per test: guest and logged-in listings and their order, offline and failed fetches,
 * pull-to-refresh, the category filter sheet, the stream sheet and the rules for watching. Each
 * test first sets the user, either a guest through guest(...) or an account through Premium.login.
 * It then opens the home screen and checks what the portal stub received and what the grid shows.
 * Screen helpers such as openHome, names, row, mark and watchNow come from StreamGridScreen.
 */
package io.galronia.ad.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import io.galronia.ad.Premium;
import io.galronia.ad.R;
import io.galronia.ad.model.ApplicationConstants;
import io.galronia.ad.services.ConstantData;
import io.galronia.ad.services.UserSessionManager;
import io.galronia.ad.start.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Map;

import stubs.VendorStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveTV_FragmentTest extends StreamGridScreen {

    /**
     * The guest order, which puts Sport Arena ahead of World Report Live, unlike the server order
     * checked in the logged-in test.
     */
    private static final String GUEST_ORDER = "Sky News, Sport Arena, World Report Live, Match Day, Goal Zone Extra";

    @Test
    public void guestSeesTheStreamsFreeFirstWithNameCountryInitialsAndMarks() {
        // Uses the stub's own guest password so the portal answers with streams; the offline test
        // uses a wrong one to get an empty answer.
        guest(stubs.portal.guestPassword);
        openHome();

        Map<String, String> call = lastPortalCall();
        assertEquals("get_live_streams", call.get("action"));
        assertEquals(stubs.portal.guestUsername, call.get("username"));
        assertEquals(stubs.portal.guestPassword, call.get("password"));
        // The vendor's freec.txt is fetched exactly once for the opening.
        assertEquals(1, stubs.vendor.calls("freec.txt").size());
        assertEquals(GUEST_ORDER, names());
        assertRow(0, "Sky News", "UK", "SN", R.drawable.icon_free);
        assertRow(2, "World Report Live", "US", "WR", R.drawable.icon_paid);
        // Row images load asynchronously, so each check lets 250 ms pass until row 0's image is
        // visible.
        Device.waitFor(() -> {
            Device.pass(250);
            return row(0, R.id.img_streamerimg).getVisibility() == View.VISIBLE;
        });
        // Row 0, whose image is showing, hides ll_avater, while row 2 keeps it visible.
        assertEquals(View.GONE, row(0, R.id.ll_avater).getVisibility());
        assertEquals(View.VISIBLE, row(2, R.id.ll_avater).getVisibility());
    }

    @Test
    public void loggedInTheAccountReadsThePortalOfItsServerInfoInServerOrderWithoutMarks() {
        VendorStub.Account account = Premium.login(stubs);
        // Points streamer_baseurl at a local port the portal stub doesn't use, so the listing can
        // only come through the account's server info.
        ApplicationConstants.streamer_baseurl = "http://127.0.0.1:9/player_api.php";
        openHome();

        assertEquals(account.username, lastPortalCall().get("username"));
        assertEquals(account.userpassword, lastPortalCall().get("password"));
        // The listing follows server order rather than GUEST_ORDER. mark(0) is transparent even
        // though the cached first entry is still free.
        assertEquals("Sky News, World Report Live, Sport Arena, Match Day, Goal Zone Extra", names());
        assertTrue(ConstantData.getInstance().getLivetv_list().get(0).isIsfree());
        assertEquals(android.R.color.transparent, mark(0));
    }

    @Test
    public void offlineAndAnEmptyAnswerShowTheirAlerts() {
        // With network(null) there is no active network, so openHome must show the offline alert
        // before any portal call.
        Device.network(null);
        openHome();
        assertAlert(R.string.txt_offline, R.string.msg_offlinemsg);
        assertTrue(stubs.portal.calls().isEmpty());

        Device.network(ConnectivityManager.TYPE_WIFI);
        // A wrong password gets an empty answer from the portal stub, and the screen reports that
        // as an unknown error.
        guest("wrong-pass");
        openHome();
        assertAlert(R.string.txt_unknownerror, R.string.msg_unknownerror);
    }

    @Test
    public void pullToRefreshReReadsTheCacheAndFetchesOnlyWhenItIsEmpty() throws Exception {
        guest(stubs.portal.guestPassword);
        openHome();
        // Records the portal call count after the first load, so the refreshes below can be
        // compared with it.
        int calls = stubs.portal.calls().size();

        pullToRefresh();
        // With the list cached, a refresh re-reads the cache and makes no portal call.
        assertEquals(calls, stubs.portal.calls().size());
        assertEquals(GUEST_ORDER, names());

        // After logoutUser the next refresh must fetch again, which the test checks as five cached
        // streams and exactly one more portal call.
        new UserSessionManager(home).logoutUser();
        pullToRefresh();
        // The fetch is asynchronous, so the test waits for the cache to fill before counting
        // calls.
        Device.waitFor(() -> ConstantData.getInstance().getLivetv_list().size() == 5);
        assertEquals(calls + 1, stubs.portal.calls().size());
    }

    @Test
    public void categoryFilterIsFetchedOnceMarksTheChoiceShowsItsStreamsAndCancelShowsAll() {
        guest(stubs.portal.guestPassword);
        openHome();
        // The first openFilter fetches get_live_categories, and the sheet lists three categories.
        RecyclerView sheet = openFilter();
        assertEquals("get_live_categories", lastPortalCall().get("action"));
        assertEquals(3, sheet.getAdapter().getItemCount());

        Device.tapItem(sheet, 1);
        // Picking the second category narrows the grid to that category's three streams.
        assertEquals("Sport Arena, Match Day, Goal Zone Extra", names());

        int calls = stubs.portal.calls().size();
        sheet = openFilter();
        // Reopening the sheet reuses the categories already fetched, with no new portal call.
        assertEquals(calls, stubs.portal.calls().size());
        // The chosen row shows icon_check, and the other rows show a transparent background.
        assertEquals(R.drawable.icon_check, checkMark(sheet, 1));
        assertEquals(android.R.color.transparent, checkMark(sheet, 0));

        Device.tapItem(sheet, 2);
        // The third category has no streams, so the oops alert shows instead of a grid.
        assertAlert(R.string.txt_oops, R.string.msg_nocategories);

        cancelFilter();
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Cancel shows the grid again with the full list in guest order.
        assertEquals(GUEST_ORDER, names());
    }

    @Test
    public void guestSheetShowsTheStreamHasAGreyReportAndPlaysAFreeStreamAfterTheWarning() {
        guest(stubs.portal.guestPassword);
        openHome();
        Dialog sheet = tapItem(0);
        assertEquals("Sky News", text(sheet, R.id.tv_streamertvtitle));
        assertEquals("UK", text(sheet, R.id.tv_streamertvcountry));
        assertEquals("SN", text(sheet, R.id.tv_streamerinitials));

        TextView report = sheet.findViewById(R.id.tv_reportbroken);
        // For a guest the report link is grey and has no click handler: performClick returns false
        // and no new dialog replaces the sheet.
        assertEquals(home.getColor(R.color.gray), report.getCurrentTextColor());
        assertFalse(report.performClick());
        assertSame(sheet, ShadowDialog.getLatestDialog());

        sheet.findViewById(R.id.tv_watchnow).performClick();
        // A guest must confirm the free-stream warning before the player starts.
        confirm(R.string.msg_freewarning);
        Intent player = startedPlayer();
        assertEquals(ApplicationConstants.LIVETV, player.getStringExtra("streamType"));
        assertEquals("101", player.getStringExtra("streamerID"));
        // Watching a stream sends no report to the vendor.
        assertTrue(stubs.vendor.calls("reportchannel").isEmpty());
    }

    @Test
    public void watchNowRefusesAPaidStreamToAGuestAndAnyStreamOnCellularWithTheSettingOff() {
        guest(stubs.portal.guestPassword);
        openHome();
        watchNow(2);
        // Row 2 is paid, so a guest gets msg_errormsg.
        assertEquals(home.getString(R.string.msg_errormsg), dialogMessage());

        Device.network(ConnectivityManager.TYPE_MOBILE);
        watchNow(0);
        // On mobile data even the free row 0 is refused with msg_streamingwarning.
        assertEquals(home.getString(R.string.msg_streamingwarning), dialogMessage());
        // Neither refusal starts an activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void premiumWatchesAPaidStreamStraightAwayAndReportsItWithTheAccountIds() {
        VendorStub.Account account = Premium.login(stubs);
        openHome();
        watchNow(1);
        // The logged-in account skips the warning, and the player starts at once with row 1,
        // stream 102.
        assertEquals("102", startedPlayer().getStringExtra("streamerID"));

        // reportAndCheck reports row 1 and checks that the vendor call carries stream 102 and this
        // account's ids.
        reportAndCheck(1, "102", account);
    }

    @Test
    public void loginWithoutAUserTypeOpensTheSheetWithAnInertReportAndWatches() {
        Premium.login(stubs);
        Premium.withoutUserType();
        openHome();
        Dialog sheet = tapItem(1);
        // With usertype removed from the stored login, tapping report opens nothing, but watching
        // still starts the player.
        sheet.findViewById(R.id.tv_reportbroken).performClick();
        assertSame(sheet, ShadowDialog.getLatestDialog());
        sheet.findViewById(R.id.tv_watchnow).performClick();
        assertEquals("102", startedPlayer().getStringExtra("streamerID"));
    }

    private void assertRow(int position, String name, String country, String initials, int mark) {
        assertEquals(name, ((TextView) row(position, R.id.tv_streamertvtitle)).getText().toString());
        // Country is compared in upper case, so the row may show it in any case. mark is the
        // drawable resource of the row's free or paid badge.
        assertEquals(country, ((TextView) row(position, R.id.tv_streamertvsubtitle)).getText().toString().toUpperCase());
        assertEquals(initials, ((TextView) row(position, R.id.tv_streamerinitials)).getText().toString());
        assertEquals(mark, mark(position));
    }

    private static int checkMark(RecyclerView sheet, int position) {
        View check = sheet.getLayoutManager().findViewByPosition(position).findViewById(R.id.img_checkimg);
        // Returns the resource id that Robolectric's shadow records for the check image's
        // background drawable.
        return shadowOf(check.getBackground()).getCreatedFromResId();
    }

    /** A finger's pull; Robolectric runs the spinner's animation but never calls the view's end of it. */
    private void pullToRefresh() throws Exception {
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeRefreshLayout);
        // Sends 51 events 20 px apart from y = 0 to 1000: DOWN first, MOVE in between and UP at
        // 1000, with each event's time in ms equal to its y.
        for (int y = 0, action = MotionEvent.ACTION_DOWN; y <= 1000; y += 20, action = MotionEvent.ACTION_MOVE) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, y, y == 1000 ? MotionEvent.ACTION_UP : action, 100, y, 0));
        }
        // Lets a second of looper time pass so the spinner's animation runs.
        Device.pass(1000);
        // View.onAnimationEnd is protected, so it is reached by reflection and called on the
        // layout's second child, delivering the animation end that Robolectric never calls.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(swipe.getChildAt(1));
    }
}
