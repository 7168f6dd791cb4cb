/*
 * Describes one stream entry as a plain bean, with every field a string except the free flag.
 * StreamerGridAdapter reads name, country, colourCode, initialStream, stream_icon and the free
 * flag to draw a grid cell, and the other fields are only stored and returned. No field is
 * validated or given a default, so unset strings stay null and isfree stays false.
 */
package io.galronia.ad.model;

public class GetTVStreamList{

    private String tv_archive_duration;

    private String num;

    private String added;

    private String stream_type;

    private String name;

    private String tv_archive;

    private String epg_channel_id;

    private String category_id;

    private String direct_source;

    private String stream_id;

    /**
     * Image URL handed to Picasso; when it is null or empty the adapter shows the coloured avatar
     * instead.
     */
    private String stream_icon;

    private String custom_sid;

    /**
     * Parsed by StreamerGridAdapter with Integer.parseInt, so it must hold a decimal integer such
     * as "-1", which is opaque white, 0xFFFFFFFF.
     */
    private String colourCode;

    /**
     * Text drawn in the avatar when no icon is shown; the adapter turns it to capitals on screen
     * with setAllCaps, leaving the stored value as is.
     */
    private String initialStream;

    private String country;

    private String series_no;

    private String container_extension;

    /**
     * Chooses the free or the paid badge, which is drawn only for users who are not logged in.
     */
    private boolean isfree;

    public String getTv_archive_duration() {
        return tv_archive_duration;
    }

    public void setTv_archive_duration(String tv_archive_duration) {
        this.tv_archive_duration = tv_archive_duration;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getAdded() {
        return added;
    }

    public void setAdded(String added) {
        this.added = added;
    }

    public String getStream_type() {
        return stream_type;
    }

    public void setStream_type(String stream_type) {
        this.stream_type = stream_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTv_archive() {
        return tv_archive;
    }

    public void setTv_archive(String tv_archive) {
        this.tv_archive = tv_archive;
    }

    public String getEpg_channel_id() {
        return epg_channel_id;
    }

    public void setEpg_channel_id(String epg_channel_id) {
        this.epg_channel_id = epg_channel_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getDirect_source() {
        return direct_source;
    }

    public void setDirect_source(String direct_source) {
        this.direct_source = direct_source;
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public String getCustom_sid() {
        return custom_sid;
    }

    public void setCustom_sid(String custom_sid) {
        this.custom_sid = custom_sid;
    }

    public String getColourCode() {
        return colourCode;
    }

    public void setColourCode(String colourCode) {
        this.colourCode = colourCode;
    }

    public String getInitialStream() {
        return initialStream;
    }

    public void setInitialStream(String initialStream) {
        this.initialStream = initialStream;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getSeries_no() {
        return series_no;
    }

    public void setSeries_no(String series_no) {
        this.series_no = series_no;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public void setContainer_extension(String container_extension) {
        this.container_extension = container_extension;
    }

    public boolean isIsfree() {
        return isfree;
    }

    public void setIsfree(boolean isfree) {
        this.isfree = isfree;
    }

    @Override
    public String toString(){
        // Prints the fields from tv_archive_duration through custom_sid; colourCode,
        // initialStream, country, series_no, container_extension and isfree are left out of the
        // text.
        return "ClassPojo [tv_archive_duration = "+tv_archive_duration+", num = "+num+", added = "+added+", stream_type = "+stream_type+", name = "+name+", tv_archive = "+tv_archive+", epg_channel_id = "+epg_channel_id+", category_id = "+category_id+", direct_source = "+direct_source+", stream_id = "+stream_id+", stream_icon = "+stream_icon+", custom_sid = "+custom_sid+"]";
    }
}
