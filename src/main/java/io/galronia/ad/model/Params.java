/*
 * Holds one key and value pair of strings, set by the constructor and changeable through setters;
 * no null, empty or duplicate key checks are made.
 */
package io.galronia.ad.model;

public class Params {

    private String Param_Key;
    private String Param_Value;

    public Params(String param_key, String param_value) {

        Param_Key = param_key;
        Param_Value = param_value;
    }

    public String getParam_Key() {
        return Param_Key;
    }

    public void setParam_Key(String param_Key) {
        Param_Key = param_Key;
    }

    public String getParam_Value() {
        return Param_Value;
    }

    public void setParam_Value(String param_Value) {
        Param_Value = param_Value;
    }
}
