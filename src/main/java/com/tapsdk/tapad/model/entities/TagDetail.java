/*
 * Serializable holder for the label text of one highlight tag.
 */
package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/** One highlight tag of an ad's app. */
public class TagDetail implements Serializable {
    public String text;
}
