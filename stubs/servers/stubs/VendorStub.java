// Stand-in for the vendor's web service (apiv02.asmx), which can't be had here: app version check,
// guest portal account, member login and membership check, trial requests and usage reports.
// Holds no premium account; only a test's addPremiumAccount call creates one.
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VendorStub {
    public static class Version {
        public String VersionNo, DownloadUrl, UpdateInfo;
    }

    /** Field names as the app's UserLoginDetails reads them. */
    public static class Account {
        public String appuserid, appsubsid, createddate, validtill, isactive, email, usertype,
                registration, usertypeid, username, userpassword;
    }

    private static class Data {
        Version version;
        List<Account> accounts;
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final PortalStub portal;
    private final Data data;
    private final List<Account> accounts = new ArrayList<>();
    private final Set<String> trials = new HashSet<>();
    private final Map<String, List<Map<String, String>>> calls = new HashMap<>();
    private int nextId = 1;

    public VendorStub(File dir, PortalStub portal) throws IOException {
        this.portal = portal;
        data = gson.fromJson(Stubs.read(new File(dir, "vendor.json")), Data.class);
        for (Account a : data.accounts) add(a);
        server = Stubs.listen();
        server.createContext("/apiv02.asmx/", this::api);
        for (String name : new String[]{"freec.txt", "freem.txt"})
            server.createContext("/" + name, ex -> serve(ex, new File(dir, name), "text/plain"));
        server.createContext("/downloads/galronia.apk",
                ex -> serve(ex, new File(dir, "galronia.apk"), "application/vnd.android.package-archive"));
        server.start();
        data.version.DownloadUrl = url() + "downloads/galronia.apk";
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String webserviceUrl() {
        return url() + "apiv02.asmx/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setVersion(String versionNo) {
        data.version.VersionNo = versionNo;
    }

    /** Requests received under a method name ("userlogin", ...) or file path ("freec.txt", ...). */
    public synchronized List<Map<String, String>> calls(String method) {
        return new ArrayList<>(calls.getOrDefault(method, Collections.<Map<String, String>>emptyList()));
    }

    /** A bought membership: replaces any account with that email and opens it on the portal too. */
    public synchronized Account addPremiumAccount(String email, String password, long validtillSeconds) {
        Account a = new Account();
        a.email = email;
        a.userpassword = password;
        a.usertype = "Premium";
        a.validtill = String.valueOf(validtillSeconds);
        a.createddate = String.valueOf(System.currentTimeMillis() / 1000);
        a.registration = "Purchase";
        accounts.removeIf(old -> old.email.equals(email));
        portal.addAccount(email, password);
        return add(a);
    }

    private Account add(Account a) {
        int id = nextId++;
        a.appuserid = String.valueOf(1000 + id);
        a.appsubsid = String.valueOf(5000 + id);
        a.usertypeid = "Premium".equalsIgnoreCase(a.usertype) ? "1" : "2";
        a.username = a.email;
        a.isactive = "1";
        accounts.add(a);
        return a;
    }

    private static boolean premium(Account a) {
        return "Premium".equalsIgnoreCase(a.usertype)
                && Long.parseLong(a.validtill) > System.currentTimeMillis() / 1000;
    }

    private synchronized void record(String name, Map<String, String> params) {
        calls.computeIfAbsent(name, k -> new ArrayList<>()).add(params);
    }

    private void serve(HttpExchange ex, File file, String type) throws IOException {
        record(file.getName(), Stubs.query(ex));
        Stubs.file(ex, file, type);
    }

    private void api(HttpExchange ex) throws IOException {
        String method = ex.getRequestURI().getPath().substring("/apiv02.asmx/".length());
        Map<String, String> params = Stubs.query(ex);
        record(method, params);
        Stubs.send(ex, answer(method, params));
    }

    private synchronized String answer(String method, Map<String, String> q) {
        switch (method) {
            case "checkappversion":
                return reply("Success", data.version.UpdateInfo, data.version);
            case "getbj":
                return reply("Success", "Guest account", Collections.singletonMap("icon",
                        portal.guestUsername + "|" + portal.guestPassword));
            case "userlogin":
                for (Account a : accounts)
                    if (a.email.equals(q.get("email")) && a.userpassword.equals(q.get("password")))
                        return premium(a) ? reply("Success", "Login successful", a)
                                : reply("NoPremium", "This account has no premium membership");
                return reply("Fail", "Wrong email or password");
            case "useractivationstatus":
                for (Account a : accounts)
                    if (a.appuserid.equals(q.get("appuserid")) && a.appsubsid.equals(q.get("appsubsid"))
                            && a.usertypeid.equals(q.get("usertypeid")) && premium(a))
                        return reply("Success", "Membership active");
                return reply("NoPremium", "No active premium membership");
            case "trialuserregsitrationad":
                return trials.add(q.get("email")) ? reply("Success", "Trial request received")
                        : reply("Already", "A trial was already requested for this email");
            case "useronline":
            case "useroffline":
            case "reportchannel":
            case "userstreaming":
                return reply("Success", "Recorded");
            default:
                return reply("Fail", "Unknown method " + method);
        }
    }

    private String reply(String status, String message, Object... output) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("message", message);
        body.put("output", Arrays.asList(output));
        return gson.toJson(body);
    }
}
