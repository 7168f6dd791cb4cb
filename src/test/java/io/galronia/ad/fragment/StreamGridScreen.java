package io.galronia.ad.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.galronia.ad.OnStubs;
import io.galronia.ad.R;
import io.galronia.ad.start.Device;
import io.galronia.ad.uiactivity.CustomeMediaPlayer_Activity;
import io.galronia.ad.uiactivity.HomeMenu_Activity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.VendorStub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The steps a user takes on the Live TV and On Demand grids of HomeMenu_Activity. */
abstract class StreamGridScreen extends OnStubs {

    HomeMenu_Activity home;
    RecyclerView grid;

    /** Home opens on Live TV; waits for its grid or its alert. */
    void openHome() {
        home = Robolectric.buildActivity(HomeMenu_Activity.class).setup().get();
        waitForGridOrAlert();
    }

    void openOnDemand() {
        openHome();
        home.findViewById(R.id.action_premium).performClick();
        Device.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof OnDemand_Fragment);
        waitForGridOrAlert();
    }

    private void waitForGridOrAlert() {
        grid = home.findViewById(R.id.grid_recycler_view);
        View alert = home.findViewById(R.id.alertmsg);
        Device.waitFor(() -> grid.getAdapter() != null || alert.getVisibility() == View.VISIBLE);
    }

    Map<String, String> lastPortalCall() {
        List<Map<String, String>> calls = stubs.portal.calls();
        return calls.get(calls.size() - 1);
    }

    View row(int position, int id) {
        return grid.getLayoutManager().findViewByPosition(position).findViewById(id);
    }

    /** The drawable of a grid item's free / paid mark. */
    int mark(int position) {
        return shadowOf(((ImageView) row(position, R.id.img_streamertvsubdub)).getDrawable()).getCreatedFromResId();
    }

    /** The titles the grid shows, in order, once it is laid out. */
    String names() {
        Device.pass(100);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(i, R.id.tv_streamertvtitle)).getText().toString());
        }
        return String.join(", ", names);
    }

    void assertAlert(int title, int message) {
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(home.getString(title), ((TextView) home.findViewById(R.id.tv_alerttitle)).getText().toString());
        assertEquals(home.getString(message), ((TextView) home.findViewById(R.id.tv_alertmsg)).getText().toString());
    }

    /** Taps the filter button and returns the sheet's list of categories. */
    RecyclerView openFilter() {
        home.findViewById(R.id.tool_leftbtn).performClick();
        Device.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_seasonslist);
    }

    void cancelFilter() {
        openFilter();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
    }

    /** Taps a grid item and returns its bottom sheet. */
    Dialog tapItem(int position) {
        Device.tapItem(grid, position);
        return ShadowDialog.getLatestDialog();
    }

    void watchNow(int position) {
        tapItem(position).findViewById(R.id.tv_watchnow).performClick();
    }

    String dialogMessage() {
        return text(ShadowDialog.getLatestDialog(), R.id.dialog_message);
    }

    /** Taps the OK button of the dialog now showing, after checking its message. */
    void confirm(int message) {
        assertEquals(home.getString(message), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    Intent startedPlayer() {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomeMediaPlayer_Activity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Reports a grid item as broken and checks what the vendor was told. */
    void reportAndCheck(int position, String streamId, VendorStub.Account account) {
        tapItem(position).findViewById(R.id.tv_reportbroken).performClick();
        confirm(R.string.msg_reportmsg);
        Device.waitFor(() -> !stubs.vendor.calls("reportchannel").isEmpty());
        Map<String, String> report = stubs.vendor.calls("reportchannel").get(0);
        assertEquals(streamId, report.get("streamid"));
        assertEquals(account.appuserid, report.get("appuserid"));
        assertEquals(account.appsubsid, report.get("appsubsid"));
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
