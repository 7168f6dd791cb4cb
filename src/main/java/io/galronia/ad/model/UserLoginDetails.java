/*
 * Holds a user's account record as eleven string fields, from ids and dates to type, email,
 * username and password. Nothing is parsed, so dates and the active flag keep whatever text they
 * were set with, and toString returns every field, password included.
 */
package io.galronia.ad.model;

public class UserLoginDetails{
    private String appuserid;

    private String appsubsid;

    private String createddate;

    private String validtill;

    /**
     * Kept as text rather than a boolean, so any check on it must compare strings.
     */
    private String isactive;

    private String email;

    private String usertype;

    private String registration;

    private String usertypeid;

    private String username;

    private String userpassword;

    public String getAppuserid() {
        return appuserid;
    }

    public void setAppuserid(String appuserid) {
        this.appuserid = appuserid;
    }

    public String getAppsubsid() {
        return appsubsid;
    }

    public void setAppsubsid(String appsubsid) {
        this.appsubsid = appsubsid;
    }

    public String getCreateddate() {
        return createddate;
    }

    public void setCreateddate(String createddate) {
        this.createddate = createddate;
    }

    /**
     * The end of validity is a string, so comparing it with another date needs parsing first.
     */
    public String getValidtill() {
        return validtill;
    }

    public void setValidtill(String validtill) {
        this.validtill = validtill;
    }

    public String getIsactive() {
        return isactive;
    }

    public void setIsactive(String isactive) {
        this.isactive = isactive;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getRegistration() {
        return registration;
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    public String getUsertypeid() {
        return usertypeid;
    }

    public void setUsertypeid(String usertypeid) {
        this.usertypeid = usertypeid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserpassword() {
        return userpassword;
    }

    public void setUserpassword(String userpassword) {
        this.userpassword = userpassword;
    }

    @Override
    public String toString() {
        // Keys and values are quoted and wrapped in a one-element array but joined by " = "
        // instead of a colon, so the text looks like JSON without being parseable as JSON; a null
        // field appears as "null" inside quotes.
        return "[{\"appuserid\" = \"" + appuserid + "\", \"appsubsid\" = \"" + appsubsid + "\", \"createddate\" = \"" + createddate + "\", \"validtill\" = \"" + validtill + "\", \"isactive\" = \"" + isactive + "\", \"email\" = \"" + email + "\", \"usertype\" = \"" + usertype + "\", \"registration\" = \"" + registration + "\", \"usertypeid\" = \"" + usertypeid + "\", \"username\" = \"" + username + "\", \"userpassword\" = \"" + userpassword + "\"}]";
    }
}
