package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/** How the user acts on an ad's button. */
public class InteractionInfo implements Serializable {
    /** 1: the ad's app is downloaded in the component; otherwise the ad is opened. */
    public int interactionType;
    /** Whether shaking the device also acts on the button. */
    public boolean shakeEnabled;
}
