/*
 * Drives the settings screen of HomeMenu_Activity under Robolectric against the stub servers from
 * OnStubs. It checks what the rows show for a guest and for a premium account, and what each tap
 * does. Every test enters through openSettings, which builds the activity once and then taps the
 * settings menu item, so later calls reuse the same activity and redraw the screen from stored
 * state. The login and trial helpers tap a row, fill the latest AlertDialog, press its button and
 * wait for the result dialog, whose text dialogMessage reads. Server effects are checked through
 * the calls the stubs record, and local effects through UserSessionManager and shared preferences.
 */
package io.galronia.ad.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import io.galronia.ad.Premium;
import io.galronia.ad.OnStubs;
import io.galronia.ad.R;
import io.galronia.ad.model.ApplicationConstants;
import io.galronia.ad.services.UserSessionManager;
import io.galronia.ad.start.Device;
import io.galronia.ad.uiactivity.HomeMenu_Activity;
import io.galronia.ad.utility.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import stubs.VendorStub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Settings_FragmentTest extends OnStubs {

    /**
     * Built lazily by openSettings and kept for the rest of the test, so state written by one step
     * is still there when the screen is opened again.
     */
    private HomeMenu_Activity home;

    @Test
    public void guestSeesNotLoggedInGuestAndTheVersion() {
        openSettings();
        assertEquals(home.getString(R.string.txt_usernotloggedin), text(R.id.tv_email));
        assertEquals(home.getString(R.string.txt_guest), text(R.id.tv_usertype));
        assertEquals(home.getString(R.string.txt_notapplicable), text(R.id.tv_validtill));
        assertEquals(home.getString(R.string.txt_taptologin), text(R.id.tv_premiummembertaptologin));
        assertEquals(home.getString(R.string.txt_purchasemembership), text(R.id.tv_purchasemembership_upgraderenew));
        // The version row is compared with a literal, so it must be updated whenever the app's
        // version name changes.
        assertEquals("1.0.2", text(R.id.tv_version));
    }

    @Test
    public void premiumMemberSeesEmailTypeAndValidTill() {
        // Premium.login stores a logged-in premium session before the screen is built, so the rows
        // are drawn in their member state from the start.
        VendorStub.Account account = Premium.login(stubs);
        openSettings();
        assertEquals(Premium.EMAIL, text(R.id.tv_email));
        assertEquals("Premium", text(R.id.tv_usertype));
        // The expected date is formatted by the same Utilities call the app uses, so the test does
        // not depend on the device's time zone or locale.
        assertEquals(Utilities.getUnixTimetoDateTime(account.validtill), text(R.id.tv_validtill));
        assertEquals(home.getString(R.string.txt_logout), text(R.id.tv_premiummembertaptologin));
        assertEquals(home.getString(R.string.txt_upgraderenew), text(R.id.tv_purchasemembership_upgraderenew));
    }

    @Test
    public void premiumLoginThroughTheDialogSavesTheSessionAndGoesOnline() {
        // The validity is a Unix time in seconds: the current milliseconds divided by 1000, plus
        // 86400, which puts it one day ahead.
        VendorStub.Account account = stubs.vendor.addPremiumAccount("paid@example.com", "paid-pass",
                System.currentTimeMillis() / 1000 + 86400);
        openSettings();
        login("paid@example.com", "paid-pass");

        assertEquals(home.getString(R.string.msg_loginsuccessfull), dialogMessage());
        // The credentials are read from the portal stub's most recent call, so this login went
        // through the portal with a username and a password.
        Map<String, String> auth = stubs.portal.calls().get(stubs.portal.calls().size() - 1);
        assertEquals("paid@example.com", auth.get("username"));
        assertEquals("paid-pass", auth.get("password"));
        UserSessionManager session = new UserSessionManager(home);
        assertTrue(session.isUserLoggedIn());
        assertTrue(session.getUserDetails().get(ApplicationConstants.KEY_LOGIN_INFO).contains(account.appuserid));
        // The stub servers listen on the loopback address, so the stored server info must point at
        // 127.0.0.1.
        assertTrue(session.getServerInfo().get(ApplicationConstants.Server_Info).contains("127.0.0.1"));
        assertTrue(session.getUserInfo().get(ApplicationConstants.User_info).contains("paid@example.com"));
        // The useronline notice is sent in the background after a successful login, so the test
        // polls until the vendor stub has recorded it.
        Device.waitFor(() -> !stubs.vendor.calls("useronline").isEmpty());
        assertEquals(account.appuserid, stubs.vendor.calls("useronline").get(0).get("appuserid"));
        assertEquals(account.appsubsid, stubs.vendor.calls("useronline").get(0).get("appsubsid"));
        assertEquals("paid@example.com", text(R.id.tv_email));
        assertEquals(home.getString(R.string.txt_logout), text(R.id.tv_premiummembertaptologin));
    }

    @Test
    public void refusedLoginsShowTheirFailureAndSaveNothing() {
        openSettings();
        // Empty fields are refused on the device: the assertion below shows that no userlogin call
        // reached the vendor.
        login("", "");
        assertEquals(home.getString(R.string.msg_faillogin), dialogMessage());
        assertTrue(stubs.vendor.calls("userlogin").isEmpty());

        login("nobody@example.com", "nope");
        assertEquals(home.getString(R.string.msg_faillogin), dialogMessage());

        login("free@example.com", "free-pass");
        assertEquals(home.getString(R.string.msg_failloginonpremium), dialogMessage());
        // Only the unknown account and the free account reached the vendor, so the count is 2. A
        // free account is turned away with the premium-only message rather than the general
        // failure.
        assertEquals(2, stubs.vendor.calls("userlogin").size());

        ApplicationConstants.webservice = stubs.vendorUrl; // answers with an error page, not JSON
        login("free@example.com", "free-pass");
        assertEquals(home.getString(R.string.msg_faillogin), dialogMessage());

        // Nothing is expected to answer on port 1, so the request gets no body and the
        // empty-response message is shown.
        ApplicationConstants.webservice = "http://127.0.0.1:1/apiv02.asmx/";
        login("free@example.com", "free-pass");
        assertEquals(home.getString(R.string.msg_emptyresponce), dialogMessage());
        Device.network(null);
        login("free@example.com", "free-pass");
        assertEquals(home.getString(R.string.msg_offlinemsg), dialogMessage());
        // The count is still 2, so neither the redirected attempts nor the offline attempt
        // recorded a userlogin call at the vendor stub.
        assertEquals(2, stubs.vendor.calls("userlogin").size());
        assertFalse(new UserSessionManager(home).isUserLoggedIn());
        assertEquals(home.getString(R.string.txt_usernotloggedin), text(R.id.tv_email));
    }

    @Test
    public void logoutSendsOfflineClearsTheSessionAndShowsTheGuestRows() {
        VendorStub.Account account = Premium.login(stubs);
        openSettings();
        tap(R.id.tv_premiummembertaptologin);
        // The confirm dialog is kept before dialogMessage reads it, because its OK button is
        // clicked next.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.msg_logoutwarning), dialogMessage());
        confirm.findViewById(R.id.btn_ok).performClick();

        // The useroffline notice also goes out in the background, so the test waits for it before
        // checking the cleared session.
        Device.waitFor(() -> !stubs.vendor.calls("useroffline").isEmpty());
        assertEquals(account.appuserid, stubs.vendor.calls("useroffline").get(0).get("appuserid"));
        assertEquals(account.appsubsid, stubs.vendor.calls("useroffline").get(0).get("appsubsid"));
        assertFalse(new UserSessionManager(home).isUserLoggedIn());
        assertEquals(home.getString(R.string.txt_usernotloggedin), text(R.id.tv_email));
        assertEquals(home.getString(R.string.txt_taptologin), text(R.id.tv_premiummembertaptologin));
    }

    @Test
    public void trialRequestSucceedsAndGreysTheRow() {
        openSettings();
        requestTrial("new@example.com");
        assertEquals(home.getString(R.string.msg_trialrequestmsg), dialogMessage());
        assertEquals("new@example.com", stubs.vendor.calls("trialuserregsitrationad").get(0).get("email"));
        assertGreyed();
    }

    @Test
    public void invalidOrRepeatedTrialRequests() {
        openSettings();
        requestTrial("not-an-email");
        assertEquals(home.getString(R.string.msg_requesttrialfailmsg), dialogMessage());
        assertTrue(stubs.vendor.calls("trialuserregsitrationad").isEmpty());

        // The address has spaces at both ends. The check further down shows that the vendor's
        // first trial call got it trimmed.
        requestTrial(" again@example.com ");
        // commit writes synchronously, so the wiped preferences are in place before the screen is
        // opened again.
        home.getSharedPreferences(ApplicationConstants.PREFER_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        openSettings();
        // After the wipe the row is clickable again, which shows the greyed state is kept only in
        // these preferences.
        assertTrue(home.findViewById(R.id.tv_requesttrialaccount).isClickable());
        requestTrial("again@example.com");
        // The vendor refuses the repeated address, and the app shows the already-requested
        // message. Even so, the row is greyed afterwards.
        assertEquals(home.getString(R.string.msg_trialalreadyrequest), dialogMessage());
        assertEquals("again@example.com", stubs.vendor.calls("trialuserregsitrationad").get(0).get("email"));
        assertGreyed();
    }

    @Test
    public void togglesFlipTheLabelAndTheStoredSetting() {
        openSettings();
        UserSessionManager session = new UserSessionManager(home);
        assertEquals("Off", text(R.id.tv_streamoncellularnetwork));
        tap(R.id.tv_streamoncellularnetwork);
        assertEquals("On", text(R.id.tv_streamoncellularnetwork));
        assertTrue(session.isCellularNetworkOn());
        tap(R.id.tv_clearcacheuponexit);
        assertEquals("On", text(R.id.tv_clearcacheuponexit));
        assertTrue(session.isClearCacheOn());
        tap(R.id.tv_clearcacheuponexit);
        assertEquals("Off", text(R.id.tv_clearcacheuponexit));
        assertFalse(session.isClearCacheOn());
        // Reopening the screen redraws the row from stored settings, so the cellular setting is
        // shown as On again.
        openSettings();
        assertEquals("On", text(R.id.tv_streamoncellularnetwork));
    }

    @Test
    public void clearAllCacheDeletesTheFilesAndTellsTheKilobytes() throws IOException {
        openSettings();
        File cache = home.getCacheDir();
        write(new File(cache, "a.tmp"), 1000);
        write(new File(cache, "b.tmp"), 2000);
        tap(R.id.tv_clearallcache);
        // The two files hold 3000 bytes, and 3000 / 1024 = 2.9297, which the message shows as 2.92
        // KB.
        assertEquals("Cleaned 2.92 KB", dialogMessage());
        assertFalse(new File(cache, "a.tmp").exists());

        tap(R.id.tv_clearallcache);
        // Now the cache is empty, so the tap shows the plain clear-cache message instead of a
        // size.
        assertEquals(home.getString(R.string.msg_clearcache), dialogMessage());
    }

    @Test
    public void reportIssueOffersAnEmailChooserToSupport() {
        openSettings();
        tap(R.id.tv_reportissue);
        // The report row starts a chooser, and the mail intent it offers is carried in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{ApplicationConstants.GalroNia_ID}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(home.getString(R.string.msg_reportfrom), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(home.getString(R.string.txt_msgbody), mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void purchaseOpensTheMembershipPage() {
        openSettings();
        tap(R.id.tv_purchasemembership_upgraderenew);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(ApplicationConstants.PURCHASE_MEMBERSHIP), view.getData());
    }

    private void openSettings() {
        // The activity is built on the first call only, and every call taps the settings menu
        // item, so a later call redraws the same screen.
        if (home == null) home = Robolectric.buildActivity(HomeMenu_Activity.class).setup().get();
        tap(R.id.action_setting);
    }

    private void tap(int id) {
        home.findViewById(id).performClick();
        // Lets 200 ms of device time pass so that work posted by the click runs before the test
        // checks anything.
        Device.pass(200);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void login(String email, String password) {
        tap(R.id.tv_premiummembertaptologin);
        // The prompt is the dialog the tap has just opened, so it is fetched as the latest
        // AlertDialog.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.edt_username)).setText(email);
        ((EditText) prompt.findViewById(R.id.edt_password)).setText(password);
        prompt.findViewById(R.id.btn_login).performClick();
        // The result arrives after a server round trip, so the caller may read dialogMessage only
        // once this returns.
        awaitMessageDialog();
    }

    private void requestTrial(String email) {
        tap(R.id.tv_requesttrialaccount);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.edt_emailaddress)).setText(email);
        prompt.findViewById(R.id.btn_request).performClick();
        awaitMessageDialog();
    }

    private void awaitMessageDialog() {
        // The input prompts have no dialog_message view, so this condition holds only once the
        // result dialog has replaced the prompt.
        Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_message) != null);
    }

    private String dialogMessage() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    private void assertGreyed() {
        TextView row = home.findViewById(R.id.tv_requesttrialaccount);
        // Greyed means both the grey text colour and a row that no longer takes taps.
        assertEquals(home.getColor(R.color.grey), row.getCurrentTextColor());
        assertFalse(row.isClickable());
    }

    /**
     * Creates or overwrites the file with the given number of zero bytes, which gives the cache
     * exact sizes for the kilobyte message.
     */
    private static void write(File file, int bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }
}
