/*
 * Keeps login state and app settings in the SharedPreferences file named by PREFER_NAME: the login
 * flag, the login, server and user JSON strings, and the trial, tab-layout, cellular and
 * clear-cache flags. Login and logout also reset the shared ConstantData lists. The class keeps
 * per-stream resume positions in memory through ConstantData. Most writers reopen the file in
 * MODE_MULTI_PROCESS and commit synchronously. Some readers use whichever pref a previous call
 * left open. WebServiceCall reads the stored login and server JSON back through getUserDetails and
 * getServerInfo.
 */
package io.galronia.ad.services;

import android.content.Context;
import android.content.SharedPreferences;

import io.galronia.ad.model.ApplicationConstants;
import io.galronia.ad.model.GetCategories;
import io.galronia.ad.model.GetTVStreamList;
import io.galronia.ad.model.WatchedStreamerDurationList;

import java.util.ArrayList;
import java.util.HashMap;

public class UserSessionManager {

    /**
     * Reassigned by most methods; isUserLoggedIn, isTabLayout and isUserAppliedForTrial read the
     * current value without reopening it.
     */
    private SharedPreferences pref;

    private int PRIVATE_MODE = Context.MODE_PRIVATE;
    /**
     * setCellularNetwork and setCacheStatus write through whatever editor is stored here rather
     * than creating a new one.
     */
    private SharedPreferences.Editor editor;
    private Context _context;
    private ConstantData constantData;

