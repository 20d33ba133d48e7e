/*
 * Serializable holder for one image's address, used for icons, covers and the ad marker.
 */
package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    public String imageUrl;
}
