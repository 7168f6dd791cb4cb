/*
 * Tests the Search tab as a user reaches it: Splash_Activity runs, the Intent it starts opens
 * HomeMenu_Activity, and the bottom navigation selects search. Queries go through the edit field's
 * search action, and results come from the Live TV or On Demand cache, which the tab fills from
 * the portal stub when it is empty. The tests cover matching, blank and unmatched queries, how tab
 * switches and cancel clear the state, and the guest, logged-in and usertype-less paths to the
 * player or the broken-stream report.
 */
package io.galronia.ad.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import io.galronia.ad.Premium;
import io.galronia.ad.OnStubs;
import io.galronia.ad.R;
import io.galronia.ad.model.ApplicationConstants;
import io.galronia.ad.services.ConstantData;
import io.galronia.ad.start.Device;
import io.galronia.ad.uiactivity.CustomeMediaPlayer_Activity;
import io.galronia.ad.uiactivity.HomeMenu_Activity;
import io.galronia.ad.uiactivity.Splash_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubs.VendorStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Search_FragmentTest extends OnStubs {

    /**
     * Set by openSearch; every helper below reads views from it, so each test calls openSearch
     * first.
     */
    private HomeMenu_Activity home;

    @Test
    public void liveSearchShowsTheMatchingStreamsFromTheLiveTvCache() {
        // The home screen loads online, so Live TV's list is cached before the search runs.
        openSearch(true);
        RecyclerView grid = search(R.id.tv_search, "Sport");

        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Sport", text(R.id.tv_search));
        assertEquals("Sport Arena", title(grid, 0));
        // Only the home screen's own fetch happened; the search read the cache.
        assertEquals(1, portalCalls("get_live_streams"));
    }

    @Test
    public void withNothingCachedEachSwitchFetchesItsStreamsFromThePortal() {
        // Home opened offline caches nothing, so the search itself must fetch, and its results
        // arrive asynchronously.
        openSearch(false);
        RecyclerView grid = search(R.id.img_search, "r");
        Device.waitFor(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(1, portalCalls("get_live_streams"));
        // "r" matches three of the five streams, shown in cached order with Sport Arena first.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Sport Arena", title(grid, 0));
        // The search fetch also fills the Live TV cache with all five streams.
        assertEquals(5, ConstantData.getInstance().getLivetv_list().size());

        click(R.id.tv_ondemand);
        search(R.id.tv_search, "e");
        Device.waitFor(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(1, portalCalls("get_vod_streams"));
        // "e" matches every movie except Big Buck Bunny, which makes four.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("Ocean Deep", title(grid, 0));
    }

    @Test
    public void blankQueryShowsThePromptAndNoMatchQuotesTheQuery() {
        openSearch(true);
        RecyclerView grid = search(R.id.tv_search, "   ");
        // A query of only whitespace counts as blank, so the prompt shows rather than a no-match.
        assertPrompt(grid);

        search(R.id.tv_search, " zzz ");
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(home.getString(R.string.txt_norecords), text(R.id.tv_alerttitle));
        // The message quotes the trimmed query, so " zzz " appears as "zzz".
        assertEquals("We didn't turn up anything for \"zzz\". Try something else.", text(R.id.tv_alertmsg));
    }

    @Test
    public void switchingTabsAndCancelClearTheQueryAndResults() {
        openSearch(true);
        RecyclerView grid = search(R.id.tv_search, "Sport");
        click(R.id.tv_ondemand);
        // Switching to On Demand empties the search bar and hides the results.
        assertPrompt(grid);
        assertEquals("", text(R.id.tv_search));

        search(R.id.tv_search, "e");
        Device.waitFor(() -> grid.getVisibility() == View.VISIBLE);
        click(R.id.tv_livetv);
        assertPrompt(grid);

        click(R.id.tv_search);
        ((EditText) home.findViewById(R.id.edt_search)).setText("Sky");
        // Text typed but never searched is also cleared by cancel, which swaps ll_search back to
        // ll_searchclick.
        click(R.id.tv_cancel);
        assertPrompt(grid);
        assertEquals("", text(R.id.edt_search));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_searchclick).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_search).getVisibility());
    }

    @Test
    public void guestWatchesAFreeChannelAfterTheWarning() {
        openSearch(true);
        Dialog sheet = openSheet(search(R.id.tv_search, "Sky"));
        assertEquals("Sky News", ((TextView) sheet.findViewById(R.id.tv_streamertvtitle)).getText().toString());
        sheet.findViewById(R.id.tv_watchnow).performClick();

        Dialog warning = ShadowDialog.getLatestDialog();
        // A guest sees msg_freewarning first; OK then starts CustomeMediaPlayer_Activity for
        // stream 101.
        assertEquals(home.getString(R.string.msg_freewarning), dialogText(warning));
        warning.findViewById(R.id.btn_ok).performClick();
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomeMediaPlayer_Activity.class.getName(), player.getComponent().getClassName());
        assertEquals(ApplicationConstants.LIVETV, player.getStringExtra("streamType"));
        assertEquals("101", player.getStringExtra("streamerID"));
    }

    @Test
    public void guestGetsTheErrorForAPaidMovie() {
        openSearch(true);
        click(R.id.tv_ondemand);
        RecyclerView grid = search(R.id.tv_search, "Sintel");
        Device.waitFor(() -> grid.getVisibility() == View.VISIBLE);
        openSheet(grid).findViewById(R.id.tv_watchnow).performClick();

        // Sintel is paid, so a guest gets msg_errormsg and no activity starts.
        assertEquals(home.getString(R.string.msg_errormsg), dialogText(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void premiumReportsABrokenMovieWithTheAccountsIds() {
        VendorStub.Account account = Premium.login(stubs);
        openSearch(true);
        click(R.id.tv_ondemand);
        RecyclerView grid = search(R.id.tv_search, "Ocean");
        Device.waitFor(() -> grid.getVisibility() == View.VISIBLE);
        openSheet(grid).findViewById(R.id.tv_reportbroken).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // OK on the report confirmation shows a loading dialog; waiting for it to close ensures
        // the vendor call has finished.
        Dialog loading = ShadowDialog.getLatestDialog();
        Device.waitFor(() -> !loading.isShowing());

        Map<String, String> report = stubs.vendor.calls("reportchannel").get(0);
        // Ocean Deep is stream 204, and the report carries the logged-in account's appuserid and
        // appsubsid.
        assertEquals("204", report.get("streamid"));
        assertEquals(account.appuserid, report.get("appuserid"));
        assertEquals(account.appsubsid, report.get("appsubsid"));
    }

    @Test
    public void loginWithoutAUserTypeOpensAChannelsAndAMoviesSheetAndWatches() {
        Premium.login(stubs);
        Premium.withoutUserType();
        openSearch(true);
        click(R.id.tv_ondemand);
        RecyclerView grid = search(R.id.tv_search, "Ocean");
        Device.waitFor(() -> grid.getVisibility() == View.VISIBLE);
        openSheet(grid).findViewById(R.id.tv_watchnow).performClick();
        assertEquals("204", shadowOf(home).getNextStartedActivity().getStringExtra("streamerID"));

        Device.pass(1000); // a second tap at once would be a double tap
        click(R.id.tv_livetv);
        // The Live TV side also opens a sheet and watches without a usertype.
        openSheet(search(R.id.tv_search, "Sky")).findViewById(R.id.tv_watchnow).performClick();
        assertEquals("101", shadowOf(home).getNextStartedActivity().getStringExtra("streamerID"));
    }

    /** Splash to home (online, or offline so the Live TV tab caches nothing), then the Search tab. */
    private void openSearch(boolean homeOnline) {
        // setup() takes the splash through create, start and resume; then a second of looper time
        // passes per check until it starts its next Intent.
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        // A one-element array lets the lambda store the Intent it finds.
        Intent[] next = new Intent[1];
        Device.waitFor(() -> {
            Device.pass(1000);
            return (next[0] = shadowOf(splash).getNextStartedActivity()) != null;
        });
        // The device is offline only while home is created, so its Live TV tab caches nothing;
        // Wi-Fi returns before any search.
        if (!homeOnline) {
            Device.network(null);
        }
        home = Robolectric.buildActivity(HomeMenu_Activity.class, next[0]).setup().get();
        RecyclerView grid = home.findViewById(R.id.grid_recycler_view);
        // When online, a grid adapter shows the Live TV list has loaded; when offline there is
        // nothing to wait for.
        Device.waitFor(() -> !homeOnline || grid.getAdapter() != null);
        Device.network(ConnectivityManager.TYPE_WIFI);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_search);
        // Runs 10 ms of looper time so the tab switch's posted work finishes.
        Device.pass(10);
    }

    private RecyclerView search(int bar, String query) {
        // Taps the bar to reveal the edit field, sets the query and fires IME_ACTION_SEARCH as the
        // keyboard's search key would. The grid returned is the view the results fill.
        click(bar);
        EditText edit = home.findViewById(R.id.edt_search);
        edit.setText(query);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return home.findViewById(R.id.grid_recycler_view);
    }

    private Dialog openSheet(RecyclerView grid) {
        Device.pass(10);
        // Lets pending layout run, taps row 0, and returns the sheet dialog it opened.
        Device.tapItem(grid, 0);
        return ShadowDialog.getLatestDialog();
    }

    private void assertPrompt(RecyclerView grid) {
        // The prompt state: the grid is hidden and alertmsg shows the txt_searchsomething title.
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.alertmsg).getVisibility());
        assertEquals(home.getString(R.string.txt_searchsomething), text(R.id.tv_alerttitle));
    }

    private void click(int id) {
        // Each click is followed by 10 ms of looper time so posted UI work runs before the next
        // step.
        home.findViewById(id).performClick();
        Device.pass(10);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static String title(RecyclerView grid, int position) {
        // Passes 10 ms so the grid can lay out; findViewByPosition returns only rows that are laid
        // out.
        Device.pass(10);
        View item = grid.getLayoutManager().findViewByPosition(position);
        return ((TextView) item.findViewById(R.id.tv_streamertvtitle)).getText().toString();
    }

    private static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    private int portalCalls(String action) {
        int n = 0;
        for (Map<String, String> call : stubs.portal.calls()) {
            // Counts portal stub calls whose action equals the given one; calls without an action
            // never match.
            n += action.equals(call.get("action")) ? 1 : 0;
        }
        return n;
    }
}
