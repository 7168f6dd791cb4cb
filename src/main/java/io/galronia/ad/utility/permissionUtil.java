package io.galronia.ad.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class permissionUtil {

    /**
     * 1: storage permissions granted. 2: below Android M, nothing to ask at run time.
     * 0: asked with request code 1; Splash_Activity.onRequestPermissionsResult takes the answer.
     */
    public static int isPermissionsGranted(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 2;
        }
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, 1);
                return 0;
            }
        }
        return 1;
    }
}
