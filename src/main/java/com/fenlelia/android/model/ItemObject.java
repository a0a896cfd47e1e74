/*
 * Holds a name and a photo URL with no setters; the constructor takes the name first, and getPhoto
 * returns the URL.
 */
package com.fenlelia.android.model;

public class ItemObject {
    private String url;
    private String girl_name;

    public ItemObject(String girl_name, String url)
    {
        this.girl_name=girl_name;
        this.url=url;
    }

    public String  getPhoto() {
        return url;
    }


    public String getGirlName() {
        return girl_name;
    }
}
