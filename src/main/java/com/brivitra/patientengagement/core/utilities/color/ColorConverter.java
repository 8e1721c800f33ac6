package com.brivitra.patientengagement.core.utilities.color;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for color conversion
 */
public class ColorConverter {
    /**
     * sRGB matrices between linear RGB and XYZ; each is approximately the inverse of the other.
     */
    private static double[][] matrixXYZtoRGBLinear = {
            {3.2406, -1.5372, -0.4986},
            {-0.9689, 1.8758, 0.0415},
            {0.0557, -0.2040, 1.0570}
    };
    private static double[][] matrixRGBLineartoXYZ = {{0.4124, 0.3576, 0.1805},
            {0.2126, 0.7152, 0.0722},
            {0.0193, 0.1192, 0.9505}};

    /**
     * Y is scaled so the reference white has Y = 1. Epsilon is the Y below which lightness is
     * linear in Y, and kappa is that slope; epsilon * kappa is about 8.
     */
    private static double referenceY = 1.0;
    private static double referenceU = 0.19783000664283;
    private static double referenceV = 0.46831999493879;
    private static double epsilon = 0.0088564516;
    private static double kappa = 903.2962962;

    /**
     * Change the lightness of a color
     * @param color color to use as base
     * @param t relative luminance increase, between 0 and 1
     * @return the new color
     */
    public static int colorWithLightnessMultiplied(int color, float t) {
        HuslColor huslColor = ColorConverter.convertColorToHUSLColor(color);
        // Lightness moves toward 100 by the fraction t. For lightness 40 and t = 0.5 the result is
        // 40 + 60 * 0.5 = 70. With t = 1 the result is white; t = 0 keeps the lightness.
        double diff = 100 - huslColor.getLightness();
        double newLightness = huslColor.getLightness() + diff * t;
        HuslColor ret = new HuslColor(huslColor.getHue(), huslColor.getSaturation(), newLightness);
        return convertHUSLColorToColor(ret);
    }

    /**
     * Converts from an 8-bit color to a point in HUSL space
     * @param color 8 bit 4 channel color
     * @return Color converted to HUSL
     */
    public static HuslColor convertColorToHUSLColor(int color) {
        return convertRGBColorToLCHColor(new RGBColor(color)).convertToHUSLColor();
    }

    /**
     * Converts from an 8-bit color to a point in HUSLp space
     * @param color 8 bit 4 channel color
     * @return Color converted to HUSLp
     */
    public static HuslColor convertColorToHUSLpColor(int color) {
        return convertRGBColorToLCHColor(new RGBColor(color)).convertToHUSLpColor();
    }

    /**
     * Converts from an point in HUSL space to an 8-bit color
     * @param color HUSL coordinate
     * @return HUSL converted to 8 bit 4 color channel color
     */
    public static int convertHUSLColorToColor(HuslColor color) {
        return convertLCHColorToRGBColor(convertHUSLColorToLCHColor(color)).toColor();
    }

    /**
     * Converts from an point in HUSL space to a LCH coordinate
     * @param color HUSL coordinate
     * @return HUSL converted to LCH
     */
    private static LCHColor convertHUSLColorToLCHColor(HuslColor color) {
        double h = color.getHue();
        double s = color.getSaturation();
        double l = color.getLightness();
        double c;
        // At the lightness extremes the chroma bounds degenerate: at l = 0, sub1 is 0 and the t =
        // 0 bounds divide by zero. So pure white or black is returned without consulting them.
        if (l > 99.9999999) {
            return new LCHColor(100, 0, h);
        }
        if (l < 1e-8) {
            return new LCHColor(0.0, 0.0, h);
        }
        // Saturation is a percentage of the largest in-gamut chroma for this lightness and hue: s
        // = 100 gives that maximum, s = 50 half of it.
        c = ColorConverter.maxChromaForLH(l, h) / 100 * s;
        return new LCHColor(l, c, h);
    }

