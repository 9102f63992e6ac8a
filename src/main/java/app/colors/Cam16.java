/*
 * Converts packed sRGB colours to CAM16 lightness, chroma and hue, and back. fromInt linearizes
 * the channels and maps them to XYZ through ColorUtils.whitePoints. It then moves to cone space
 * with M16, scales by the viewing conditions' rgbD and compresses with adapt. The hue, J and
 * chroma all come from those compressed responses. toInt runs the same steps backwards for any
 * viewing conditions, using unadapt and M16_INVERSE, and hands the XYZ result to XyzToArgb.
 * fromInt and fromJch always use ViewingConditions.DEFAULT, so a round trip returns the colour
 * only when toInt is also given DEFAULT.
 */
package app.colors;

import colorspace.XyzToArgb;
import colorutil.ColorUtils;

// CAM16 colour appearance (Li et al. 2017): lightness J, chroma C, hue h, and CAM16-UCS J*, a*, b*
public final class Cam16 {

    // XYZ to CAM16 cone responses
    static final double[][] M16 = {
            {0.401288, 0.650173, -0.051461},
            {-0.250268, 1.204414, 0.045854},
            {-0.002079, 0.048952, 0.953127}
    };

    /**
     * This is the inverse of M16. toInt uses it to turn un-adapted cone responses back into XYZ.
     */
    static final double[][] M16_INVERSE = {
            {1.8620678551, -1.0112546305, 0.1491867754},
            {0.3875265432, 0.6214474419, -0.0089739852},
            {-0.0158414988, -0.0341229380, 1.0499644369}
    };

    public final float j;
    public final float chroma;
    public final float hue;
    public final float jStar;
    public final float aStar;
    public final float bStar;

    /**
     * The three UCS coordinates come from J and from colourfulness m. J* is 1.7J/(1+0.007J), so J
     * = 50 gives about 62.96. M* is log-compressed, then placed at the hue angle to give a* and
     * b*.
     */
    private Cam16(double j, double chroma, double hue, double m) {
        this.j = (float) j;
        this.chroma = (float) chroma;
        this.hue = (float) hue;
        double mStar = Math.log(1.0 + 0.0228 * m) / 0.0228;
        double hr = Math.toRadians(hue);
        jStar = (float) (1.7 * j / (1.0 + 0.007 * j));
        aStar = (float) (mStar * Math.cos(hr));
        bStar = (float) (mStar * Math.sin(hr));
    }

    // Post-adaptation non-linear compression
    static double adapt(double component, double fl) {
        // The sign is kept and the magnitude is squashed, so the result stays between -399.9 and
        // 400.1. An input of 0 gives exactly 0.1.
        double p = Math.pow(fl * Math.abs(component) / 100.0, 0.42);
        return Math.signum(component) * 400.0 * p / (p + 27.13) + 0.1;
    }

    /**
     * This reverses adapt. It only works while the absolute value of adapted minus 0.1 stays below
     * 400, which adapt's own outputs always do.
     */
    static double unadapt(double adapted, double fl) {
        double x = adapted - 0.1;
        double ax = Math.abs(x);
        return Math.signum(x) * 100.0 / fl * Math.pow(27.13 * ax / (400.0 - ax), 1.0 / 0.42);
    }

    private static double eccentricity(double hr) {
        // The hue angle is in radians. The factor runs from 0.7 to 1.2 as the cosine swings from
        // -1 to 1.
        return (Math.cos(hr + 2.0) + 3.8) / 4.0;
    }

    private static double chromaFactor(ViewingConditions vc) {
        // fromInt and toInt share this factor, so chroma computed in one direction is undone
        // exactly in the other.
        return Math.pow(1.64 - Math.pow(0.29, vc.n), 0.73);
    }

