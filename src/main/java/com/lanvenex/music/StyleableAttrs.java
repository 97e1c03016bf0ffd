/*
 * Holds six fixed int arrays as public static fields, with no methods. The arrays range in length
 * from one value in attrsGroup5 to ten in numberProgressBar. final fixes each array reference, not
 * the values inside it.
 */
package com.lanvenex.music;

public final class StyleableAttrs {
    public static final int[] attrsGroup1 = {
            16843003,
            16843004,
            16843006,
            16843009,
            16843051,
            16843313,
            2130771993,
            2130771994};

    public static final int[] attrsGroup2 = {
            2130771995,
            2130771996,
            2130771997,
            2130771998,
            2130771999,
            2130772000,
            2130772001,
            2130772002,
            2130772003};

    public static final int[] attrsGroup3 = {
            16842930,
            16843049,
            2130771987,
            2130771988,
            2130771989,
            2130771990,
            2130771991,
            2130771992};

    public static final int[] numberProgressBar = {
            2130771972,
            2130771973,
            2130771974,
            2130771975,
            2130771976,
            2130771977,
            2130771978,
            2130771979,
            2130771980,
            2130771981};

    public static final int[] attrsGroup5 = {
            2130771982};

    public static final int[] attrsGroup6 = {
            2130771968,
            2130771969,
            2130771970,
            2130771971};
}
