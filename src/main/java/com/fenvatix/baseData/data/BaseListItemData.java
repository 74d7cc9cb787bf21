/*
 * Holds a lazily built list of image URLs for a list row, seeded from the single URL a subclass
 * returns from getPhotoUrl. getImages and addPhotoUrl share the imgurls field, and clearUrl drops
 * it so the next call rebuilds the list from getPhotoUrl.
 */
package com.fenvatix.baseData.data;

import android.text.TextUtils;

import java.util.ArrayList;

public class BaseListItemData {
    private ArrayList<String> imgurls;
    public final String TAG = "com.fenvatix.baseData.data.BaseListItemData";

    /**
     * Returns null here, so without an override getImages yields null until addPhotoUrl is called.
     */
    public String getPhotoUrl() {
        return null;
    }

    /**
     * Ignores null or empty URLs and appends the rest, creating the list when none exists yet.
     */
    public void addPhotoUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            ArrayList<String> images = getImages();
            if (images == null) {
                images = new ArrayList<>();
                String photo = getPhotoUrl();
                if (!TextUtils.isEmpty(photo)) {
                    images.add(photo);
                }
                this.imgurls = images;
            }
            images.add(url);
        }
    }

    public void clearUrl() {
        this.imgurls = null;
    }

    public ArrayList<String> getImages() {
        if (this.imgurls != null) {
            return this.imgurls;
        }
        String url = getPhotoUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        this.imgurls = new ArrayList<>();
        this.imgurls.add(url);
        return this.imgurls;
    }
}
