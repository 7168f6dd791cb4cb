/*
 * Wraps a response: status and message strings plus an output list of Checkappversion_info
 * entries, each exposed through a getter and none with a setter.
 */
package io.galronia.ad.pojo;

import io.galronia.ad.model.Checkappversion_info;

import java.util.ArrayList;

public class Checkappversion_pojo {
    private String status;

    private String message;

    private ArrayList<Checkappversion_info> output;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Checkappversion_info> getOutput() {
        return output;
    }
}