    /**
     * Opens the file and creates an editor up front, so pref and editor are already non-null when
     * any method reads them.
     */
    public UserSessionManager(Context context) {
        this._context = context;
        constantData = ConstantData.getInstance();
        pref = _context.getSharedPreferences(ApplicationConstants.PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    /**
     * Empties the cached lists first, so categories, streams and resume points from an earlier
     * account do not carry over. The three strings are stored exactly as given. commit writes
     * synchronously before the method returns.
     */
    public void createUserLoginSession(String login_info, String serverInfo, String userInfo) {
        clear_constantData_list();
        pref = _context.getSharedPreferences(ApplicationConstants.PREFER_NAME, Context.MODE_MULTI_PROCESS);
        editor = pref.edit();
        editor.putBoolean(ApplicationConstants.IS_USER_LOGIN, true);
        editor.putString(ApplicationConstants.KEY_LOGIN_INFO, login_info);
        editor.putString(ApplicationConstants.Server_Info, serverInfo);
        editor.putString(ApplicationConstants.User_info, userInfo);
        editor.commit();

    }

    public void createAppliedForTrial() {
        pref = _context.getSharedPreferences(ApplicationConstants.PREFER_NAME, Context.MODE_MULTI_PROCESS);
        editor = pref.edit();
        editor.putBoolean(ApplicationConstants.UserAppliedForTrial, true);
        editor.commit();

    }

    public void setTabLayout(boolean isTabLayout) {
        pref = _context.getSharedPreferences(ApplicationConstants.PREFER_NAME, Context.MODE_MULTI_PROCESS);
        editor = pref.edit();
        editor.putBoolean(ApplicationConstants.IS_TAB_LAYOUT, isTabLayout);
        editor.commit();
    }


    public boolean isUserLoggedIn() {
        return pref.getBoolean(ApplicationConstants.IS_USER_LOGIN, false);
    }

    public boolean isTabLayout() {
        return pref.getBoolean(ApplicationConstants.IS_TAB_LAYOUT, false);
    }


    /**
     * Returns a one-entry map keyed by KEY_LOGIN_INFO, with "" if nothing was stored;
     * getServerInfo and getUserInfo follow the same pattern for their own keys.
     */
    public HashMap<String, String> getUserDetails() {

        pref = _context.getSharedPreferences(ApplicationConstants.PREFER_NAME, Context.MODE_MULTI_PROCESS);

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(ApplicationConstants.KEY_LOGIN_INFO, pref.getString(ApplicationConstants.KEY_LOGIN_INFO,
                ""));

        return user;
    }

    public HashMap<String, String> getServerInfo() {

        pref = _context.getSharedPreferences(ApplicationConstants.PREFER_NAME, Context.MODE_MULTI_PROCESS);

        HashMap<String, String> serverinfo = new HashMap<String, String>();
        serverinfo.put(ApplicationConstants.Server_Info, pref.getString(ApplicationConstants.Server_Info,
                ""));

        return serverinfo;
    }

    public HashMap<String, String> getUserInfo() {

        pref = _context.getSharedPreferences(ApplicationConstants.PREFER_NAME, Context.MODE_MULTI_PROCESS);

        HashMap<String, String> userinfo = new HashMap<String, String>();
        userinfo.put(ApplicationConstants.User_info, pref.getString(ApplicationConstants.User_info,
                ""));

        return userinfo;
    }

    public boolean isUserAppliedForTrial() {
        return pref.getBoolean(ApplicationConstants.UserAppliedForTrial, false);
    }

    public void logoutUser() {
        cleanLoginInfo();
    }

    /**
     * Removes only the four login entries and resets the cached lists; the trial, tab-layout,
     * cellular and cache flags survive logout.
     */
    public void cleanLoginInfo() {
        clear_constantData_list();
        editor = pref.edit();
        editor.remove(ApplicationConstants.KEY_LOGIN_INFO);
        editor.remove(ApplicationConstants.IS_USER_LOGIN);
        editor.remove(ApplicationConstants.Server_Info);
        editor.remove(ApplicationConstants.User_info);
        editor.apply();
        editor.commit();
    }


    public void setCellularNetwork(boolean status) {

        pref = _context.getSharedPreferences(ApplicationConstants.PREFER_NAME, Context.MODE_MULTI_PROCESS);
        editor.putBoolean(ApplicationConstants.KEY_ISCELLUARNETWORKON, status);
        editor.commit();
    }

    public void setCacheStatus(boolean status) {

        pref = _context.getSharedPreferences(ApplicationConstants.PREFER_NAME, Context.MODE_MULTI_PROCESS);
        editor.putBoolean(ApplicationConstants.KEY_ISCLEARALLCACHEON, status);
        editor.commit();
    }

    /**
     * Records a resume point for a stream. If the list is empty or null, it starts a new
     * one-element list. An unknown id is appended. For a known id, the new watch time is compared
     * with the previously stored total, not the new total. For example, with a stored total of
     * 3600, watching to 1200 overwrites both values, while watching to 3600 or more deletes the
     * entry as finished.
     */
    public void create_ConstantEpisodeDurationList(String streamerId, int totalDuration, int watchDuration) {
        try {
            WatchedStreamerDurationList watchedStreamerDurationList = new WatchedStreamerDurationList();
            watchedStreamerDurationList.setStreamerid(streamerId);
            watchedStreamerDurationList.setTotalDuration(String.valueOf(totalDuration));
            watchedStreamerDurationList.setWatchDuration(String.valueOf(watchDuration));

            ArrayList<WatchedStreamerDurationList> watchedStreamerDurationLists = new ArrayList<>();
            watchedStreamerDurationLists.add(watchedStreamerDurationList);

            if (constantData.getWatchedStreamerDurationLists() == null || constantData.getWatchedStreamerDurationLists().size() < 1) {
                constantData.setWatchedStreamerDurationLists(watchedStreamerDurationLists);
            } else {
                ArrayList<WatchedStreamerDurationList> existingWatchedStreamerDurationLists = constantData.getWatchedStreamerDurationLists();
                ArrayList<String> streamerIdList = new ArrayList<>();
                // Collects the ids first so that the presence test below is a single contains
                // call, which uses exact, case-sensitive equality.
                for (int i = 0; i < existingWatchedStreamerDurationLists.size(); i++) {
                    streamerIdList.add(existingWatchedStreamerDurationLists.get(i).getStreamerid());
                }
                if (streamerIdList.contains(streamerId)) {
                    for (int i = 0; i < existingWatchedStreamerDurationLists.size(); i++) {
                        // The matching test here ignores case, unlike the contains check above.
                        if (existingWatchedStreamerDurationLists.get(i).getStreamerid().equalsIgnoreCase(streamerId)) {
                            int prevTotalDuration = Integer.parseInt(existingWatchedStreamerDurationLists.get(i).getTotalDuration());
                            if (watchDuration < prevTotalDuration) {
                                existingWatchedStreamerDurationLists.get(i).setWatchDuration(String.valueOf(watchDuration));
                                existingWatchedStreamerDurationLists.get(i).setTotalDuration(String.valueOf(totalDuration));
                            } else if (watchDuration >= prevTotalDuration) {
                                existingWatchedStreamerDurationLists.remove(i);
                            }
                        }
                    }
                    // If the list is now empty the setter is skipped, but ConstantData already
                    // holds this same list object, so the removal is still in effect.
                    if (existingWatchedStreamerDurationLists.size() > 0) {
                        constantData.setWatchedStreamerDurationLists(existingWatchedStreamerDurationLists);
                    }
                } else {
                    existingWatchedStreamerDurationLists.add(watchedStreamerDurationLists.get(0));
                    constantData.setWatchedStreamerDurationLists(existingWatchedStreamerDurationLists);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored watch time for the id, or 0 if the id is absent; if several entries
     * match, the last one wins. This expects the list to have been set already, either by login,
     * logout or a first create call.
     */
    public int getStreamerDurationIfExist(String streamerId) {
        int lastDuration = 0;
        ArrayList<WatchedStreamerDurationList> watchedStreamerDurationLists = constantData.getWatchedStreamerDurationLists();
        ArrayList<String> streamerIdList = new ArrayList<>();
        for (int i = 0; i < watchedStreamerDurationLists.size(); i++) {
            streamerIdList.add(watchedStreamerDurationLists.get(i).getStreamerid());
        }
        if (streamerIdList.contains(streamerId)) {
            for (int k = 0; k < watchedStreamerDurationLists.size(); k++) {
                if (watchedStreamerDurationLists.get(k).getStreamerid().equalsIgnoreCase(streamerId)) {
                    lastDuration = Integer.valueOf(watchedStreamerDurationLists.get(k).getWatchDuration());
                }
            }
        }
        return lastDuration;
    }

    public boolean isCellularNetworkOn() {
        pref = _context.getSharedPreferences(ApplicationConstants.PREFER_NAME, Context.MODE_MULTI_PROCESS);
        return pref.getBoolean(ApplicationConstants.KEY_ISCELLUARNETWORKON, false);
    }

    public boolean isClearCacheOn() {
        pref = _context.getSharedPreferences(ApplicationConstants.PREFER_NAME, Context.MODE_MULTI_PROCESS);
        return pref.getBoolean(ApplicationConstants.KEY_ISCLEARALLCACHEON, false);
    }

    /**
     * Installs new empty lists rather than clearing the old ones, so any code still holding the
     * old list references keeps the old contents.
     */
    private void clear_constantData_list() {

        constantData.setLive_categoryid_filter("0");
        constantData.setVod_categoryid_filter("0");

        ArrayList<GetCategories> liveCategoryList = new ArrayList<>();
        constantData.setLiveCategories(liveCategoryList);

        ArrayList<GetTVStreamList> liveStreamList = new ArrayList<>();
        constantData.setLivetv_list(liveStreamList);

        ArrayList<GetCategories> vodCategoryList = new ArrayList<>();
        constantData.setVodCategories(vodCategoryList);

        ArrayList<GetTVStreamList> vodStreamList = new ArrayList<>();
        constantData.setOnDemand_list(vodStreamList);

        ArrayList<WatchedStreamerDurationList> watchedStreamerDurationList = new ArrayList<>();
        constantData.setWatchedStreamerDurationLists(watchedStreamerDurationList);
    }


}
