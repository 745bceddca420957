/*
 * A named editor adjustment whose integer value is clamped to its range. createAll lists one of
 * each of the six types in type order. The first four types, up to WARMTH, are centred on zero,
 * while fade and vignette start at zero.
 */
package com.belribex.lolicam.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One adjustment of the editor: a centred one runs from -100 to 100, the others from 0 to 100.
 */
public class Adjustment {
    public static final int BRIGHTNESS = 0;
    public static final int CONTRAST = 1;
    public static final int SATURATION = 2;
    public static final int WARMTH = 3;
    public static final int FADE = 4;
    public static final int VIGNETTE = 5;

    private final int type;
    private final String name;
    /**
     * Starts at 0, which lies inside both ranges.
     */
    private int value;

    public Adjustment(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public static List<Adjustment> createAll() {
        List<Adjustment> list = new ArrayList<>();
        list.add(new Adjustment(BRIGHTNESS, "Brightness"));
        list.add(new Adjustment(CONTRAST, "Contrast"));
        list.add(new Adjustment(SATURATION, "Saturation"));
        list.add(new Adjustment(WARMTH, "Warmth"));
        list.add(new Adjustment(FADE, "Fade"));
        list.add(new Adjustment(VIGNETTE, "Vignette"));
        return list;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isCentered() {
        // Depends on the type order: BRIGHTNESS through WARMTH are 0..3.
        return type <= WARMTH;
    }

    public int getMin() {
        return isCentered() ? -100 : 0;
    }

    public int getMax() {
        return 100;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        // Clamped on every set. 150 becomes 100, and -30 on FADE becomes 0.
        this.value = Math.max(getMin(), Math.min(getMax(), value));
    }
}
