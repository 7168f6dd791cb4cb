/*
 * Builds a settings screen that shows the signed-in account's email, user type and expiry, or
 * guest placeholders, and lets the user toggle two stored preferences, clear the app cache, email
 * a report, open a purchase page, request a trial, and log in or out. onCreateView binds the views
 * and fills them from the session store through setDefault. It then makes this fragment the one
 * click listener, which dispatches by view id. Login, trial and online/offline calls run as
 * background tasks that post to a web service, and Gson parses the JSON reply on the main thread.
 * After a login, logout or trial request, setDefault runs again so the labels match the stored
 * state.
 */
package io.galronia.ad.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeProgressDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.galronia.ad.R;
import io.galronia.ad.model.ApplicationConstants;
import io.galronia.ad.model.AuthenticationDetails;
import io.galronia.ad.model.Params;
import io.galronia.ad.model.Server_info;
import io.galronia.ad.model.UserLoginDetails;
import io.galronia.ad.model.User_info;
import io.galronia.ad.pojo.GetUserOnlineOfflineStatus_pojo;
import io.galronia.ad.pojo.Trialuserregsitration_pojo;
import io.galronia.ad.pojo.UserLogin_pojo;
import io.galronia.ad.services.UserSessionManager;
import io.galronia.ad.services.WebServiceCall;
import io.galronia.ad.utility.Utilities;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares the context, the session store and the cached account ids across all handlers and inner
 * tasks. These are set in setDefault, so nothing here works before onCreateView has run.
 */
public class Settings_Fragment extends Fragment implements View.OnClickListener {

    /**
     * Assigned from getActivity() in setDefault, not in onCreate. Every dialog, task and cache
     * operation uses it, so it is null until the view has been created.
     */
    private Context context;
    /**
     * Rebuilt on each setDefault call. It is the single source for the login state, both toggles
     * and the trial flag, which onClick reads instead of trusting the labels.
     */
    private UserSessionManager session;
    private TextView tv_email, tv_usertype, tv_validtill, tv_premiummembertaptologin, tv_requesttrialaccount, tv_purchasemembership,
            tv_streamoncellularnetwork, tv_clearcacheuponexit, tv_clearallcache, tv_reportissue, tv_faq, tv_checkforupdates,
            tv_autoselectquality, tv_version, tv_reset;

    private int sortby = 1;
    /**
     * Only written by setDefault while a user is logged in. After logout they keep their last
     * values. The online and offline tasks send appuserid and appsubsid in that order.
     */
    private String appuserid, appsubsid, email, userType, validTill;

    public Settings_Fragment() {
    }

    /**
     * Takes no arguments; all state comes from the session store once the view exists.
     */
    public static Settings_Fragment newInstance() {
        Settings_Fragment fragment = new Settings_Fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        // The order matters: init binds the views that setDefault and setEventHandler call methods
        // on, and setDefault assigns context and session, which onClick later relies on.
        init(rootView);
        setDefault();
        setEventHandler();
        setToolBar(rootView);

        return rootView;
    }

    /**
     * findViewById returns null for an id the layout lacks, and any later setText or
     * setOnClickListener on that view would then throw.
     */
    private void init(View rootView) {
        tv_email = rootView.findViewById(R.id.tv_email);
        tv_usertype = rootView.findViewById(R.id.tv_usertype);
        tv_validtill = rootView.findViewById(R.id.tv_validtill);
        tv_premiummembertaptologin = rootView.findViewById(R.id.tv_premiummembertaptologin);
        tv_requesttrialaccount = rootView.findViewById(R.id.tv_requesttrialaccount);
        tv_purchasemembership = rootView.findViewById(R.id.tv_purchasemembership_upgraderenew);
        tv_streamoncellularnetwork = rootView.findViewById(R.id.tv_streamoncellularnetwork);
        tv_clearcacheuponexit = rootView.findViewById(R.id.tv_clearcacheuponexit);
        tv_clearallcache = rootView.findViewById(R.id.tv_clearallcache);
        tv_reportissue = rootView.findViewById(R.id.tv_reportissue);
        tv_checkforupdates = rootView.findViewById(R.id.tv_checkforupdates);
        tv_version = rootView.findViewById(R.id.tv_version);
    }

