/*
 * Holds eight string fields, from username and password to max_connections; the class declares no
 * getters or setters for any of them.
 */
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
}
