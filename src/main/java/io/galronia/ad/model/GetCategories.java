package io.galronia.ad.model;

public class GetCategories {
    private String category_id;

    private String category_name;

    private boolean setected;

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public boolean isSetected() {
        return setected;
    }

    public void setSetected(boolean setected) {
        this.setected = setected;
    }
}
