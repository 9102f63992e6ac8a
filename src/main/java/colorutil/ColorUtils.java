/*
 * Provides the matrix and white point that the CAM16 and XYZ code share, plus the sRGB decoding
 * curve.
 */
package colorutil;

// sRGB and CIE XYZ constants
public final class ColorUtils {

    // Linear sRGB to XYZ (D65), rows X, Y, Z
    public static final float[][] whitePoints = {
            {0.4124f, 0.3576f, 0.1805f},
            {0.2126f, 0.7152f, 0.0722f},
            {0.0193f, 0.1192f, 0.9505f}
    };

    // D65 white, Y = 100
    public static final float[] whitePoint = {95.047f, 100.0f, 108.883f};

    // sRGB channel 0..255 to linear light 0..100
    public static float linearize(int channel) {
        double c = channel / 255.0;
        // The sRGB curve is linear below 0.04045 and a power curve above. Channel 255 gives 100,
        // channel 0 gives 0, and channel 128 gives about 21.6.
        c = c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
        return (float) (c * 100.0);
    }
}
