/*
 * Has the same shape as the other response wrappers: status and message strings plus an output
 * list, here of GetBJ entries, all read-only.
 */
package io.galronia.ad.pojo;

import io.galronia.ad.model.GetBJ;

import java.util.ArrayList;

public class GetBJ_pojo {
    private String status;

    private String message;

    private ArrayList<GetBJ> output;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<GetBJ> getOutput() {
        return output;
    }
}
