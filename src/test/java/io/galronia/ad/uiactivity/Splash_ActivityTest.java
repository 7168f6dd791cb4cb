package io.galronia.ad.uiactivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import io.galronia.ad.R;
import io.galronia.ad.model.GetTVStreamList;
import io.galronia.ad.services.ConstantData;
import io.galronia.ad.start.Device;
import io.galronia.ad.start.LoopbackSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import stubs.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Splash_ActivityTest {

    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        ConstantData._instance = null;
        stubs = LoopbackSetting.apply();
        Device.grantStorage();
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    @Test
    public void offlineShowsTheWarningAndGoesNoFurther() {
        Device.network(null);
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.txt_offline), shadowOf(dialog).getTitle().toString());
        Device.pass(2000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(stubs.vendor.calls("checkappversion").isEmpty());
    }

    @Test
    public void startReachesHomeWithTheGuestAccountAndFreeStreamsFirst() {
        Device.network(ConnectivityManager.TYPE_WIFI);
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        Intent[] next = new Intent[1];
        Device.waitFor(() -> {
            Device.pass(1000);
            return (next[0] = shadowOf(splash).getNextStartedActivity()) != null;
        });
        assertEquals(HomeMenu_Activity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("2", stubs.vendor.calls("checkappversion").get(0).get("deviceid"));
        assertTrue(splash.isFinishing());

        HomeMenu_Activity home = Robolectric.buildActivity(HomeMenu_Activity.class, next[0]).setup().get();
        RecyclerView grid = home.findViewById(R.id.grid_recycler_view);
        Device.waitFor(() -> grid.getAdapter() != null);

        List<Map<String, String>> portalCalls = stubs.portal.calls();
        assertEquals(stubs.portal.guestUsername, portalCalls.get(0).get("username"));
        assertEquals(stubs.portal.guestPassword, portalCalls.get(0).get("password"));
        List<GetTVStreamList> streams = ConstantData.getInstance().getLivetv_list();
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals("101", streams.get(0).getStream_id());
        assertEquals("104", streams.get(1).getStream_id());
        assertTrue(streams.get(0).isIsfree() && streams.get(1).isIsfree());
    }
}
