/*
 * Holds one icon string, with a getter and no setter.
 */
package io.galronia.ad.model;

public class GetBJ {
    private String icon;

    public String getIcon() {
        return icon;
    }
}
