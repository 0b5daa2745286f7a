package com.kp.congressphoto;

/**
 * One folder of the database: its name, its comma-separated image names and those names split.
 */
public class FolderModel {
    private String name;
    private String val;
    private String[] imageNames;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String[] getImageNames() {
        return imageNames;
    }

    public void setImageNames(String[] imageNames) {
        this.imageNames = imageNames;
    }
}
