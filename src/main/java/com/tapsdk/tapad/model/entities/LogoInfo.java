/*
 * Serializable settings for the ad marker: showImage picks whether the image is drawn, and the
 * label is kept only when its length fits.
 */
package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/** The ad marker: an optional image and a short label. */
public class LogoInfo implements Serializable {
    /** 1: the image is shown. */
    public int showImage;
    /** The label, used when it has 1 to 4 characters. */
    public String title;
    public ImageInfo image;
}
