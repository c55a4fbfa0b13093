/*
 * Extends UniMessageInfo with four string fields of a system message: the title, the body text,
 * the picture address and the address the message links to. None has a default value, so each
 * getter returns null until its field is set.
 */
package com.mm.android.mobilecommon.entity.message;

/**
 * A system message of the platform: title, text, picture and the page it links to.
 */
public class UniSystemMessageInfo extends UniMessageInfo {
    private String title;
    private String content;
    private String imgURL;
    private String URL;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
