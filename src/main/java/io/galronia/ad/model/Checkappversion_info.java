/*
 * Carries the result of an app version check as three strings: update text, download address and
 * version number. Nothing is compared or parsed here, so checking the version against MAJOR, MINOR
 * and PATCH is left to the caller.
 */
package io.galronia.ad.model;

public class Checkappversion_info {
    private String UpdateInfo;

    private String DownloadUrl;

    private String VersionNo;

    public String getUpdateInfo() {
        return UpdateInfo;
    }

    public void setUpdateInfo(String UpdateInfo) {
        this.UpdateInfo = UpdateInfo;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public void setDownloadUrl(String DownloadUrl) {
        this.DownloadUrl = DownloadUrl;
    }

    public String getVersionNo() {
        return VersionNo;
    }

    public void setVersionNo(String VersionNo) {
        this.VersionNo = VersionNo;
    }

    @Override
    public String toString() {
        return "ClassPojo [UpdateInfo = " + UpdateInfo + ", DownloadUrl = " + DownloadUrl + ", VersionNo = " + VersionNo + "]";
    }
}