    public static Cam16 fromInt(int argb) {
        ViewingConditions vc = ViewingConditions.DEFAULT;
        float[][] toXyz = ColorUtils.whitePoints;
        // The alpha byte is ignored, and each channel becomes linear light between 0 and 100.
        double[] rgb = {
                ColorUtils.linearize((argb >> 16) & 0xff),
                ColorUtils.linearize((argb >> 8) & 0xff),
                ColorUtils.linearize(argb & 0xff)
        };
        double[] xyz = new double[3];
        for (int i = 0; i < 3; i++) {
            xyz[i] = toXyz[i][0] * rgb[0] + toXyz[i][1] * rgb[1] + toXyz[i][2] * rgb[2];
        }
        double[] rgbA = new double[3];
        for (int i = 0; i < 3; i++) {
            double[] row = M16[i];
            rgbA[i] = adapt(vc.rgbD[i] * (row[0] * xyz[0] + row[1] * xyz[1] + row[2] * xyz[2]), vc.fl);
        }
        // These are the red-green (a) and yellow-blue (b) opponent signals taken from the three
        // compressed responses.
        double a = rgbA[0] - 12.0 * rgbA[1] / 11.0 + rgbA[2] / 11.0;
        double b = (rgbA[0] + rgbA[1] - 2.0 * rgbA[2]) / 9.0;
        double hue = Math.toDegrees(Math.atan2(b, a));
        // atan2 returns -180 to 180, so negative hues are shifted into 0 to 360. For example, -30
        // becomes 330.
        if (hue < 0) {
            hue += 360.0;
        }
        double achromatic = (2.0 * rgbA[0] + rgbA[1] + rgbA[2] / 20.0 - 0.305) * vc.nbb;
        // J is 100 × (A / aw) raised to c·z, so the adopted white, whose A equals aw, gets exactly
        // J = 100.
        double j = 100.0 * Math.pow(achromatic / vc.aw, vc.c * vc.z);
        double t = 50000.0 / 13.0 * vc.nc * vc.ncb * eccentricity(Math.toRadians(hue)) * Math.hypot(a, b)
                / (rgbA[0] + rgbA[1] + 21.0 / 20.0 * rgbA[2]);
        double chroma = Math.pow(t, 0.9) * Math.sqrt(j / 100.0) * chromaFactor(vc);
        // Colourfulness M is chroma times FL to the 1/4 power, and the constructor uses it for the
        // UCS values.
        return new Cam16(j, chroma, hue, chroma * vc.flRoot);
    }

    public static Cam16 fromJch(float j, float chroma, float hue) {
        // M is always derived with DEFAULT's FL here, whatever conditions the caller later passes
        // to toInt.
        return new Cam16(j, chroma, hue, chroma * ViewingConditions.DEFAULT.flRoot);
    }

    public int toInt(ViewingConditions vc) {
        double hr = Math.toRadians(hue);
        // When J is 0 the square root is 0, so t is set to 0 directly instead of dividing by zero.
        // Zero lightness then gives no colour.
        double t = j == 0 ? 0 : Math.pow(chroma / (Math.sqrt(j / 100.0) * chromaFactor(vc)), 1.0 / 0.9);
        double achromatic = vc.aw * Math.pow(j / 100.0, 1.0 / (vc.c * vc.z));
        double p1 = 50000.0 / 13.0 * vc.nc * vc.ncb * eccentricity(hr);
        double p2 = achromatic / vc.nbb + 0.305;
        double cos = Math.cos(hr);
        double sin = Math.sin(hr);
        // gamma is the length of the (a, b) vector, solved from A, t and the hue together. a and b
        // are its components along the hue angle.
        double gamma = p2 * t / (p1 + t * (671.0 * cos + 6588.0 * sin) / 1403.0);
        double a = gamma * cos;
        double b = gamma * sin;
        double[] rgbA = {
                (460.0 * p2 + 451.0 * a + 288.0 * b) / 1403.0,
                (460.0 * p2 - 891.0 * a - 261.0 * b) / 1403.0,
                (460.0 * p2 - 220.0 * a - 6300.0 * b) / 1403.0
        };
        double[] rgb = new double[3];
        for (int i = 0; i < 3; i++) {
            // Dividing by rgbD undoes the chromatic adaptation that fromInt applied before
            // compression.
            rgb[i] = unadapt(rgbA[i], vc.fl) / vc.rgbD[i];
        }
        float[] xyz = new float[3];
        for (int i = 0; i < 3; i++) {
            double[] row = M16_INVERSE[i];
            xyz[i] = (float) (row[0] * rgb[0] + row[1] * rgb[1] + row[2] * rgb[2]);
        }
        // Colours outside sRGB are clamped channel by channel inside XyzToArgb, so a round trip
        // can shift them.
        return XyzToArgb.convert(xyz[0], xyz[1], xyz[2]);
    }
}