    /**
     * Converts from an point in HUSLp space to an 8-bit color
     * @param color HUSLp coordinate
     * @return HUSLp converted to 8 bit 4 color channel color
     */
    public static int convertHUSLpColorToColor(HuslColor color) {
        return convertLCHColorToRGBColor(convertHUSLpColorToLCHColor(color)).toColor();
    }

    /**
     * Converts HUSLp space to LCH space
     * @param color The HUSLp coordinate to be converted
     * @return The LCH coordinate
     */
    private static LCHColor convertHUSLpColorToLCHColor(HuslColor color) {
        // Passing through the HUSL conversion turns lightness above 99.9999999 into 100 and below
        // 1e-8 into 0 before the safe chroma is looked up.
        double maxChromaForL = maxSafeChromaForL(convertHUSLColorToLCHColor(color).L);
        double c = maxChromaForL / 100 * color.getSaturation();
        return new LCHColor(color.getLightness(), c, color.getHue());
    }

    /**
     * Converts from an LCH coordinate to an sRGB coordinate
     * @param color Coordinate in LCH space
     * @return The RGB coordinate
     */
    private static RGBColor convertLCHColorToRGBColor(LCHColor color) {
        return color.convertToLUVColor().convertToXYZColor().convertToRGBColor();
    }

    /**
     * Converts from an sRGB coordinate to an LCH coordinate
     * @param color Coordinate in RGB space
     * @return The LCH coordinate
     */
    private static LCHColor convertRGBColorToLCHColor(RGBColor color) {
        return color.convertToXYZColor().convertToLUVColor().convertToLCHColor();
    }

    /**
     * Calculates the matrix-vector dot product
     * @param row The row from the matrix
     * @param xyz The three values in the color
     * @return The dot product
     */
    private static double dotProduct(double[] row, double[] xyz) {
        double ret = 0;
        // xyz must be at least as long as row.
        for (int i = 0; i < row.length; i++) {
            ret +=row[i] * xyz[i];
        }
        return ret;
    }

    /**
     * Get the bounds of what can be achieved in RGB colorspace with a given lightness
     * @param l The lightness value
     * @return An array of pairs of doubles. Each pair contains the slope and intercepts for a chroma boundary
     */
    private static List<double[]> getChromaBoundsForL(double l) {
        List<double[]> ret = new ArrayList<>();
        // Dividing by 1560896, which is 116 cubed, gives ((l + 16) / 116)^3. That is the Y for
        // this lightness, the inverse of the cube-root branch of calculateLfromY.
        double subl = Math.pow(l + 16, 3) / 1560896;
        // Below epsilon the linear branch l / kappa is used, as in calculateYfromL.
        double sub1 = subl > epsilon ? subl : l / kappa;
        // This yields six lines, two per RGB channel: t = 0 and t = 1 are where that channel
        // reaches its lower and upper limit. Each line is stored as {slope, intercept} in the U-V
        // plane.
        for (int c = 0; c < 3; c++) {
            double m1 = matrixXYZtoRGBLinear[c][0];
            double m2 = matrixXYZtoRGBLinear[c][1];
            double m3 = matrixXYZtoRGBLinear[c][2];
            for (int t = 0; t < 2; t++) {
                double top1 = (284517 * m1 - 94839 * m3) * sub1;
                double top2 = (838422 * m3 + 769860 * m2 + 731718 * m1) * l * sub1 - 769860 * t * l;
                double bottom = (632260 * m3 - 126452 * m2) * sub1 + 126452 * t;
                ret.add(new double[]{top1 / bottom, top2 / bottom});
            }
        }
        return ret;
    }

    /**
     * Calculates the distance to the edge of RGB colorspace in a particular direction
     * @param theta Angle defining the direction
     * @param bound The edge of the colorspace
     */
    private static double lengthOfRayUntilIntersect(double theta, double[] bound) {
        // Solves r sin(theta) = m r cos(theta) + b for the distance r along the ray. A negative
        // result means the line lies behind the origin in this direction. A zero denominator gives
        // an infinity.
        double lengthOfRay = bound[1] / (Math.sin(theta) - bound[0] * Math.cos(theta));
        return lengthOfRay;
    }

