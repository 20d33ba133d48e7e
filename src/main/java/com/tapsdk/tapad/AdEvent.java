package com.tapsdk.tapad;

/** A click on a reward screen's banner: the click area as its type, and the banner it came from. */
public final class AdEvent {
    public final int type;
    public final String position;

    public AdEvent(Builder builder) {
        this.type = builder.clickArea;
        this.position = builder.position;
    }

    public static final class Builder {
        final int clickArea;
        /** The banner: complete_banner, landscape_banner or portrait_banner. */
        public String position;

        public Builder(int clickArea) {
            this.clickArea = clickArea;
        }
    }
}
