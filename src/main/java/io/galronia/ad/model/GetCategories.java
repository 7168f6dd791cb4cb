/*
 * Holds one category's id and name, which have only getters, and a selected flag, the only field
 * callers can change through setSelected.
 */
package io.galronia.ad.model;

public class GetCategories {
    private String category_id;

    private String category_name;

    private boolean selected;

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
