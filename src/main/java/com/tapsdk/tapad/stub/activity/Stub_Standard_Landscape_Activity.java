/*
 * A reward screen that holds a public flag the banner sets on click; it is false until then.
 */
package com.tapsdk.tapad.stub.activity;

import android.app.Activity;

/** The landscape reward screen as its banner sees it: the banner marks it clicked. */
public class Stub_Standard_Landscape_Activity extends Activity {
    public boolean adClicked;
}
