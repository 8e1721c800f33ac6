/*
 * Holds a color as three components that the constructor sets once and the getters read back. No
 * range checks are made, so values outside the documented ranges are kept as given.
 */
package com.brivitra.patientengagement.core.utilities.color;

/**
 * A color as HUSL hue (0-360), saturation (0-100) and lightness (0-100); see ColorConverter.
 */
public class HuslColor {
    private final double _hue;
    private final double _saturation;
    private final double _lightness;

    public HuslColor(double hue, double saturation, double lightness) {
        _hue = hue;
        _saturation = saturation;
        _lightness = lightness;
    }

    public double getHue() {
        return _hue;
    }

    public double getSaturation() {
        return _saturation;
    }

    public double getLightness() {
        return _lightness;
    }
}
