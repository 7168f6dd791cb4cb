/*
 * Robolectric tests that launch Splash_Activity under different conditions: no network, a normal
 * start, a newer app version offered by the vendor stub, a failed update download, a cancelled
 * update, and denied storage permissions. Each test checks the dialogs and toasts shown, the next
 * activity started, and which calls the stubs recorded. Device.network(null) removes the active
 * network. Device.pass moves the main looper's clock forward, and Device.waitFor polls the looper
 * until a condition holds.
 */
package io.galronia.ad.uiactivity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import io.galronia.ad.OnStubs;
import io.galronia.ad.R;
import io.galronia.ad.model.GetTVStreamList;
import io.galronia.ad.services.ConstantData;
import io.galronia.ad.start.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Splash_ActivityTest extends OnStubs {

    /**
     * STORAGE[0] is the permission whose rationale flag the permission test switches on and off.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void offlineShowsTheWarningAndGoesNoFurther() {
        Device.network(null);
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.txt_offline), shadowOf(dialog).getTitle().toString());
        // Even after two seconds no activity has started and no version check was sent, so the
        // splash stops at the offline warning.
        Device.pass(2000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(stubs.vendor.calls("checkappversion").isEmpty());
    }

    @Test
    public void startReachesHomeWithTheGuestAccountAndFreeStreamsFirst() {
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        // A one-element array holds the intent, because a lambda cannot assign a local variable
        // but can write into an array it captures.
        Intent[] next = new Intent[1];
        Device.waitFor(() -> {
            // Each poll moves the clock forward a second before looking for a started activity, so
            // delays the splash posts also run out.
            Device.pass(1000);
            return (next[0] = shadowOf(splash).getNextStartedActivity()) != null;
        });
        assertEquals(HomeMenu_Activity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("2", stubs.vendor.calls("checkappversion").get(0).get("deviceid"));
        assertTrue(splash.isFinishing());

        // Home is built from the exact intent the splash started, so it gets whatever extras the
        // splash put there.
        HomeMenu_Activity home = Robolectric.buildActivity(HomeMenu_Activity.class, next[0]).setup().get();
        RecyclerView grid = home.findViewById(R.id.grid_recycler_view);
        Device.waitFor(() -> grid.getAdapter() != null);

        // The first portal request must carry the guest username and password.
        List<Map<String, String>> portalCalls = stubs.portal.calls();
        assertEquals(stubs.portal.guestUsername, portalCalls.get(0).get("username"));
        assertEquals(stubs.portal.guestPassword, portalCalls.get(0).get("password"));
        List<GetTVStreamList> streams = ConstantData.getInstance().getLivetv_list();
        // The grid shows five streams, and the first two kept in ConstantData must be 101 and 104,
        // both free.
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals("101", streams.get(0).getStream_id());
        assertEquals("104", streams.get(1).getStream_id());
        assertTrue(streams.get(0).isIsfree() && streams.get(1).isIsfree());
    }

    @Test
    public void newerVersionOffersTheUpdateAndUpdateInstallsTheDownloadedApk() throws Exception {
        Splash_Activity splash = launchWithUpdate();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.txt_streamertvupdate), text(dialog, R.id.dialog_title));
        assertEquals(splash.getString(R.string.btn_update), text(dialog, R.id.btn_ok));

        // Tapping Update must download the file and start a package install whose data URI has the
        // app's provider authority. The saved APK must match stubs/data/galronia.apk byte for
        // byte, and no getbj call follows.
        dialog.findViewById(R.id.btn_ok).performClick();
        Intent[] next = new Intent[1];
        Device.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, next[0].getAction());
        assertEquals("io.galronia.ad.provider", next[0].getData().getAuthority());
        File apk = new File(Environment.getExternalStorageDirectory(), "Galronia/.downloads/galronia.apk");
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/galronia.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
        assertTrue(splash.isFinishing());
        assertTrue(stubs.vendor.calls("getbj").isEmpty());
    }

    @Test
    public void updateThatCannotBeDownloadedShowsTheOopsDialogAndInstallsNothing() {
        Splash_Activity splash = launchWithUpdate();
        // Stopping the vendor stub before the tap makes the download fail.
        stubs.vendor.stop(); // the connection drops before Update is tapped
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick();

        // The test waits until the latest dialog has a title, then requires that title to be the
        // oops text and no activity to have started.
        Device.waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() != null);
        assertEquals(splash.getString(R.string.txt_oops), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void cancellingTheUpdateClosesTheApp() {
        Splash_Activity splash = launchWithUpdate();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_cancel).performClick();

        // Cancel shows the closing toast. Five seconds later the splash is finishing without
        // starting anything.
        assertEquals("Application will be closing.", ShadowToast.getTextOfLatestToast());
        Device.pass(5000);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void storageDeniedWarnsAndOkAsksAgainAndDeniedForGoodStillWarns() {
        // Both storage permissions are denied, and a rationale is offered for the first. The
        // splash must then ask for them with request code 1.
        shadowOf(Device.app()).denyPermissions(STORAGE);
        shadowOf(Device.app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);

        int denied = PackageManager.PERMISSION_DENIED;
        // The permission result is delivered by hand as two denials, which must bring up the
        // warning dialog with its title and message.
        splash.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{denied, denied});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.txt_warning), text(dialog, R.id.dialog_title));
        assertEquals(splash.getString(R.string.msg_apppermission), text(dialog, R.id.dialog_message));

        // OK closes the dialog and asks again. assertNotSame shows that a new request object was
        // recorded.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertNotSame(asked, shadowOf(splash).getLastRequestedPermission());

        // denied again with "don't ask again": no rationale, and still no further
        shadowOf(Device.app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        // With no rationale and both permissions denied, a new dialog with the same message
        // appears, and the version check is still never sent.
        splash.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{denied, denied});
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        assertEquals(splash.getString(R.string.msg_apppermission), text(again, R.id.dialog_message));
        assertTrue(stubs.vendor.calls("checkappversion").isEmpty());
    }

    /**
     * Version 1.0.3 on the vendor stub makes the splash offer the update. The check runs
     * asynchronously, so the helper waits until any alert dialog exists.
     */
    private Splash_Activity launchWithUpdate() {
        stubs.vendor.setVersion("1.0.3");
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return splash;
    }

    private static String text(AlertDialog dialog, int id) {
        // The dialog's title, message and buttons are looked up as TextViews in the dialog's own
        // view tree.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
