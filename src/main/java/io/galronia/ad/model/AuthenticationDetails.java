/*
 * Groups the server and user sections of a login result into one object; toString prints both
 * through their own toString, showing null for a section never set.
 */
package io.galronia.ad.model;

public class AuthenticationDetails {
    private Server_info server_info;

    private User_info user_info;

    public Server_info getServer_info() {
        return server_info;
    }

    public void setServer_info(Server_info server_info) {
        this.server_info = server_info;
    }

    public User_info getUser_info() {
        return user_info;
    }

    public void setUser_info(User_info user_info) {
        this.user_info = user_info;
    }

    @Override
    public String toString() {
        return "ClassPojo [server_info = " + server_info + ", user_info = " + user_info + "]";
    }
}
