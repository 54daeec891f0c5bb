/*
 * Plain holder for one drop-down menu entry: an id, label text, text colour, and an icon resource
 * that the constructor leaves at 0.
 */
package com.selvalia.taskmobile.common.view;

public class DropPopItem {

    public int id;
    public String text;
    public int iconRes;
    public int textColor;

    public DropPopItem(int id, String text, int textColor) {
        this.id = id;
        this.text = text;
        this.textColor = textColor;
    }

    public int getId() {
        return this.id;
    }

    public String getText() {
        return this.text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
