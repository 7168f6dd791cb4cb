/*
 * Wraps a login response: status, message and a list of UserLoginDetails. Premium.login serialises
 * getOutput() back to JSON for the session.
 */
package io.galronia.ad.pojo;

import io.galronia.ad.model.UserLoginDetails;

import java.util.ArrayList;

public class UserLogin_pojo {
    private String status;

    private String message;

    private ArrayList<UserLoginDetails> output;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<UserLoginDetails> getOutput() {
        return output;
    }
}
