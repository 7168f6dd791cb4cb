/*
 * Holds only a status and a message string, readable through their getters.
 */
package io.galronia.ad.pojo;

public class UserActivationStatus_pojo {
    private String status;

    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
