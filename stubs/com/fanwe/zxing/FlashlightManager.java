// Stand-in for the maker's scanner flashlight switch: with no camera there is no light to switch.
package com.fanwe.zxing;

public class FlashlightManager {
    private static final FlashlightManager instance = new FlashlightManager();

    public static FlashlightManager get() {
        return instance;
    }

    public void flashHandler(boolean on) {
    }
}
