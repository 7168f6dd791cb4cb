package io.galronia.ad.model;

public class User_info {
    private String username;

    private String password;

    private String status;

    private String exp_date;

    private String is_trial;

    private String active_cons;

    private String created_at;

    private String max_connections;

    @Override
    public String toString() {
        return "ClassPojo [username = " + username + ", status = " + status + ", exp_date = " + exp_date + ", is_trial = " + is_trial + ", active_cons = " + active_cons + ", created_at = " + created_at + ", max_connections = " + max_connections + "]";
    }
}
