package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/** How an ad's screen is laid out. */
public class RenderStyles implements Serializable {
    /** 0: the ad fills the screen; otherwise it takes half of it. */
    public int adSpaceStyle;
    /** A playable screen's style: 0 hides its skip button until the game allows leaving. */
    public int style;
}
