/*
 * Runs the main screen: a bottom navigation bar swaps four tab fragments into one frame, starting
 * with live TV. On create, resume and pause, the logged-in user's ids and type are read again from
 * a JSON list kept in the session. Those fields are then passed to background web calls. On resume
 * every logged-in user gets an activation-status check, and premium users are also reported
 * online; on pause premium users are reported offline. A NoPremium status reply sends the offline
 * call and logs the session out. On destroy the app cache directory may be deleted, and at start
 * the screen's physical diagonal sets the session's tablet-layout flag.
 */
package io.galronia.ad.uiactivity;

import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.fabric.sdk.android.Fabric;
import io.galronia.ad.R;
import io.galronia.ad.fragment.LiveTV_Fragment;
import io.galronia.ad.fragment.OnDemand_Fragment;
import io.galronia.ad.fragment.Search_Fragment;
import io.galronia.ad.fragment.Settings_Fragment;
import io.galronia.ad.model.ApplicationConstants;
import io.galronia.ad.model.Params;
import io.galronia.ad.model.UserLoginDetails;
import io.galronia.ad.pojo.GetUserOnlineOfflineStatus_pojo;
import io.galronia.ad.pojo.UserActivationStatus_pojo;
import io.galronia.ad.services.BottomNavigationViewHelper;
import io.galronia.ad.services.UserSessionManager;
import io.galronia.ad.services.WebServiceCall;
import io.galronia.ad.utility.Utilities;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The four id and type fields are state shared by the lifecycle methods, which write them, and the
 * call methods, which read them when starting each AsyncTask.
 */
public class HomeMenu_Activity extends AppCompatActivity {

// UI interface objects
    private BottomNavigationView bottomNavigationView;

    /**
     * Set to this in setDefault and read later by clearCache and by the exit toast in onKeyDown.
     */
    private Context context;
    /**
     * Created in setDefault during onCreate, so it is set before onResume, onPause and onDestroy
     * dereference it.
     */
    private UserSessionManager session;

