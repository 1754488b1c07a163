package com.evretec.abstraction;

public final class MarketLauncher {

    private MarketLauncher() {
    }

    /**
     * Whether the app sends users to the market instead of offering wallpaper actions; this build
     * does not.
     */
    public static boolean isEnabled() {
        return false;
    }
}
