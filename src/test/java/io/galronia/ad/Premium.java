package io.galronia.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import io.galronia.ad.model.ApplicationConstants;
import io.galronia.ad.model.AuthenticationDetails;
import io.galronia.ad.model.Params;
import io.galronia.ad.pojo.UserLogin_pojo;
import io.galronia.ad.services.UserSessionManager;
import io.galronia.ad.services.WebServiceCall;
import io.galronia.ad.start.Device;

import java.util.Arrays;

import stubs.Stubs;
import stubs.VendorStub;

/**
 * A premium account for a test: made by the test's own call on the vendor stub, then logged in
 * with the app's own calls and saved in the session as Settings_Fragment's login saves it.
 */
public final class Premium {

    public static final String EMAIL = "member@example.com";
    public static final String PASSWORD = "member-pass";

    private Premium() {
    }

    /** A premium account valid for thirty more days, logged in. */
    public static VendorStub.Account login(Stubs stubs) {
        VendorStub.Account account = stubs.vendor.addPremiumAccount(EMAIL, PASSWORD,
                System.currentTimeMillis() / 1000 + 30L * 24 * 3600);
        Gson gson = new Gson();
        UserLogin_pojo login = gson.fromJson(WebServiceCall.APIService(ApplicationConstants.userlogin,
                Arrays.asList(new Params("email", EMAIL), new Params("password", PASSWORD))), UserLogin_pojo.class);
        AuthenticationDetails auth = gson.fromJson(WebServiceCall.Streamer_AuthenticationServiceCall(
                Arrays.asList(new Params("username", EMAIL), new Params("password", PASSWORD))), AuthenticationDetails.class);
        new UserSessionManager(Device.app()).createUserLoginSession(gson.toJson(login.getOutput()),
                gson.toJson(auth.getServer_info()), gson.toJson(auth.getUser_info()));
        return account;
    }

    /** The stored login as a server's answer without a usertype leaves it. */
    public static void withoutUserType() {
        SharedPreferences prefs = Device.app().getSharedPreferences(ApplicationConstants.PREFER_NAME, Context.MODE_PRIVATE);
        String login = prefs.getString(ApplicationConstants.KEY_LOGIN_INFO, "");
        prefs.edit().putString(ApplicationConstants.KEY_LOGIN_INFO, login.replaceAll("\"usertype\":\"[^\"]*\",", "")).commit();
    }
}
