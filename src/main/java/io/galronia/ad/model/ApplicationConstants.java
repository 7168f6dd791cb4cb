/*
 * Holds the shared constants the app looks up by name: preference file and key names, fragment
 * tags, web service method names and result words, the stream type codes that pick grid layouts,
 * and the player API endpoint and action names. Every field is public static and not final, so any
 * code can reassign them while the app runs.
 */
package io.galronia.ad.model;

public class ApplicationConstants{
    public static String PREFER_NAME = "Galronia";

    public static String IS_USER_LOGIN = "IsUserLoggedIn";
    public static String IS_TAB_LAYOUT = "isTabLayout";
    public static String GalroNia_ID = "support@vendor.example";

    public static String KEY_ISCLEARALLCACHEON = "KEY_ISCLEARALLCACHEON";
    public static String KEY_ISCELLUARNETWORKON = "KEY_ISCELLUARNETWORKON";

    /**
     * MAJOR, MINOR and PATCH form a version triple, here 1.0.2.
     */
    public static int MAJOR = 1;
    public static int MINOR = 0;
    public static int PATCH = 2;

    public static String KEY_LOGIN_INFO = "KEY_LOGIN_INFO";
    public static String User_info = "User_info";
    public static String Server_Info = "Server_Info";

    public static String freem_txt = "freem.txt";
    public static String freec_txt = "freec.txt";

    public static String LiveTV_Fragment = "LiveTV_Fragment";
    public static String OnDemand_Fragment = "OnDemand_Fragment";
    public static String Search_Fragment = "Search_Fragment";
    public static String Settings_Fragment = "Settings_Fragment";

    public static String PURCHASE_MEMBERSHIP = "https://vendor.example";
    public static String GalroniaIO = " http://api.vendor.example/";

    public static String webservice = "http://api.vendor.example/apiv02.asmx/";
    public static String checkappversion = "checkappversion";

    public static String Already = "already";
    public static String UserAppliedForTrial = "UserAppliedForTrial";
    public static String Maintenance = "Maintenance";
    public static String Off = "Off";
    public static String On = "On";
    public static String Fail = "Fail";
    public static String Success = "Success";
    public static String Premium = "Premium";
    public static String NoPremium = "NoPremium";

    public static String userlogin = "userlogin";
    public static String trialuserregsitrationad = "trialuserregsitrationad";
    public static String useractivationstatus = "useractivationstatus";
    public static String reportchannel = "reportchannel";
    public static String useroffline = "useroffline";
    public static String useronline = "useronline";
    public static String userstreaming = "userstreaming";
    public static String getbj = "getbj";

    /**
     * StreamerGridAdapter compares its stream type with these two strings, ignoring case, to
     * choose between the channel and the movie grid layout.
     */
    public static String LIVETV = "1";
    public static String ONDEMAND = "2";

    public static String baseurl = "http://portal.provider.example:8080";
    public static String apikey = "YOUR_API_KEY";
    public static String deviceid = "2";

    public static String live = "/live";
    public static String movie = "/movie";

    /**
     * Computed once when the class initialises by appending the player path to baseurl;
     * reassigning baseurl afterwards leaves this value unchanged.
     */
    public static String streamer_baseurl = baseurl + "/player_api.php";
    public static String get_live_categories = "get_live_categories";
    public static String get_live_streams = "get_live_streams";
    public static String get_vod_categories = "get_vod_categories";
    public static String get_vod_streams = "get_vod_streams";
}
