/*
 * Runs the startup sequence that gates entry to HomeMenu_Activity. Once storage permission is
 * settled, it makes sure a download folder exists and asks the server for version info tied to the
 * device id. From that reply it either offers an APK update or goes on to fetch default login
 * credentials. A successful credential reply stores a username and password in the ConstantData
 * singleton and opens the home screen. Offline checks, empty or unsuccessful server replies and
 * parse errors all end in a warning dialog that cannot be cancelled, and its button closes the
 * activity after a short delay.
 */
package io.galronia.ad.uiactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeWarningDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;
import io.galronia.ad.R;
import io.galronia.ad.model.ApplicationConstants;
import io.galronia.ad.model.Checkappversion_info;
import io.galronia.ad.model.GetBJ;
import io.galronia.ad.model.Params;
import io.galronia.ad.pojo.Checkappversion_pojo;
import io.galronia.ad.pojo.GetBJ_pojo;
import io.galronia.ad.services.ConstantData;
import io.galronia.ad.services.WebServiceCall;
import io.galronia.ad.utility.Utilities;
import io.galronia.ad.utility.permissionUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Splash screen whose two async tasks chain into each other: letestVersion leads either to the
 * update dialog or to getbj. Each task's onPostExecute runs on the UI thread, so the dialogs and
 * navigation it starts are safe to show from there.
 */
public class Splash_Activity extends Activity {

