/*
 * Serializable creative of an ad. The three lists start empty rather than null, so readers can
 * size or iterate them without a null check unless a caller replaces a list.
 */
package com.tapsdk.tapad.model.entities;

import java.io.Serializable;
import java.util.ArrayList;

/** The ad's creative. */
public class MaterialInfo implements Serializable {
    public String title;
    public String description;
    public ArrayList<ImageInfo> images = new ArrayList<>();
    /** The ad's videos; an ad with one is a video ad. */
    public ArrayList<VideoInfo> videos = new ArrayList<>();
    /** The pages of a playable ad; its screen loads the first. */
    public ArrayList<HtmlInfo> htmlInfoList = new ArrayList<>();
}
