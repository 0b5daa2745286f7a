/*
 * Holds the state of one text item: its string, its colour, the picked typeface and colour
 * positions, and its position, scale, pivot, translation and rotation values, plus the path of an
 * image file. It is Serializable, so these values can be written out and read back. The typeface
 * and bitmap are transient, so they come back null after deserialization and must be set again.
 */
package com.kp.congressphoto;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

import java.io.Serializable;

public class Text implements Serializable {
    private String text = "";
    /**
     * Defaults to blue until setColor is called; both selection positions start at 0.
     */
    private int color = Color.BLUE;
    private int selectTypefacePosition = 0;
    private int selectColorPosition = 0;
    /**
     * Neither the typeface nor the bitmap is written when the object is serialized.
     */
    transient Typeface tf;
    transient Bitmap bm;
    /**
     * Starts at 90.0, not 0, so a new Text reports a rotation of 90 until setRotation changes it.
     */
    float Rotation = 90.0f;
    /**
     * Scale starts at 1, meaning no scaling, while position, pivot and translation start at 0. The
     * getters and setters map camel-case names such as getScaleX onto these underscore fields.
     */
    float x = 0f, y = 0f, scale_x = 1f, scale_y = 1f, Pivot_x = 0f, Pivot_y = 0f, Trans_x = 0, Trans_y = 0;
    /**
     * Empty until setBmpPath is called; TextMainActivity.onAddText decodes this file as the image
     * of the new sticker.
     */
    String bmpPath = "";

    public String getBmpPath() {
        return bmpPath;
    }

    public void setBmpPath(String bmpPath) {
        this.bmpPath = bmpPath;
    }

    public Bitmap getBm() {
        return bm;
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getSelectTypefacePosition() {
        return selectTypefacePosition;
    }

    public void setSelectTypefacePosition(int selectTypefacePosition) {
        this.selectTypefacePosition = selectTypefacePosition;
    }

    public int getSelectColorPosition() {
        return selectColorPosition;
    }

    public void setSelectColorPosition(int selectColorPosition) {
        this.selectColorPosition = selectColorPosition;
    }

    public Typeface getTf() {
        return tf;
    }

    public void setTf(Typeface tf) {
        this.tf = tf;
    }

    public float getRotation() {
        return Rotation;
    }

    public void setRotation(float rotation) {
        Rotation = rotation;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getScaleY() {
        return scale_y;
    }

    public void setScaleY(float scale_y) {
        this.scale_y = scale_y;
    }

    public float getScaleX() {
        return scale_x;
    }

    public void setScaleX(float scale_x) {
        this.scale_x = scale_x;
    }

    public float getPivotY() {
        return Pivot_y;
    }

    public void setPivotY(float pivot_y) {
        this.Pivot_y = pivot_y;
    }

    public float getPivotX() {
        return Pivot_x;
    }

    public void setPivotX(float pivot_x) {
        this.Pivot_x = pivot_x;
    }

    public float getTransY() {
        return Trans_y;
    }

    public void setTransY(float trans_y) {
        this.Trans_y = trans_y;
    }

    public float getTransX() {
        return Trans_x;
    }

    public void setTransX(float trans_x) {
        this.Trans_x = trans_x;
    }


}
