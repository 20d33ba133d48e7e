package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/** The ad's creative. */
public class MaterialInfo implements Serializable {
    public String title;
    public String description;
}
