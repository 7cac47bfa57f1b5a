/*
 * Groups integer attribute ids into six public arrays, one array per kind of style value: colors,
 * sizes, paddings, margins, shape and gravity. The arrays are looked up by index.
 */
package com.nd.android.u.chat;

public final class ChatStyleable {

    public static final int[] colorAttrs = new int[] { 2130771969, 2130771970, 2130771971 };
    public static final int[] sizeAttrs = new int[] { 2130771981, 2130771982, 2130771983, 2130771984 };
    public static final int[] paddingAttrs = new int[] { 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978 };
    public static final int[] marginAttrs = new int[] { 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991 };
    public static final int[] shapeAttrs = new int[] { 2130771968 };
    public static final int[] gravityAttrs = new int[] { 2130771979, 2130771980 };

}