    /**
     * Calculates the farthest point in a direction from the origin that will still fall into sRGB space
     * @param l The lightness
     * @param h The hue
     * @return The maximum chroma
     */
    private static double maxChromaForLH(double l, double h) {
        // Hue is kept in degrees but the trigonometry needs radians, e.g. 90 becomes pi / 2.
        double hrad = h / 360 * Math.PI * 2;
        double min = Double.MAX_VALUE;
        for (double[] bound : getChromaBoundsForL(l)) {
            double length = lengthOfRayUntilIntersect(hrad, bound);
            // Negative lengths are skipped. If no bound lies ahead of the ray, Double.MAX_VALUE is
            // returned.
            if (length >= 0) min = Math.min(min, length);
        }
        return min;
    }

    /**
     * Solves for the equation of two interescting lines
     * @param line1 Slope and intercept of first line
     * @param line2 Slope and intercept of second line
     * @return The x of the intersection
     */
    private static double intersectLineLine(double[] line1, double[] line2) {
        // Parallel lines, with equal slopes, divide by zero here.
        return (line1[1] - line2[1]) / (line2[0] - line1[0]);
    }

    /**
     * Finds the closest distance from the origin to a point
     * @param point The point
     * @return Distance to the point
     */
    private static double distanceFromPole(double[] point) {
        return Math.sqrt(Math.pow(point[0], 2) + Math.pow(point[1], 2));
    }

    /**
     * Finds the distance to the closest edge of the sRGB colorspace that can be displayed without chroma saturation
     * @param l The lightness
     * @return The distance to closest non-saturated edge
     */
    private static double maxSafeChromaForL(double l) {
        double min = Double.MAX_VALUE;
        List<double[]> bounds = getChromaBoundsForL(l);
        for (int i = 0; i < bounds.size(); i++) {
            double m1 = bounds.get(i)[0];
            double b1 = bounds.get(i)[1];
            //x where line crosses zero
            double x = intersectLineLine(new double[]{m1, b1}, new double[]{-1 / m1, 0.0});
            // Distance from the origin to the foot of the perpendicular on this bound, which is
            // the nearest point of the line rather than a point along a particular hue.
            double length = distanceFromPole(new double[]{x, b1 + x * m1});
            min = Math.min(min, length);
        }
        return min;
    }

    /**
     * Rounds a value to a number of decimal places
     * @param value The value to round
     * @param places The number of places beyond the decimal to round to
     * @return The rounded value
     */
    private static double round(double value, int places) {
        double multiplicand = Math.pow(10, places);
        value *= multiplicand;
        value = Math.round(value);
        return value / multiplicand;
    }

    private static double fromLinearToStandard(double value) {
        // sRGB encoding uses a linear segment near zero and a 1/2.4 power curve above it.
        // 0.0031308 * 12.92 is about 0.04045, the cut-off used when decoding, so both directions
        // switch at the same point.
        if (value <= 0.0031308) {
            value *= 12.92;
        }
        else {
            value = 1.055 * Math.pow(value, 1 / 2.4) - 0.055;
        }
        return value;
    }

    private static double fromStandardToLinear(double value) {
        if (value > 0.04045) {
            value = Math.pow((value + 0.055) / 1.055, 2.4);
        }
        else {
            value /= 12.92;
        }
        return value;
    }

    /**
     * Class defining a color in XYZ space
     */
    public static class XYZColor {
        private double X;
        private double Y;
        private double Z;

        private XYZColor(double X, double Y, double Z) {
            this.X = X;
            this.Y = Y;
            this.Z = Z;
        }

        private double[] toVector() {
            return new double[] {X, Y, Z};
        }