    /**
     * Brings every label into line with the session store and reloads the account fields. Any
     * exception, such as stored JSON that cannot be parsed, is printed and stops the update, so
     * labels after that point keep their previous text.
     */
    private void setDefault() {
        context = getActivity();
        session = new UserSessionManager(context);

        try {
            // Both toggle labels mirror stored booleans, so a recreated screen shows the saved
            // choice rather than a layout default.
            if (session.isClearCacheOn())
                tv_clearcacheuponexit.setText(ApplicationConstants.On);
            else
                tv_clearcacheuponexit.setText(ApplicationConstants.Off);

            if (session.isCellularNetworkOn())
                tv_streamoncellularnetwork.setText(ApplicationConstants.On);
            else
                tv_streamoncellularnetwork.setText(ApplicationConstants.Off);

            // Only this method registers the trial row's listener; setEventHandler leaves it out.
            // Once a trial has been requested, the row is greyed and made unclickable so no second
            // request can be sent.
            if (!session.isUserAppliedForTrial()) {
                tv_requesttrialaccount.setTextColor(getResources().getColor(R.color.black));
                tv_requesttrialaccount.setOnClickListener(this);
            } else {
                tv_requesttrialaccount.setTextColor(getResources().getColor(R.color.grey));
                tv_requesttrialaccount.setFocusable(false);
                tv_requesttrialaccount.setClickable(false);
            }

            // For example, constants 1, 4 and 2 give the text "1.4.2".
            tv_version.setText(ApplicationConstants.MAJOR + "." + ApplicationConstants.MINOR + "." + ApplicationConstants.PATCH);

            if (session.isUserLoggedIn()) {

                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type List<UserLoginDetails>
                // at runtime so Gson can build typed elements. Gson creates an ArrayList for a
                // List type, which matches the variable it is assigned to.
                Type type = new TypeToken<List<UserLoginDetails>>() {
                }.getType();

                // The login list is stored as a JSON string in the session map under this key.
                String uLDetails = session.getUserDetails().get(ApplicationConstants.KEY_LOGIN_INFO);
                ArrayList<UserLoginDetails> userLoginDetailsArrayList = gson.fromJson(uLDetails, type);

                // Every entry overwrites the fields, so only the last one counts. With entries A
                // then B, B's email and ids are shown and used. An empty list leaves the fields
                // unchanged.
                for (UserLoginDetails userLoginDetails : userLoginDetailsArrayList) {
                    appuserid = userLoginDetails.getAppuserid();
                    appsubsid = userLoginDetails.getAppsubsid();
                    email = userLoginDetails.getEmail();
                    userType = userLoginDetails.getUsertype();
                    validTill = userLoginDetails.getValidtill();
                }

                tv_email.setText(email);
                tv_usertype.setText(userType);

                // The expiry is shown only for the Premium type, matched case-insensitively, so
                // "premium" also qualifies. validTill is a Unix-time string that Utilities turns
                // into a date text.
                if (userType.equalsIgnoreCase("Premium"))
                    tv_validtill.setText(Utilities.getUnixTimetoDateTime(validTill));
                else
                    tv_validtill.setText(getResources().getString(R.string.txt_notapplicable));

                // The same row serves as both login and logout. onClick picks the action from the
                // session state, not from this text.
                tv_premiummembertaptologin.setText(getResources().getString(R.string.txt_logout));
                tv_purchasemembership.setText(getResources().getString(R.string.txt_upgraderenew));

            } else {

                // Guest state: placeholder texts replace all account details, and the purchase row
                // offers a purchase instead of an upgrade.
                tv_email.setText(getResources().getString(R.string.txt_usernotloggedin));
                tv_usertype.setText(getResources().getString(R.string.txt_guest));
                tv_validtill.setText(getResources().getString(R.string.txt_notapplicable));
                tv_premiummembertaptologin.setText(getResources().getString(R.string.txt_taptologin));
                tv_purchasemembership.setText(getResources().getString(R.string.txt_purchasemembership));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The email, user type, validity, check-for-updates and version rows have no case in onClick,
     * so a tap on them reaches the default branch and does nothing.
     */
    private void setEventHandler() {
        tv_email.setOnClickListener(this);
        tv_usertype.setOnClickListener(this);
        tv_validtill.setOnClickListener(this);
        tv_premiummembertaptologin.setOnClickListener(this);
        tv_purchasemembership.setOnClickListener(this);
        tv_streamoncellularnetwork.setOnClickListener(this);
        tv_clearcacheuponexit.setOnClickListener(this);
        tv_clearallcache.setOnClickListener(this);
        tv_reportissue.setOnClickListener(this);
        tv_checkforupdates.setOnClickListener(this);
        tv_version.setOnClickListener(this);
    }

    private void setToolBar(View rootView) {
        TextView tv_Title = rootView.findViewById(R.id.tool_titile);
        tv_Title.setText("Settings");
    }

    @Override
    public void onClick(View v) {
        // Each handled case first flashes the tapped row for feedback and then performs its
        // action.
        switch (v.getId()) {

            case R.id.tv_requesttrialaccount:
                Utilities.flashTextBackground(context, tv_requesttrialaccount);
                requestTrialLogin_alertDialogBox();
                break;

            case R.id.tv_reportissue:
                Utilities.flashTextBackground(context, tv_reportissue);
                sendMail(getResources().getString(R.string.msg_reportfrom));
                break;

            case R.id.tv_clearcacheuponexit:
                Utilities.flashTextBackground(context, tv_clearcacheuponexit);
                // The stored value decides the new state, not the label. The label and the store
                // are always written together, so they cannot drift apart here.
                if (session.isClearCacheOn()) {
                    tv_clearcacheuponexit.setText(ApplicationConstants.Off);
                    session.setCacheStatus(false);
                } else {
                    tv_clearcacheuponexit.setText(ApplicationConstants.On);
                    session.setCacheStatus(true);
                }
                break;

            case R.id.tv_clearallcache:
                Utilities.flashTextBackground(context, tv_clearallcache);
                clearCache();
                break;

            case R.id.tv_streamoncellularnetwork:
                Utilities.flashTextBackground(context, tv_streamoncellularnetwork);
                if (session.isCellularNetworkOn()) {
                    tv_streamoncellularnetwork.setText(ApplicationConstants.Off);
                    session.setCellularNetwork(false);
                } else {
                    tv_streamoncellularnetwork.setText(ApplicationConstants.On);
                    session.setCellularNetwork(true);
                }
                break;

            case R.id.tv_premiummembertaptologin:
                Utilities.flashTextBackground(context, tv_premiummembertaptologin);
                // Logged in means the logout confirmation; otherwise the login prompt opens.
                if (session.isUserLoggedIn()) {
                    alert_exitUserfromapp();
                } else {
                    login_alertDialogBox();
                }
                break;

            case R.id.tv_purchasemembership_upgraderenew:
                Utilities.flashTextBackground(context, tv_purchasemembership);
                // Hands the purchase address to whatever app handles ACTION_VIEW for that URI,
                // usually a browser.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(ApplicationConstants.PURCHASE_MEMBERSHIP));
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Not cancelable, so only its two buttons close it. A back press or an outside tap does
     * nothing.
     */
    private void login_alertDialogBox() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.prompt_login_alertbox, null);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setView(view);
        alertDialog.setCancelable(false);

        TextView tv_title = view.findViewById(R.id.tv_alerttitle);
        TextView tv_Message = view.findViewById(R.id.tv_alertmsg);
        final EditText edt_username = view.findViewById(R.id.edt_username);
        final EditText edt_password = view.findViewById(R.id.edt_password);
        Button btn_login = view.findViewById(R.id.btn_login);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);

        tv_title.setText(getResources().getString(R.string.txt_login));
        tv_Message.setText(getResources().getString(R.string.msg_loginmsg));

        final AlertDialog dialog = alertDialog.create();
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the input is checked. After a failed check the user
                // sees a separate alert and must reopen the prompt to try again.
                dialog.dismiss();

                // Both values are trimmed before sending, so leading or trailing spaces in the
                // email or password are dropped.
                if (!Utilities.isEmpty(edt_username, edt_password)) {
                    userlogin_APICall(edt_username.getText().toString().trim(), edt_password.getText().toString().trim());
                } else {
                    Utilities.showFailAlertDialog(context, R.string.txt_login, R.string.msg_faillogin);
                }
            }
        });

