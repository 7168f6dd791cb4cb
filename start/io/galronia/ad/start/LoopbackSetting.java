package io.galronia.ad.start;

import io.galronia.ad.model.ApplicationConstants;

import java.io.IOException;

import stubs.Stubs;

/**
 * The setting that points the app at the stub servers on this machine (loopback) instead of the
 * hosts named in ApplicationConstants. streamer_baseurl is computed from baseurl when the class
 * loads, so it is set again here.
 */
public final class LoopbackSetting {

    private LoopbackSetting() {
    }

    public static Stubs apply() throws IOException {
        Stubs stubs = Stubs.start();
        ApplicationConstants.webservice = stubs.webserviceUrl;
        ApplicationConstants.GalroniaIO = stubs.vendorUrl;
        ApplicationConstants.baseurl = stubs.portalUrl;
        ApplicationConstants.streamer_baseurl = ApplicationConstants.baseurl + "/player_api.php";
        return stubs;
    }
}
