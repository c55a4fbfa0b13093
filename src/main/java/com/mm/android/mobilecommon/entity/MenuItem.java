package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * An entry of the main page's side menu: its id, title and the icons for the normal and the
 * selected state (drawable ids).
 */
public class MenuItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String title;
    public int imageID;
    public int selectedImageId;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getImageID() {
        return imageID;
    }

    public int getSelectedImageId() {
        return selectedImageId;
    }
}
