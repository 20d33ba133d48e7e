/*
 * Serializable holder whose one field is the avatar image's address.
 */
package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/** The app's avatar. */
public class AvatarInfo implements Serializable {
    public String url;
}
