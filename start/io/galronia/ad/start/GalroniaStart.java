/*
 * Runs a whole app start against the stub servers on loopback and saves the home screen as a PNG.
 * LoopbackSetting.apply starts the stubs and points the app's URLs at them. Storage permission is
 * granted and Wi-Fi is set, so the splash gets past its permission and offline checks. The splash
 * then runs until it starts the home activity, and the home activity runs until its grid has
 * streams, before the screen is drawn.
 */
package io.galronia.ad.start;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import io.galronia.ad.R;
import io.galronia.ad.uiactivity.HomeMenu_Activity;
import io.galronia.ad.uiactivity.Splash_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubs.Stubs;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: both stub servers on loopback, then the app as a phone runs it, from its launcher
 * intent through Splash_Activity to HomeMenu_Activity's Live TV grid, saved as
 * target/galronia-start.png. Run with: mvn test -Dtest=GalroniaStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalroniaStart {

    @Test
    public void start() throws Exception {
        // This must come before any activity is built, because the app reads the host URLs from
        // ApplicationConstants.
        Stubs stubs = LoopbackSetting.apply();
        Device.grantStorage();
        Device.network(ConnectivityManager.TYPE_WIFI);

        // The launch intent comes from the package manager, as a launcher would get it.
        Intent launch = Device.app().getPackageManager().getLaunchIntentForPackage(Device.app().getPackageName());
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class, launch).setup().get();
        Intent[] next = new Intent[1];
        Device.waitFor(() -> {
            Device.pass(1000);
            return (next[0] = shadowOf(splash).getNextStartedActivity()) != null;
        });

        ActivityController<HomeMenu_Activity> home = Robolectric.buildActivity(HomeMenu_Activity.class, next[0]).setup();
        RecyclerView grid = home.get().findViewById(R.id.grid_recycler_view);
        // Unlike the tests, which only wait for an adapter, this waits until the grid has at least
        // one stream to draw.
        Device.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // Half a second more on the looper's clock lets posted work that is already scheduled run
        // before the screen is drawn.
        Device.pass(500);
        File png = Device.screenshot(home.get().getWindow().getDecorView(), "target/galronia-start.png");
        System.out.println("Live TV grid: " + grid.getAdapter().getItemCount() + " streams; screen saved to " + png.getAbsolutePath());
        // The stubs are stopped only when every step before this succeeded.
        stubs.stop();
    }
}
