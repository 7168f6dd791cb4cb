package io.galronia.ad;

import android.net.ConnectivityManager;

import io.galronia.ad.services.ConstantData;
import io.galronia.ad.start.Device;
import io.galronia.ad.start.LoopbackSetting;

import org.junit.After;
import org.junit.Before;

import java.io.IOException;

import stubs.Stubs;

/**
 * Each test starts afresh on the stub servers: the app's in-memory cache emptied, both stubs up and
 * the app pointed at them, the storage permission granted and Wi-Fi up; the stubs stop afterwards.
 */
public abstract class OnStubs {

    protected Stubs stubs;

    @Before
    public void startOnStubs() throws IOException {
        ConstantData._instance = null;
        stubs = LoopbackSetting.apply();
        Device.grantStorage();
        Device.network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void stopStubs() {
        stubs.stop();
    }

    /** What Splash_Activity leaves behind: the guest portal account from getbj, with this password. */
    protected void guest(String password) {
        ConstantData.getInstance().setDefault_UserName(stubs.portal.guestUsername);
        ConstantData.getInstance().setDefault_Password(password);
    }
}