    /**
     * Assigned in setDefault before any dialog or task is created. Every dialog, the inflater and
     * each async task use it, so it must be set before checkPermissions runs.
     */
    private Context context;
    /**
     * Multiplier for the posted delays: 1 gives 1000 ms in alertCloseingApp and proceedForApp, and
     * 5000 ms in delay().
     */
    private int secondsDelayed = 1;
    /**
     * Directory the downloaded APK is written into. It is assigned only on the permission-granted
     * paths before a version check starts.
     */
    private File folder;
    /**
     * Shared holder that receives the default credentials parsed by getbj, for later screens to
     * read.
     */
    private ConstantData constantData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is set up before the layout and startup logic, so failures in the later
        // steps are reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);
        setDefault();
    }

    /**
     * Assigns the shared fields first, because checkPermissions can immediately start tasks and
     * dialogs that depend on context.
     */
    private void setDefault(){
        context = this;
        constantData = ConstantData.getInstance();
        checkPermissions();
    }


    /**
     * Reached only after the version check decides the installed app is current. It repeats the
     * network check because time may have passed while the version reply was handled.
     */
    private void getUserCredentials(){
        if (Utilities.isNetworkAvailable(context)){
            new getbj().execute();
        }else {
            alertCloseingApp(R.string.txt_offline,R.string.msg_offlinemsgappclose);
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so the user must press Ok, which
     * schedules finish() after secondsDelayed * 1000 = 1000 ms.
     */
    private void alertCloseingApp(int title,int msg){

        new AwesomeWarningDialog(context)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(msg)
                .setButtonText("Ok")
                .setButtonTextColor(R.color.white)
                .setWarningButtonClick(new Closure() {
                    @Override
                    public void exec() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, secondsDelayed * 1000);
                    }
                })
                .show();
    }

    /**
     * Waits 1000 ms, starts the home screen, then finishes the splash so pressing back from home
     * does not return here.
     */
    private void proceedForApp(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, HomeMenu_Activity.class);
                startActivity(intent);
                finish();
            }
        }, secondsDelayed * 1000);
    }



    /**
     * Shows the server's message, rendered as HTML, with Cancel and Update buttons. Cancel closes
     * the app through delay(), and Update starts DownloadFileFromURL with the given URL.
     */
    private void downloadAlert(String message,final String url){
        LayoutInflater inflater = LayoutInflater.from(context);
        final View promtView = inflater.inflate(R.layout.prompt_dialog_info, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setView(promtView);
        alertDialog.setCancelable(false);
        RelativeLayout color_circle = promtView.findViewById(R.id.colored_circle);
        TextView dialog_title = promtView.findViewById(R.id.dialog_title);
        TextView dialog_message = promtView.findViewById(R.id.dialog_message);
        ImageView dialog_icon = promtView.findViewById(R.id.dialog_icon);
        Button btn_cancel = promtView.findViewById(R.id.btn_cancel);
        Button btn_ok = promtView.findViewById(R.id.btn_ok);

        color_circle.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.orange), PorterDuff.Mode.SRC_IN);
        dialog_icon.setImageResource(R.drawable.ic_dialog_warning);
        dialog_title.setText(getResources().getString(R.string.txt_streamertvupdate));
        dialog_message.setText(Html.fromHtml(message));
        btn_cancel.setText(getResources().getString(R.string.btn_cancel));
        btn_ok.setText(getResources().getString(R.string.btn_update));

        final AlertDialog alert = alertDialog.create();
        // A transparent window background leaves only the inflated layout's own shape visible
        // behind the custom view.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                delay();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                new DownloadFileFromURL().execute(url);
            }
        });
        alert.show();

    }


    /**
     * Shows a notice, then finishes after secondsDelayed * 5000 = 5000 ms, which gives the message
     * time to be read.
     */
    private void delay(){
        Utilities.showMessageString("Application will be closing.",context);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, secondsDelayed * 5000);

    }

    /**
     * Branches on permissionUtil's result. With 1, the download folder is created before the
     * version check; with 2, the version check starts without touching the folder. Any other value
     * starts nothing here, and the only other way forward in this class is
     * onRequestPermissionsResult with request code 1.
     */
    private void checkPermissions(){
        int ispermission = permissionUtil.isPermissionsGranted(this);
        if (ispermission == 1){
            // mkdirs also creates the missing parent "Galronia" directory; the leading dot in
            // ".downloads" makes it a hidden folder on Unix-style file systems.
            folder = new File(Environment.getExternalStorageDirectory() + "/Galronia/.downloads");
            if (!folder.exists())
            {
                folder.mkdirs();
            }
            if (Utilities.isNetworkAvailable(context)){
                new letestVersion().execute(ApplicationConstants.deviceid);
            }else {
                alertCloseingApp(R.string.txt_offline,R.string.msg_offlinemsgappclose);
            }
        }else if (ispermission ==2){
            if (Utilities.isNetworkAvailable(context)){
                new letestVersion().execute(ApplicationConstants.deviceid);
            }else {
                alertCloseingApp(R.string.txt_offline,R.string.msg_offlinemsgappclose);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 is handled. An empty grantResults array, as for an interrupted
        // request, is ignored and leaves the splash idle.
        if (requestCode == 1 && grantResults.length > 0) {

            // Collects the indices of permissions that were denied or for which the system says a
            // rationale should be shown.
            List<Integer> permissionsRequest=new ArrayList<>();
            for(int i=0;i<permissions.length;i++){
                String permission = permissions[i];
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)){
                    permissionsRequest.add(i);
                }
            }
            int count = permissionsRequest.size();
            if (count != 0){
                // result starts true and is only re-evaluated while still true, so one denial
                // among the collected indices makes it false for good. Example: A is granted but
                // rationale-flagged and B is denied, giving indices [0,1]; index 0 keeps true,
                // index 1 turns it false, and the warning dialog appears.
                boolean result = true;

                for (int i=0;i<count;i++ ){
                    if (result){
                        int position = permissionsRequest.get(i);
                        result = grantResults[position] == PackageManager.PERMISSION_GRANTED;
                    }
                }

                // At least one collected permission was actually denied. The dialog's only button
                // reruns checkPermissions, so the user is asked again instead of the app moving
                // on.
                if (!result){
                    LayoutInflater inflater = LayoutInflater.from(context);
                    final View promtView = inflater.inflate(R.layout.prompt_singleoptiondialog_info, null);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setView(promtView);
                    alertDialog.setCancelable(false);
                    RelativeLayout color_circle = promtView.findViewById(R.id.colored_circle);
                    TextView dialog_title = promtView.findViewById(R.id.dialog_title);
                    TextView dialog_message = promtView.findViewById(R.id.dialog_message);
                    ImageView dialog_icon = promtView.findViewById(R.id.dialog_icon);
                    Button btn_ok = promtView.findViewById(R.id.btn_ok);

                    color_circle.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.orange), PorterDuff.Mode.SRC_IN);
                    dialog_icon.setImageResource(R.drawable.ic_dialog_warning);
                    dialog_title.setText(getResources().getString(R.string.txt_warning));
                    dialog_message.setText(getResources().getString(R.string.msg_apppermission));
                    btn_ok.setText(getResources().getString(R.string.btn_ok));

                    final AlertDialog alert = alertDialog.create();
                    alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alert.dismiss();
                            checkPermissions();
                        }
                    });

                    alert.show();

                }else {
                    // Every collected index was in fact granted (only rationale flags were set),
                    // so startup continues as in the granted case of checkPermissions.
                    folder = new File(Environment.getExternalStorageDirectory() + "/Galronia/.downloads");
                    if (!folder.exists())
                    {
                        folder.mkdirs();
                    }
                    if (Utilities.isNetworkAvailable(context)){
                        new letestVersion().execute(ApplicationConstants.deviceid);
                    }else {
                        alertCloseingApp(R.string.txt_offline,R.string.msg_offlinemsgappclose);
                    }
                }

            }else {

                // No permission was denied or flagged, so the folder is prepared and the version
                // check starts.
                folder = new File(Environment.getExternalStorageDirectory() + "/Galronia/.downloads");
                if (!folder.exists())
                {
                    folder.mkdirs();
                }
                if (Utilities.isNetworkAvailable(context)){
                    new letestVersion().execute(ApplicationConstants.deviceid);
                }else {
                    alertCloseingApp(R.string.txt_offline,R.string.msg_offlinemsgappclose);
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Downloads the APK at the given URL into folder, returning the saved path or null on any
     * failure. onPostExecute then hands the file to the system installer.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        ProgressDialog pDialog;
        String APKpath;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Please wait while downloading ...");
            pDialog.setIndeterminate(false);
            // The maximum of 100 matches the percentage values that doInBackground publishes.
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // Takes the text after the last '/' and drops its extension, for example
                // ".../files/app-v2.apk" gives "app-v2", saved as "app-v2.apk". A name without a
                // dot makes substring throw, and the catch below then returns null.
                String filename = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length());
                String fileNname = filename.substring(0,filename.lastIndexOf('.'));
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                // This connection is used only to read the content length; the bytes themselves
                // come from a separate url.openStream().
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);
                APKpath = new File(folder, fileNname + ".apk").toString();
                OutputStream output = new FileOutputStream(APKpath);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // getContentLength returns -1 when the size is unknown; no progress is then
                    // published and the bar stays at 0. Example: 512000 of 1024000 bytes publishes
                    // "50".
                    if (lenghtOfFile > 0) {
                        // total is a long, so total * 100 does not overflow for files larger than
                        // about 21 MB, which int arithmetic would.
                        publishProgress(""
                                + (int) ((total * 100) / lenghtOfFile));
                    }
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                return APKpath;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error: ", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Progress travels as a string because of the task's generic types, so it is parsed
            // back to an int here.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            if (file_url == null) {
                alertCloseingApp(R.string.txt_oops, R.string.msg_appcloseing);
                return;
            }
            File apkfile = new File(file_url);
            // From Android N, file URIs cannot be shared with other apps. The APK is therefore
            // exposed as a content URI through the FileProvider authority, with read permission
            // granted to the installer. Older versions pass a file URI with the package-archive
            // MIME type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(context, "io.galronia.ad.provider", apkfile);
                Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
                // The splash is finished once the installer has been launched, so it does not stay
                // behind in the task.
                Splash_Activity.this.finish();
            }else {
                Uri path = Uri.fromFile(apkfile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(path, "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                Splash_Activity.this.finish();
            }
        }
    }

    /**
     * Posts to the getbj endpoint with an empty parameter list and expects a status, a message and
     * an output list. The first output entry holds the credentials.
     */
    class getbj extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... args) {
            List<Params> arrayList = new ArrayList<>();
            String  response = WebServiceCall.APIService(ApplicationConstants.getbj, arrayList);
            return response;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Each nested check must pass in turn: a non-empty body, not "[]", a status equal
                // to Success, a non-empty output list and a non-empty icon field. Any failed check
                // shows the closing alert.
                if (result!=null && result.length()>0) {
                    if (!result.equalsIgnoreCase("[]")) {

                        Gson gson = new Gson();
                        GetBJ_pojo getBJ_pojo = gson.fromJson(result, GetBJ_pojo.class);
                        String status = getBJ_pojo.getStatus();
                        String message = getBJ_pojo.getMessage();

                        if (status.equalsIgnoreCase(ApplicationConstants.Success)) {

                            ArrayList<GetBJ> output = getBJ_pojo.getOutput();
                            if (output.size() > 0) {
                                GetBJ credentials = output.get(0);
                                if (!credentials.getIcon().equalsIgnoreCase("")) {
                                    // icon field carries the default credentials as "username|password"
                                    String temp[] = credentials.getIcon().split("\\|");
                                    String username = temp[0].trim();
                                    String password = temp[1].trim();
                                    // Stored before proceedForApp, so the home screen can read the
                                    // values as soon as it starts.
                                    constantData.setDefault_UserName(username);
                                    constantData.setDefault_Password(password);
                                    proceedForApp();
                                } else {
                                    alertCloseingApp(R.string.txt_oops, R.string.msg_appcloseing);
                                }
                            } else {
                                alertCloseingApp(R.string.txt_oops, R.string.msg_appcloseing);
                            }
                        } else {
                            alertCloseingApp(R.string.txt_oops, R.string.msg_appcloseing);
                        }
                    } else {
                        alertCloseingApp(R.string.txt_oops, R.string.msg_appcloseing);
                    }
                } else {
                    alertCloseingApp(R.string.txt_oops, R.string.msg_appcloseing);
                }
            }catch (Exception e){
                e.printStackTrace();
                alertCloseingApp(R.string.txt_oops,R.string.msg_appcloseing);
            }
        }
    }


    /**
     * Sends args[0], the device id, as the "deviceid" parameter to the checkappversion endpoint.
     * The parsed reply decides between the update prompt and the credential fetch.
     */
    class letestVersion extends AsyncTask<String,String,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... args) {
            List<Params> arrayList = new ArrayList<>();
            arrayList.add(new Params("deviceid", args[0]));

            String response = WebServiceCall.APIService(ApplicationConstants.checkappversion, arrayList);
            return response;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result!=null && result.length()>0) {
                    if (!result.equalsIgnoreCase("[]")) {

                        Gson gson = new Gson();
                        Checkappversion_pojo checkappversion_pojo = gson.fromJson(result, Checkappversion_pojo.class);
                        String status = checkappversion_pojo.getStatus();
                        String message = checkappversion_pojo.getMessage();

                        if (status.equalsIgnoreCase(ApplicationConstants.Success)) {
                            ArrayList<Checkappversion_info> output = checkappversion_pojo.getOutput();
                            if (output.size()>0) {
                                Checkappversion_info versionInfo = output.get(0);
                                // Utilities.isAppUpdated compares the server's version number with
                                // the installed app. false shows the update dialog with the
                                // server's message and download URL, and true continues to the
                                // credential fetch.
                                boolean isApkUpdated = Utilities.isAppUpdated(versionInfo.getVersionNo());
                                if (!isApkUpdated) {
                                    downloadAlert(message,versionInfo.getDownloadUrl());
                                } else {
                                    getUserCredentials();
                                }
                            }else {
                                alertCloseingApp(R.string.txt_oops,R.string.msg_appcloseing);
                            }
                        }else {
                            alertCloseingApp(R.string.txt_oops,R.string.msg_appcloseing);
                        }
                    }else {
                        alertCloseingApp(R.string.txt_oops,R.string.msg_appcloseing);
                    }
                }else {
                    alertCloseingApp(R.string.txt_oops,R.string.msg_appcloseing);
                }
            }catch (Exception e){
                e.printStackTrace();
                alertCloseingApp(R.string.txt_oops,R.string.msg_appcloseing);
            }
        }
    }


}
