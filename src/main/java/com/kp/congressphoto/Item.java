package com.kp.congressphoto;

/**
 * An entry of the font list: its number and the font file's name.
 */
public class Item {
    private int id;
    private String caption;

    public Item(int id, String caption) {
        this.id = id;
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }
}
