/*
 * Serializable pair of a video's address and its cover image; either may be null.
 */
package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/** One video of an ad's creative, with the image shown before it plays. */
public class VideoInfo implements Serializable {
    public String videoUrl;
    public ImageInfo coverImage;
}
