/*
 * Robolectric tests that launch HomeMenu_Activity after a guest login and check four things: its
 * bottom navigation, its Back-key exit, the status calls the vendor stub records, and its cache
 * and tablet-layout settings. Each test builds a fresh activity through launch(). Device.pass
 * moves the main looper's clock forward by a fixed time. Device.waitFor keeps idling the looper
 * until a condition holds, which lets work done off the main thread finish before the assertions
 * read the stub's recorded calls or the session flags.
 */
package io.galronia.ad.uiactivity;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;

import io.galronia.ad.Premium;
import io.galronia.ad.OnStubs;
import io.galronia.ad.R;
import io.galronia.ad.model.ApplicationConstants;
import io.galronia.ad.services.UserSessionManager;
import io.galronia.ad.start.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import stubs.VendorStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeMenu_ActivityTest extends OnStubs {

    /**
     * ITEMS, TAGS, ON and OFF are parallel arrays: index i gives a menu item, the tag of the
     * fragment it must show, and its selected and unselected icons. Items 0 and 1 share the shows
     * icons, so for them the icon check can tell only on from off.
     */
    private static final int[] ITEMS = {R.id.action_free, R.id.action_premium, R.id.action_search, R.id.action_setting};
    private static final String[] TAGS = {ApplicationConstants.LiveTV_Fragment, ApplicationConstants.OnDemand_Fragment,
            ApplicationConstants.Search_Fragment, ApplicationConstants.Settings_Fragment};
    private static final int[] ON = {R.drawable.icon_shows_on, R.drawable.icon_shows_on, R.drawable.icon_search_on, R.drawable.icon_setting_on};
    private static final int[] OFF = {R.drawable.icon_shows_off, R.drawable.icon_shows_off, R.drawable.icon_search_off, R.drawable.icon_setting_off};

    private UserSessionManager session;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts logged in with the portal stub's guest
        // password. The session object reads the login, cache and tab-layout state that the
        // assertions check.
        guest(stubs.portal.guestPassword);
        session = new UserSessionManager(Device.app());
    }

    @Test
    public void eachBottomItemShowsItsFragmentWithOnlyItsIconOn() {
        HomeMenu_Activity home = launch().get();
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        // Every item is clicked once, with item 0 last, so item 0 is chosen again after the other
        // three have been.
        for (int chosen : new int[]{1, 2, 3, 0}) {
            navigation.findViewById(ITEMS[chosen]).performClick();
            // Passing zero time still runs the main-looper tasks already due, including the
            // fragment transaction the click started, so the fragment can be found by its tag.
            Device.pass(0);
            Fragment shown = home.getSupportFragmentManager().findFragmentByTag(TAGS[chosen]);
            assertTrue(TAGS[chosen], shown != null && shown.isVisible());
            Menu menu = navigation.getMenu();
            for (int i = 0; i < ITEMS.length; i++) {
                // getCreatedFromResId gives the drawable resource the icon was loaded from. For
                // example, with chosen = 2 the loop expects icon_search_on for item 2,
                // icon_shows_off for items 0 and 1, and icon_setting_off for item 3.
                int icon = shadowOf(menu.findItem(ITEMS[i]).getIcon()).getCreatedFromResId();
                assertEquals(TAGS[chosen] + " chosen, item " + i, i == chosen ? ON[i] : OFF[i], icon);
            }
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        HomeMenu_Activity home = launch().get();
        String exitMessage = home.getString(R.string.msgt_exitmsg);

        // The first Back only shows the exit toast. After 2100 ms, more than the two-second
        // window, the next Back starts over and shows a second toast. The third Back comes 1500 ms
        // later, inside the window, and finishes the activity.
        back(home);
        assertEquals(exitMessage, ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        Device.pass(2100);
        back(home);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
        Device.pass(1500);
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void premiumAccountIsReportedOnlineOnResumeAndOfflineOnPause() {
        VendorStub.Account account = Premium.login(stubs);
        ActivityController<HomeMenu_Activity> home = launch();
        // The online report arrives asynchronously, so the test waits until the vendor stub has
        // recorded it before reading the calls.
        Device.waitFor(() -> !stubs.vendor.calls("useronline").isEmpty());

        Map<String, String> status = stubs.vendor.calls("useractivationstatus").get(0);
        assertEquals(account.appuserid, status.get("appuserid"));
        assertEquals(account.appsubsid, status.get("appsubsid"));
        assertEquals(account.usertypeid, status.get("usertypeid"));
        assertEquals(account.appuserid, stubs.vendor.calls("useronline").get(0).get("appuserid"));
        assertTrue(stubs.vendor.calls("useroffline").isEmpty());

        // Pausing must send useroffline with the subscription id but keep the user logged in.
        home.pause();
        Device.waitFor(() -> !stubs.vendor.calls("useroffline").isEmpty());
        assertEquals(account.appsubsid, stubs.vendor.calls("useroffline").get(0).get("appsubsid"));
        assertTrue(session.isUserLoggedIn());
    }

    @Test
    public void loginWithoutAUserTypeIsCheckedButReportedNeitherOnlineNorOffline() {
        Premium.login(stubs);
        Premium.withoutUserType();
        // Pausing runs the activity through both resume and pause. The empty online and offline
        // lists therefore come from the missing user type, not from a skipped lifecycle step.
        launch().pause();
        // Waiting for the activation-status call shows the check ran before the empty lists are
        // asserted.
        Device.waitFor(() -> !stubs.vendor.calls("useractivationstatus").isEmpty());
        assertTrue(stubs.vendor.calls("useronline").isEmpty());
        assertTrue(stubs.vendor.calls("useroffline").isEmpty());
        assertTrue(session.isUserLoggedIn());
    }

    @Test
    public void expiredMembershipIsSentOfflineAndLoggedOut() {
        Premium.login(stubs).validtill = "0"; // the membership has run out since the login
        launch();
        // Both conditions are awaited together. The next line then requires exactly one offline
        // call, so logging out must not send a second one.
        Device.waitFor(() -> !session.isUserLoggedIn() && !stubs.vendor.calls("useroffline").isEmpty());
        assertEquals(1, stubs.vendor.calls("useroffline").size());
    }

    @Test
    public void cacheIsClearedOnExitOnlyWhenTheSettingIsOn() throws Exception {
        File cached = new File(Device.app().getCacheDir(), "thumb.png");
        assertTrue(cached.createNewFile());
        // The first full lifecycle runs with the cache setting left as it was, and the file must
        // survive. Only after setCacheStatus(true) does destroy delete it, so the order of the two
        // halves matters.
        launch().pause().stop().destroy();
        assertTrue(cached.exists());

        session.setCacheStatus(true);
        launch().pause().stop().destroy();
        assertFalse(cached.exists());
    }

    @Test
    public void tabletLayoutOnlyFromSevenInches() {
        launch();
        assertFalse(session.isTabLayout());
        // At mdpi one dp is one pixel at 160 dpi, so 960 x 600 dp is 6 x 3.75 inches, a diagonal
        // of about 7.07 inches. New qualifiers apply only to activities built afterwards, which is
        // why the activity is launched again.
        RuntimeEnvironment.setQualifiers("w960dp-h600dp-mdpi");
        launch();
        assertTrue(session.isTabLayout());
    }

    private static ActivityController<HomeMenu_Activity> launch() {
        // setup() takes a new activity through create, start, resume and visible, so each call
        // gives a separate, resumed instance.
        return Robolectric.buildActivity(HomeMenu_Activity.class).setup();
    }

    /** The Back key as the device delivers it: down, then up. */
    private static void back(HomeMenu_Activity home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