        dialog.show();
    }

    /**
     * Same structure as the login prompt, with one email field and a request button.
     */
    private void requestTrialLogin_alertDialogBox() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.prompt_requesttriallogin_alertbox, null);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setView(view);
        alertDialog.setCancelable(false);

        TextView tv_title = view.findViewById(R.id.tv_alerttitle);
        TextView tv_Message = view.findViewById(R.id.tv_alertmsg);
        final EditText edt_emailaddress = view.findViewById(R.id.edt_emailaddress);
        Button btn_request = view.findViewById(R.id.btn_request);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);

        tv_title.setText(getResources().getString(R.string.txt_requesttrial));
        tv_Message.setText(getResources().getString(R.string.msg_requesttrialmsg));

        final AlertDialog dialog = alertDialog.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // The address is checked locally before any network work. An invalid one gets the
                // same failure message the server's Fail status produces.
                if (Utilities.isValidEmailID(edt_emailaddress.getText().toString().trim())) {
                    requestTrialLogin_APICall(edt_emailaddress.getText().toString().trim());
                } else {
                    Utilities.showFailAlertDialog(context, R.string.txt_trialrequest, R.string.msg_requesttrialfailmsg);
                }
            }
        });

        dialog.show();
    }

    /**
     * Confirmation step before logout, using the shared info layout with a warning icon on an
     * orange circle.
     */
    private void alert_exitUserfromapp() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.prompt_dialog_info, null);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setView(view);
        alertDialog.setCancelable(false);

        RelativeLayout rl_coloredCircle = view.findViewById(R.id.colored_circle);
        TextView tv_title = view.findViewById(R.id.dialog_title);
        TextView tv_Message = view.findViewById(R.id.dialog_message);
        ImageView iv_icon = view.findViewById(R.id.dialog_icon);
        Button btn_positiveButton = view.findViewById(R.id.btn_ok);
        Button btn_negativeButton = view.findViewById(R.id.btn_cancel);

        // SRC_IN keeps the drawable's shape, taken from its alpha, and replaces its colour with
        // orange.
        rl_coloredCircle.getBackground().setColorFilter(ContextCompat.getColor(getContext(),
                R.color.orange), PorterDuff.Mode.SRC_IN);
        iv_icon.setImageResource(R.drawable.ic_dialog_warning);
        tv_title.setText(getResources().getString(R.string.txt_login));
        tv_Message.setText(getResources().getString(R.string.msg_logoutwarning));
        btn_positiveButton.setText(getResources().getString(R.string.btn_yeslogout));
        btn_negativeButton.setText(getResources().getString(R.string.btn_cancel));

        final AlertDialog dialog = alertDialog.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btn_negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // The offline call is started with the current ids before logoutUser clears the
                // session. The execute arguments are captured now, so clearing the session cannot
                // change them. Local logout does not wait for the reply, and setDefault then
                // redraws the guest labels.
                new useroffline().execute(appuserid, appsubsid);
                session.logoutUser();
                setDefault();
            }
        });

        dialog.show();
    }

    /**
     * The size counts only the top-level entries of the cache directory; for a subdirectory,
     * File.length does not include its contents. A success message appears only when deleteDir
     * reports that everything was removed.
     */
    private void clearCache() {
        try {
            File dir = context.getCacheDir();
            long size = 0;

            // listFiles returns null when the directory cannot be read. The loop then throws, and
            // the catch ends the method without a message.
            File[] files = dir.listFiles();

            for (File f : files) {
                size += f.length();
            }

            if (deleteDir(dir)) {
                // With nothing measured, a fixed success message is shown instead of "0.0 KB".
                if (size <= 0)
                    Utilities.showSuccessAlertDialog(context, R.string.txt_success, R.string.msg_clearcache);
                else {
                    // Truncates to two decimals. For example, 2600 bytes gives 2600 / 1024 ≈
                    // 2.539, times 100 is 253.9, floor gives 253, and divided by 100 that is 2.53
                    // KB.
                    double size_inKB = Math.floor((float) size / 1024 * 100.0f) / 100.0;
                    Utilities.showSuccessAlertDialogString(context, "Success", "Cleaned " + size_inKB + " KB");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Recursively deletes a file or directory tree; returns false as soon as one deletion fails.
    public boolean deleteDir(File dir) {
        // Children are removed before their parent because File.delete fails on a non-empty
        // directory. A null or nonexistent path returns false. The first failure stops the walk
        // and leaves the remaining siblings in place.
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

    /**
     * The message/rfc822 type limits the chooser to mail apps. EXTRA_EMAIL must be a String array
     * even for one recipient. If no app can handle it, the exception is printed and nothing is
     * shown.
     */
    private void sendMail(String strSubject) {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{ApplicationConstants.GalroNia_ID});
        email.putExtra(Intent.EXTRA_SUBJECT, strSubject);
        email.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.txt_msgbody));
        try {
            startActivity(Intent.createChooser(email, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks connectivity before starting the task so an offline user gets a warning instead of a
     * blank network failure.
     */
    private void userlogin_APICall(String username, String password) {
        if (Utilities.isNetworkAvailable(context))
            new userlogin().execute(username, password);
        else
            Utilities.showWarningAlertDialog(context, R.string.txt_offline, R.string.msg_offlinemsg);
    }

    private void requestTrialLogin_APICall(String username) {
        if (Utilities.isNetworkAvailable(context))
            new trialuserregsitrationad().execute(username);
        else
            Utilities.showWarningAlertDialog(context, R.string.txt_offline, R.string.msg_offlinemsg);
    }

    /**
     * Posts appuserid and appsubsid to the offline endpoint. The params order must match the
     * execute call: ids first, then subscription.
     */
    public class useroffline extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            List<Params> paramsList = new ArrayList<>();

            paramsList.add(new Params("appuserid", params[0]));
            paramsList.add(new Params("appsubsid", params[1]));

            String responce = WebServiceCall.APIService(ApplicationConstants.useroffline, paramsList);

            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null, empty or "[]" reply counts as no answer and is ignored. A parse failure is
            // caught and printed.
            if (result != null && result.length() > 0 && !result.equalsIgnoreCase("[]")) {
                try {
                    Gson gson = new Gson();
                    GetUserOnlineOfflineStatus_pojo apiResult = gson.fromJson(result, GetUserOnlineOfflineStatus_pojo.class);

                    String status = apiResult.getStatus();
                    String message = apiResult.getMessage();

                    if (status.equalsIgnoreCase(ApplicationConstants.Success)) {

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

    /**
     * Reads the cached id fields, so it must run after setDefault has loaded them. The login flow
     * keeps that order.
     */
    public void callUserOnLineAPI() {
        new useronline().execute(appuserid, appsubsid);
    }

    /**
     * Same request shape as useroffline, sent to the online endpoint, with the same reply check.
     */
    public class useronline extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            List<Params> paramsList = new ArrayList<>();

            paramsList.add(new Params("appuserid", params[0]));
            paramsList.add(new Params("appsubsid", params[1]));

            String responce = WebServiceCall.APIService(ApplicationConstants.useronline, paramsList);

            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null && result.length() > 0 && !result.equalsIgnoreCase("[]")) {
                try {
                    Gson gson = new Gson();
                    GetUserOnlineOfflineStatus_pojo apiResult = gson.fromJson(result, GetUserOnlineOfflineStatus_pojo.class);

                    String status = apiResult.getStatus();
                    String message = apiResult.getMessage();

                    if (status.equalsIgnoreCase(ApplicationConstants.Success)) {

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

    /**
     * The progress dialog is created and shown on the main thread in onPreExecute. It is hidden in
     * onPostExecute before the reply is examined.
     */
    private class trialuserregsitrationad extends AsyncTask<String, Integer, String> {
        private AwesomeProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new AwesomeProgressDialog(context)
                    .setTitle(R.string.txt_trialrequest)
                    .setCancelable(false)
                    .setColoredCircle(R.color.darkviolet)
                    .setMessage(R.string.msg_requestingfortrial);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            List<Params> paramsList = new ArrayList<>();
            paramsList.add(new Params("email", params[0]));

            String responce = WebServiceCall.APIService(ApplicationConstants.trialuserregsitrationad, paramsList);

            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                pDialog.hide();

                // A null, empty or "[]" reply gets the generic empty-response alert.
                if (result != null && result.length() > 0 && !result.equalsIgnoreCase("[]")) {
                    Gson gson = new Gson();
                    Trialuserregsitration_pojo apiResult = gson.fromJson(result, Trialuserregsitration_pojo.class);
                    String status = apiResult.getStatus();
                    String message = apiResult.getMessage();

                    // Success and Already both mark the trial as applied and rerun setDefault,
                    // which greys out the request row. Fail leaves the row active so the user can
                    // retry. Any other status shows nothing.
                    if (status.equalsIgnoreCase(ApplicationConstants.Success)) {
                        session.createAppliedForTrial();
                        setDefault();
                        Utilities.showSuccessAlertDialog(context, R.string.txt_trialrequest, R.string.msg_trialrequestmsg);
                    } else if (status.equalsIgnoreCase(ApplicationConstants.Fail)) {
                        Utilities.showFailAlertDialog(context, R.string.txt_trialrequest, R.string.msg_requesttrialfailmsg);
                    } else if (status.equalsIgnoreCase(ApplicationConstants.Already)) {
                        session.createAppliedForTrial();
                        setDefault();
                        Utilities.showFailAlertDialog(context, R.string.txt_trialrequest, R.string.msg_trialalreadyrequest);
                    }
                } else
                    Utilities.showFailAlertDialog(context, R.string.txt_oops, R.string.msg_emptyresponce);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * A two-step login run in the background. The account login is called first, and only if its
     * status is Success is a second authentication call made with the same credentials. That
     * second reply is kept in the authentication field, which starts as "[]" so a skipped or
     * failed second call reads as empty.
     */
    private class userlogin extends AsyncTask<String, Integer, String> {
        private AwesomeProgressDialog pDialog;
        private String authentication = "[]";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new AwesomeProgressDialog(context)
                    .setTitle(R.string.txt_login)
                    .setCancelable(false)
                    .setColoredCircle(R.color.darkviolet)
                    .setMessage(R.string.msg_chackinglogin);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            List<Params> paramsList = new ArrayList<>();
            paramsList.add(new Params("email", params[0]));
            paramsList.add(new Params("password", params[1]));

            String responce = WebServiceCall.APIService(ApplicationConstants.userlogin, paramsList);

            // The login reply is parsed here only to decide on the second call. onPostExecute
            // parses it again to update the UI.
            if (responce != null && responce.length() > 0 && !responce.equalsIgnoreCase("[]")) {
                try {
                    Gson gson = new Gson();
                    UserLogin_pojo apiResult = gson.fromJson(responce, UserLogin_pojo.class);
                    String status = apiResult.getStatus();

                    if (status.equalsIgnoreCase(ApplicationConstants.Success)) {
                        List<Params> authenticationList = new ArrayList<>();
                        authenticationList.add(new Params("username", params[0]));
                        authenticationList.add(new Params("password", params[1]));

                        authentication = WebServiceCall.Streamer_AuthenticationServiceCall(authenticationList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Returns the login reply, not the authentication reply, which onPostExecute reads
            // from the field.
            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                pDialog.hide();

                if (result != null && result.length() > 0 && !result.equalsIgnoreCase("[]")) {

                    Gson gson = new Gson();
                    UserLogin_pojo apiResult = gson.fromJson(result, UserLogin_pojo.class);
                    String status = apiResult.getStatus();
                    String message = apiResult.getMessage();

                    if (status.equalsIgnoreCase(ApplicationConstants.Success)) {
                        ArrayList<UserLoginDetails> userLoginDetailsArrayList = apiResult.getOutput();
                        // A Success with an empty output list changes nothing and shows no alert.
                        if (userLoginDetailsArrayList.size() > 0) {
                            // The account login passed but no authentication data arrived. The
                            // premium failure message is shown and no session is created.
                            if (authentication != null && authentication.length() > 0 && !authentication.equalsIgnoreCase("[]")) {
                                AuthenticationDetails authenticationObj = gson.fromJson(authentication, AuthenticationDetails.class);
                                Server_info server_infoObj = authenticationObj.getServer_info();
                                User_info user_infoObj = authenticationObj.getUser_info();

                                // Saves the login list and the server and user parts of the
                                // authentication reply as JSON. setDefault then reloads the id
                                // fields, which must happen before callUserOnLineAPI reads them.
                                session.createUserLoginSession(gson.toJson(userLoginDetailsArrayList),
                                        gson.toJson(server_infoObj),
                                        gson.toJson(user_infoObj));
                                setDefault();
                                callUserOnLineAPI();
                                Utilities.showSuccessAlertDialog(context, R.string.txt_login, R.string.msg_loginsuccessfull);

                            } else
                                Utilities.showFailAlertDialog(context, R.string.txt_login, R.string.msg_failloginonpremium);
                        }
                    } else if (status.equalsIgnoreCase(ApplicationConstants.NoPremium)) {
                        // NoPremium gets its own message. Fail and any unknown status share the
                        // generic login failure.
                        Utilities.showFailAlertDialog(context, R.string.txt_login, R.string.msg_failloginonpremium);
                    } else if (status.equalsIgnoreCase(ApplicationConstants.Fail)) {
                        Utilities.showFailAlertDialog(context, R.string.txt_login, R.string.msg_faillogin);
                    } else
                        Utilities.showFailAlertDialog(context, R.string.txt_login, R.string.msg_faillogin);

                } else
                    Utilities.showFailAlertDialog(context, R.string.txt_oops, R.string.msg_emptyresponce);

            } catch (Exception e) {
                // A parse or session error while handling the reply shows the generic login
                // failure, so the user always gets some outcome after the progress dialog hides.
                e.printStackTrace();
                Utilities.showFailAlertDialog(context, R.string.txt_login, R.string.msg_faillogin);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }
}
