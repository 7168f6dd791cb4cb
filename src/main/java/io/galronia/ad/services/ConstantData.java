/*
 * Holds one lazily created, in-memory instance with the live and on-demand category filters,
 * category and stream lists, the default login pair and the watched-duration list. The session
 * manager replaces these lists with empty ones and maintains the watched-duration list, while the
 * web-service helpers read the default login pair from it. Nothing here is saved to storage, so
 * all of it lasts only as long as the loaded class.
 */
package io.galronia.ad.services;

import io.galronia.ad.model.GetCategories;
import io.galronia.ad.model.GetTVStreamList;
import io.galronia.ad.model.WatchedStreamerDurationList;

import java.util.ArrayList;

public class ConstantData {

    /**
     * UserSessionManager sets both filters to "0" on login and logout; WebServiceCall uses the
     * default name and password only when no user is logged in.
     */
    private String live_categoryid_filter, vod_categoryid_filter, Default_UserName, Default_Password;

    /**
     * Filled by the first call to getInstance; later calls return this same object.
     */
    public static ConstantData _instance;

    private ArrayList<GetCategories> liveCategories;
    private ArrayList<GetTVStreamList> livetv_list;
    private ArrayList<GetCategories> vodCategories;
    private ArrayList<GetTVStreamList> OnDemand_list;
    /**
     * The getters return the stored list itself, so a caller that edits the returned list in place
     * changes this shared state without calling the setter.
     */
    private ArrayList<WatchedStreamerDurationList> watchedStreamerDurationLists;

    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private ConstantData() {

    }

    public static ConstantData getInstance() {
        if (_instance == null) {
            _instance = new ConstantData();
        }
        return _instance;
    }

    public String getDefault_UserName() {
        return Default_UserName;
    }

    public void setDefault_UserName(String default_UserName) {
        this.Default_UserName = default_UserName;
    }

    public String getDefault_Password() {
        return Default_Password;
    }

    public void setDefault_Password(String default_Password) {
        this.Default_Password = default_Password;
    }

    public String getLive_categoryid_filter() {
        return live_categoryid_filter;
    }

    public void setLive_categoryid_filter(String live_categoryid_filter) {
        this.live_categoryid_filter = live_categoryid_filter;
    }

    public ArrayList<GetCategories> getLiveCategories() {
        return liveCategories;
    }

    public void setLiveCategories(ArrayList<GetCategories> liveCategories) {
        this.liveCategories = liveCategories;
    }

    public ArrayList<GetTVStreamList> getLivetv_list() {
        return livetv_list;
    }

    public void setLivetv_list(ArrayList<GetTVStreamList> livetv_list) {
        this.livetv_list = livetv_list;
    }

    public String getVod_categoryid_filter() {
        return vod_categoryid_filter;
    }

    public void setVod_categoryid_filter(String vod_categoryid_filter) {
        this.vod_categoryid_filter = vod_categoryid_filter;
    }

    public ArrayList<GetCategories> getVodCategories() {
        return vodCategories;
    }

    public void setVodCategories(ArrayList<GetCategories> vodCategories) {
        this.vodCategories = vodCategories;
    }

    public ArrayList<GetTVStreamList> getOnDemand_list() {
        return OnDemand_list;
    }

    public void setOnDemand_list(ArrayList<GetTVStreamList> onDemand_list) {
        this.OnDemand_list = onDemand_list;
    }

    public ArrayList<WatchedStreamerDurationList> getWatchedStreamerDurationLists() {
        return watchedStreamerDurationLists;
    }

    public void setWatchedStreamerDurationLists(ArrayList<WatchedStreamerDurationList> watchedStreamerDurationLists) {
        this.watchedStreamerDurationLists = watchedStreamerDurationLists;
    }
}