    /**
     * Stay null when no user is logged in or when every parse of the stored login info fails.
     */
    private String appuserid, appsubsid;
    private String usertypeid;
    /**
     * Compared case-insensitively with ApplicationConstants.Premium; equalsIgnoreCase(null)
     * returns false, so a null type skips the online and offline calls.
     */
    private String usertype;
    /**
     * Physical pixel size, written only by setRealDeviceSizeInPixels.
     */
    private int mWidthPixels = 0, mHeightPixels = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting starts before the layout and the rest of setup run.
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_mainscreen);

        // init must run before setEventHandler, which attaches its listener to the navigation view
        // that init finds.
        init();
        setDefault();
        setEventHandler();
    }

    private void init() {
        bottomNavigationView = findViewById(R.id.navigation);
        BottomNavigationViewHelper.removeShiftMode(bottomNavigationView);
    }

    private void setDefault() {
        context = this;
        session = new UserSessionManager(context);

        // Needs the session created just above, because it stores the tablet-layout flag there.
        setRealDeviceSizeInPixels();

        if (session.isUserLoggedIn()) {
            try {
                Gson gson = new Gson();
                HashMap<String, String> user = session.getUserDetails();
                String LoginInfo = user.get(ApplicationConstants.KEY_LOGIN_INFO);
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // UserLoginDetails objects rather than untyped maps.
                Type listType = new TypeToken<List<UserLoginDetails>>() {
                }.getType();
                // When the stored info is null, Gson returns null and the loop below throws a
                // NullPointerException, which the catch absorbs.
                List<UserLoginDetails> UserLoginList = gson.fromJson(LoginInfo, listType);

                // Only the last entry's values survive the loop. An empty list, or a parse failure
                // caught below, leaves the fields as they were.
                for (UserLoginDetails loginDetails : UserLoginList) {
                    appuserid = loginDetails.getAppuserid();
                    appsubsid = loginDetails.getAppsubsid();
                    usertypeid = loginDetails.getUsertypeid();
                    usertype = loginDetails.getUsertype();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        getIntentData();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment is tagged so that onKeyDown can find it later with findFragmentByTag.
        fragmentTransaction.replace(R.id.frame_layout, LiveTV_Fragment.newInstance(), ApplicationConstants.LiveTV_Fragment);
        fragmentTransaction.commit();
    }

    private void getIntentData() {

        if (getIntent().getStringExtra("from") == null) {
            return;
        }
    }

    private void setEventHandler() {
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                BottomNavigationViewHelper.removeShiftMode(bottomNavigationView);
                return setfragmentTransaction(item);
            }
        });
    }

    // Resets the menu icons and shows the fragment for the selected item
    private boolean setfragmentTransaction(MenuItem item) {
        // All four icons are set to off first, and then the switch turns on only the selected
        // item's icon.
        String tag = "";
        Fragment mFragment = null;
        Menu menu = bottomNavigationView.getMenu();
        // The free and premium tabs share the same shows icon pair.
        menu.findItem(R.id.action_free).setIcon(R.drawable.icon_shows_off);
        menu.findItem(R.id.action_premium).setIcon(R.drawable.icon_shows_off);
        menu.findItem(R.id.action_search).setIcon(R.drawable.icon_search_off);
        menu.findItem(R.id.action_setting).setIcon(R.drawable.icon_setting_off);

        switch (item.getItemId()) {
            case R.id.action_free:
                item.setIcon(R.drawable.icon_shows_on);
                mFragment = LiveTV_Fragment.newInstance();
                tag = ApplicationConstants.LiveTV_Fragment;
                break;
            case R.id.action_premium:
                item.setIcon(R.drawable.icon_shows_on);
                mFragment = OnDemand_Fragment.newInstance();
                tag = ApplicationConstants.OnDemand_Fragment;
                break;
            case R.id.action_search:
                item.setIcon(R.drawable.icon_search_on);
                mFragment = Search_Fragment.newInstance();
                tag = ApplicationConstants.Search_Fragment;
                break;
            case R.id.action_setting:
                item.setIcon(R.drawable.icon_setting_on);
                mFragment = Settings_Fragment.newInstance();
                tag = ApplicationConstants.Settings_Fragment;
                break;
            default:
                break;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace drops whatever fragment is in frame_layout and adds a new instance, so selecting
        // the current tab again rebuilds it.
        fragmentTransaction.replace(R.id.frame_layout, mFragment, tag);
        fragmentTransaction.commit();

        // Returning true lets the navigation view mark the tapped item as selected.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Parsing again here picks up session values changed while the activity was in the
        // background before any call is made.
        if (session.isUserLoggedIn()) {

            try {
                Gson gson = new Gson();
                HashMap<String, String> user = session.getUserDetails();
                String LoginInfo = user.get(ApplicationConstants.KEY_LOGIN_INFO);
                Type listType = new TypeToken<List<UserLoginDetails>>() {
                }.getType();
                List<UserLoginDetails> UserLoginList = gson.fromJson(LoginInfo, listType);

                for (UserLoginDetails loginDetails : UserLoginList) {
                    appuserid = loginDetails.getAppuserid();
                    appsubsid = loginDetails.getAppsubsid();
                    usertypeid = loginDetails.getUsertypeid();
                    usertype = loginDetails.getUsertype();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs for every logged-in user, while the online call below needs the premium type
            // parsed just above.
            callUserStatusAPI();

            if (ApplicationConstants.Premium.equalsIgnoreCase(usertype)) {
                callUserOnLineAPI();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The offline task started here keeps running in the background after the activity pauses.
        if (session.isUserLoggedIn()) {
            try {
                Gson gson = new Gson();
                HashMap<String, String> user = session.getUserDetails();
                String LoginInfo = user.get(ApplicationConstants.KEY_LOGIN_INFO);
                Type listType = new TypeToken<List<UserLoginDetails>>() {
                }.getType();
                List<UserLoginDetails> UserLoginList = gson.fromJson(LoginInfo, listType);

                for (UserLoginDetails loginDetails : UserLoginList) {
                    appuserid = loginDetails.getAppuserid();
                    appsubsid = loginDetails.getAppsubsid();
                    usertypeid = loginDetails.getUsertypeid();
                    usertype = loginDetails.getUsertype();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (ApplicationConstants.Premium.equalsIgnoreCase(usertype)) {
                callUserofflineAPI();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cache deletion depends only on a flag kept in the session.
        if (session.isClearCacheOn()) {
            clearCache();
        }
    }

    /******************************************************************************************************************************************/
    /*********************************************** User activation status API call method  *************************************************/
    /******************************************************************************************************************************************/

    private void callUserStatusAPI() {
        // The vararg order must match doInBackground: params[0] is the user id, [1] the
        // subscription id and [2] the user type id.
        new useractivationstatus().execute(appuserid, appsubsid, usertypeid);
    }

    /**
     * Inner, non-static class, so onPostExecute can read the activity's fields and session
     * directly.
     */
    public class useractivationstatus extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs on a worker thread; the String that APIService returns is handed to
            // onPostExecute on the main thread.
            List<Params> getparams = new ArrayList<Params>();

            getparams.add(new Params("appuserid", params[0]));
            getparams.add(new Params("appsubsid", params[1]));
            getparams.add(new Params("usertypeid", params[2]));

            return WebServiceCall.APIService(ApplicationConstants.useractivationstatus, getparams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                try {
                    // Null, empty and "[]" replies are ignored. Any other reply is parsed as one
                    // status object, and malformed JSON or a missing status field throws into the
                    // catch below.
                    if (result.length() > 0 && !result.equalsIgnoreCase("[]")) {

                        Gson gson = new Gson();
                        UserActivationStatus_pojo status_pojo = gson.fromJson(result, UserActivationStatus_pojo.class);

                        String statusValue = status_pojo.getStatus();
                        String messageValue = status_pojo.getMessage();

                        if (statusValue.equalsIgnoreCase(ApplicationConstants.Success)) {



                        } else if (statusValue.equalsIgnoreCase(ApplicationConstants.NoPremium)) {

                            // The offline task receives the ids at execute time, before logoutUser
                            // runs, so it still gets this user's values.
                            new useroffline().execute(appuserid, appsubsid);

                            session.logoutUser();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    /******************************************************************************************************************************************/
    /********************************************** User online API call method    *************************************************************/
    /******************************************************************************************************************************************/
    public void callUserOnLineAPI() {
        // Sends only the two ids; the user type id is not part of this request.
        new useronline().execute(appuserid, appsubsid);
    }

    public class useronline extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            List<Params> getparams = new ArrayList<Params>();

            getparams.add(new Params("appuserid", params[0]));
            getparams.add(new Params("appsubsid", params[1]));

            return WebServiceCall.APIService(ApplicationConstants.useronline, getparams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                try {
                    // Same guard as the status reply: null, empty or "[]" replies are skipped, and
                    // parse errors are only printed.
                    if (result.length() > 0 && !result.equalsIgnoreCase("[]")) {

                        Gson gson = new Gson();
                        GetUserOnlineOfflineStatus_pojo status_pojo = gson.fromJson(result, GetUserOnlineOfflineStatus_pojo.class);

                        String statusValue = status_pojo.getStatus();
                        String messageValue = status_pojo.getMessage();

                        if (statusValue.equalsIgnoreCase(ApplicationConstants.Success)) {

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    /******************************************************************************************************************************************/
    /******************************************** User offline API call method  ***************************************************************/
    /******************************************************************************************************************************************/

    private void callUserofflineAPI() {

        // Triggered from onPause for premium users and from the NoPremium branch of the status
        // reply.
        new useroffline().execute(appuserid, appsubsid);
    }

    public class useroffline extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            List<Params> getparams = new ArrayList<Params>();

            getparams.add(new Params("appuserid", params[0]));
            getparams.add(new Params("appsubsid", params[1]));

            // Same two parameters as the online call, sent to the offline endpoint.
            return WebServiceCall.APIService(ApplicationConstants.useroffline, getparams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                try {
                    // A failed or unexpected reply is only printed; no retry is made.
                    if (result.length() > 0 && !result.equalsIgnoreCase("[]")) {

                        Gson gson = new Gson();
                        GetUserOnlineOfflineStatus_pojo status_pojo = gson.fromJson(result, GetUserOnlineOfflineStatus_pojo.class);

                        String statusValue = status_pojo.getStatus();
                        String messageValue = status_pojo.getMessage();

                        if (statusValue.equalsIgnoreCase(ApplicationConstants.Success)) {

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    //********************************************************** Clear the cache data  ********************************************************//
    private void clearCache() {
        // Any exception, including a null listing of the cache directory, is printed and the
        // deletion is skipped.
        try {
            File dir = context.getCacheDir();
            File[] f = dir.listFiles();
            for (File ff : f) {
                long filesize = ff.length();
            }
            // Deletes the cache directory itself, not just its contents.
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first because File.delete removes only empty directories. For cache/a/b.txt it
     * deletes b.txt, then a, then cache. It stops at the first child that fails, leaving the rest,
     * and returns false for null or for a path that is neither file nor directory.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }


    private void setRealDeviceSizeInPixels() {

        // getMetrics gives the area available to the app, which can be smaller than the panel, so
        // the branches below try to replace it with the raw size.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        mWidthPixels = metrics.widthPixels;
        mHeightPixels = metrics.heightPixels;
        // On API 14 to 16 the raw size comes from getRawWidth and getRawHeight, called by
        // reflection. If that fails, the metrics values are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                mWidthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                mHeightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
            }
        }
        // From API 17 getRealSize fills the Point with the full panel size; a reflection failure
        // again keeps the earlier values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                mWidthPixels = realSize.x;
                mHeightPixels = realSize.y;
            } catch (Exception ignored) {
            }
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The int pixels divided by the float dpi give inches. At 1080x1920 with 440 dpi that is
        // about 2.45 by 4.36, so the squares sum to about 25.1.
        double x = Math.pow(mWidthPixels / dm.xdpi, 2);
        double y = Math.pow(mHeightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        // Continuing the example, sqrt(25.1) is about 5.0 inches, which is below 7, so the tab
        // layout is off. At 1200x1920 with 240 dpi the result is sqrt(25+64), about 9.4, so it is
        // on.
        if (screenInches < 7) {
            session.setTabLayout(false);
        } else {
            session.setTabLayout(true);
        }
    }

    /**
     * Armed by the first Back press and cleared by a delayed runnable 2000 ms later.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The parent handler runs for every key, and this method returns false whatever happens
        // below.
        super.onKeyDown(keyCode, event);

        // Pressing Back once while one of the four tab fragments is showing only arms the exit. A
        // second press within 2000 ms closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Fragment live = getSupportFragmentManager().findFragmentByTag(ApplicationConstants.LiveTV_Fragment);
            Fragment vod = getSupportFragmentManager().findFragmentByTag(ApplicationConstants.OnDemand_Fragment);
            Fragment search = getSupportFragmentManager().findFragmentByTag(ApplicationConstants.Search_Fragment);
            Fragment settings = getSupportFragmentManager().findFragmentByTag(ApplicationConstants.Settings_Fragment);

            // When none of the tab fragments is visible, Back neither arms nor triggers the exit
            // here.
            if ((live != null && live.isVisible()) || (vod != null && vod.isVisible()) || (search != null && search.isVisible()) || (settings != null && settings.isVisible())) {
                if (doubleBackToExitPressedOnce) {
                    // This is the second press within the window: the parent's back handling runs
                    // and then the activity finishes.
                    super.onBackPressed();
                    finish();
                } else {
                    this.doubleBackToExitPressedOnce = true;
                    Utilities.showMessage(R.string.msgt_exitmsg, context);
                    // The Handler posts to the looper of the thread that delivers key events, so
                    // the reset runs there.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 2000);
                }
            }
        }

        return false;
    }

}
