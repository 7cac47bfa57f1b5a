// Stand-in for com.sonyericsson.zoom.c (the zoom sample's obfuscated ControlType): what a drag on the zoom view does.
package com.sonyericsson.zoom;

public enum c {
    PAN
}