        /**
         * Converts from XYZ space to RGB space
         *
         * @return Creates a new RGB color and populates it with the converted values
         */
        private RGBColor convertToRGBColor() {
            double r = dotProduct(matrixXYZtoRGBLinear[0], toVector());
            double g = dotProduct(matrixXYZtoRGBLinear[1], toVector());
            double b = dotProduct(matrixXYZtoRGBLinear[2], toVector());
            r = fromLinearToStandard(r);
            g = fromLinearToStandard(g);
            b = fromLinearToStandard(b);
            return new RGBColor(r,g,b);
        }

        /**
         * Converts from XYZ space to LUV space
         *
         * @return Creates a new LUV color and populates it with the converted values
         */
        private LUVColor convertToLUVColor() {
            double x = this.X;
            double y = this.Y;
            double z = this.Z;
            // For black, x, y and z are all 0, so these are 0/0 = NaN. The varY == 0 check below
            // returns before they are used.
            double varU = ( 4 * x ) / ( x + (15 * y) + (3 * z) );
            double varV = ( 9 * y ) / ( x + (15 * y) + (3 * z) );
            double varY = calculateLfromY(y);

            if ( varY == 0.0 ) {
                return new LUVColor(0, 0, 0);
            }
            // 13 * L is only the scale factor for u and v; the stored lightness is varY.
            double l = (13 * varY);
            double u = l * (varU - referenceU);
            double v = l * ( varV - referenceV );
            return new LUVColor(varY, u, v);
        }

        private static double calculateLfromY(double value) {
            // Very dark values use the linear branch. The reference Y of 1 maps to 116 - 16 = 100.
            if ( value <= epsilon ) {
                value = value / referenceY * kappa;
            }
            else {
                value = 116 * Math.pow((value/referenceY), ((double) 1 / 3)) - 16;
            }
            return value;
        }
    }

    /**
     * Class defining a color in RGB space
     */
    public static class RGBColor {
        private double red;
        private double green;
        private double blue;

        private RGBColor(double x, double y, double z) {
            this.red = x;
            this.green = y;
            this.blue = z;
        }

        /**
         * Only red, green and blue are read and alpha is dropped. Because toColor builds an opaque
         * color, a round trip through these classes always yields alpha 255.
         */
        private RGBColor(int color) {
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            red = convertRGBChannelToDouble(r);
            green = convertRGBChannelToDouble(g);
            blue= convertRGBChannelToDouble(b);
        }

        /**
         * Maps 0..255 to 0..1, e.g. 51 becomes 0.2.
         */
        private static double convertRGBChannelToDouble(int value) {
            return (double) value / 255.0;
        }

        /**
         * Converts from RGB space to XYZ space
         *
         * @return Creates a new XYZ color and populates it with the converted values
         */
        private XYZColor convertToXYZColor() {
            double r = fromStandardToLinear(this.red);
            double g = fromStandardToLinear(this.green);
            double b = fromStandardToLinear(this.blue);
            double x = dotProduct(matrixRGBLineartoXYZ[0], new double[] {r, g, b});
            double y = dotProduct(matrixRGBLineartoXYZ[1], new double[] {r, g, b});
            double z = dotProduct(matrixRGBLineartoXYZ[2], new double[] {r, g, b});
            return new XYZColor(x,y,z);
        }

        private static int convertRGBChannelToInt(double value) {
            // Values are snapped to three decimals before scaling. 0.4999 becomes 0.5 and gives
            // 128, where unsnapped it would give 127.
            return ((int) Math.round(round(value, 3) * 255));
        }

        private int toColor() {
            int r = convertRGBChannelToInt(red);
            int g = convertRGBChannelToInt(green);
            int b = convertRGBChannelToInt(blue);
            return Color.rgb(r,g,b);
        }
    }

    /**
     * Class defining a color in LUV space
     */
    public static class LUVColor {
        private double L;
        private double U;
        private double V;

