/*
 * Themes for MyApplication.selectedTheme; Shine is the single constant and the default.
 */
package com.rentanix.photo_video.themes;

public enum THEMES {
    Shine
}
