/*
 * Each output channel is a row of the matrix applied to XYZ, scaled to 0..1 and sRGB-encoded. It
 * is then rounded, clamped and packed with opaque alpha: red at bit 16, green at 8, blue at 0.
 */
package colorspace;

// CIE XYZ (Y 0..100) to opaque sRGB
public final class XyzToArgb {

    // Inverse of ColorUtils.whitePoints
    private static final double[][] XYZ_TO_SRGB = {
            {3.2406254773, -1.5372079722, -0.4986285987},
            {-0.9689307147, 1.8757560609, 0.0415175238},
            {0.0557101204, -0.2040210506, 1.0569959423}
    };

    public static int convert(float x, float y, float z) {
        int argb = 0xff000000;
        for (int i = 0; i < 3; i++) {
            double[] row = XYZ_TO_SRGB[i];
            double v = (row[0] * x + row[1] * y + row[2] * z) / 100.0;
            v = v <= 0.0031308 ? v * 12.92 : 1.055 * Math.pow(v, 1 / 2.4) - 0.055;
            // Out-of-range values are clamped. A v of 1.2 rounds to 306 and becomes 255, and a
            // negative v becomes 0.
            int channel = (int) Math.max(0, Math.min(255, Math.round(v * 255.0)));
            argb |= channel << (16 - 8 * i);
        }
        return argb;
    }
}