        private LUVColor(double varY, double varU, double varV) {
            this.L = varY;
            this.U = varU;
            this.V = varV;
        }

        private XYZColor convertToXYZColor() {
            double varY = calculateYfromL(L);
            // L = 0 must return before the divisions by 13 * L below.
            if ( L == 0.0 || L == 0 ) {
                return new XYZColor(0,0,0);
            }
            double varU = U / ( 13 * L ) + referenceU;
            double varV = V / ( 13 * L ) + referenceV;
            double Y = varY;
            double X = - ( 9 * Y * varU) / ((( varU - 4 ) * varV  - varU * varV ));
            double Z = ( 9 * Y - ( 15 * varV * Y ) - ( varV * X ) ) / ( 3 * varV );
            return new XYZColor(X, Y, Z);
        }

        private static double calculateYfromL(double value) {
            // The threshold 8 is the lightness produced at Y = epsilon, since epsilon * kappa is
            // about 8. This keeps the function the inverse of calculateLfromY.
            if ( value <= 8 ) {
                value = referenceY * value / kappa;
            }
            else {
                value = referenceY * Math.pow(((value + 16 ) / 116 ), 3);
            }
            return value;
        }

        /**
         * Converts from LUV space to LCH space
         *
         * @return Creates a new LCH color and populates it with the converted values
         */
        private LCHColor convertToLCHColor() {
            double c = Math.sqrt(U * U + V * V);
            double h;
            // With near-zero chroma the angle is meaningless, so hue is fixed at 0 instead of
            // whatever atan2 returns for tiny U and V.
            if (c < 1e-8) {
                h = 0;
            } else {
                double revs = Math.atan2(V, U) * 180.0 / Math.PI;
                // atan2 yields -180..180. Negatives are shifted so hue stays in 0..360, e.g. -90
                // becomes 270.
                if (revs < 0) {
                    revs += 360.0;
                }
                h = revs;
            }
            return new LCHColor(L, c, h);
        }
    }

    /**
     * Class defining a color in LCH space
     */
    public static class LCHColor {
        private double L;
        private double C;
        private double H;

        private LCHColor(double L, double C, double H) {
            this.L = L;
            this.C = C;
            this.H = H;
        }

        /**
         * Converts from LCH space to HUSL space
         *
         * @return Creates a new HUSL color and populates it with the converted values
         */
        private HuslColor convertToHUSLColor() {
            double l = this.L;
            // These are the same extremes as in convertHUSLColorToLCHColor. Saturation is forced
            // to 0 because the chroma bounds are unusable there.
            if (l > 99.9999999) {
                return new HuslColor(H, 0.0, 100.0);
            }
            if (l < 1e-8) {
                return new HuslColor(H, 0.0, 0.0);
            }
            double c = ColorConverter.maxChromaForLH(l, H);
            double s = C / c * 100;
            return new HuslColor(H, s, L);
        }

        /**
         * Converts from LCH space to HUSLp space
         * @return Creates a new HUSLp color and populates it with the converted values
         */
        private HuslColor convertToHUSLpColor() {
            HuslColor ret = convertToHUSLColor();
            if (L > 99.9999999 || L < 1e-8) {
                return ret;
            }
            double max = maxSafeChromaForL(ret.getLightness());
            // Saturation here is relative to the hue-independent safe chroma, so it exceeds 100
            // whenever C is above that limit.
            double s = C / max * 100;
            return new HuslColor(ret.getHue(), s, ret.getLightness());
        }

        /**
         * Converts from LCH space to LUV space
         *
         * @return Creates a new LUV color and populates it with the converted values
         */
        private LUVColor convertToLUVColor() {
            // Converts degrees to radians, then polar to cartesian: hue 90 with chroma 10 gives u
            // of about 0 and v = 10.
            double h = H / 360 * 2 * Math.PI;
            double u = Math.cos(h) * C;
            double v = Math.sin(h) * C;
            return new LUVColor(L, u, v);
        }
    }
}
