/*
 * A serializable name and value pair; fields left unset stay null.
 */
package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/** An HTTP header sent with an ad's monitor requests. */
public class DynamicHeader implements Serializable {
    public String key;
    public String value;
}
