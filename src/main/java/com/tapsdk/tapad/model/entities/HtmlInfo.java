/*
 * Serializable holder for the address of one playable page.
 */
package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/** One page of a playable ad. */
public class HtmlInfo implements Serializable {
    public String url;
}
