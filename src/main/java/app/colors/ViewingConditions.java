/*
 * Holds the CAM16 inputs that depend only on the viewing setup, all computed once in the
 * constructor. The constructor is private, so DEFAULT is the only instance, and every Cam16
 * conversion reads its fields.
 */
package app.colors;

import colorutil.ColorUtils;

// CAM16 viewing conditions and the values derived from them (Li et al. 2017)
public final class ViewingConditions {

    // sRGB viewing: D65 white, adapting luminance of an L* 50 grey (Y = 100 * (66/116)^3),
    // L* 50 background, average surround (F = 1.0, c = 0.69, Nc = 1.0), no discounting
    public static final ViewingConditions DEFAULT = new ViewingConditions(ColorUtils.whitePoint,
            200.0 / Math.PI * Math.pow(66.0 / 116.0, 3),
            Math.pow(66.0 / 116.0, 3) * 100.0, 1.0, 0.69, 1.0, false);

    public final double n;
    public final double aw;
    public final double nbb;
    public final double ncb;
    public final double c;
    public final double nc;
    public final double[] rgbD;
    public final double fl;
    public final double flRoot;
    public final double z;

    private ViewingConditions(float[] white, double la, double yb, double f, double c, double nc, boolean discount) {
        this.c = c;
        this.nc = nc;
        double yw = white[1];
        // D is the degree of adaptation, clamped to the range 0 to 1, and discounting forces it to
        // 1. For DEFAULT, la is about 11.73, so D is 1 − e^(−0.584)/3.6, about 0.845.
        double d = discount ? 1.0 : f * (1.0 - Math.exp((-la - 42.0) / 92.0) / 3.6);
        d = Math.max(0.0, Math.min(1.0, d));
        // FL is blended from la using k. For DEFAULT, k ≈ 0.0168, and the cube-root term
        // dominates, giving FL ≈ 0.388.
        double k = 1.0 / (5.0 * la + 1.0);
        double k4 = k * k * k * k;
        fl = k4 * la + 0.1 * (1.0 - k4) * (1.0 - k4) * Math.cbrt(5.0 * la);
        flRoot = Math.pow(fl, 0.25);
        // For DEFAULT, n = 18.42 / 100, about 0.184.
        n = yb / yw;
        z = 1.48 + Math.sqrt(n);
        nbb = 0.725 / Math.pow(n, 0.2);
        ncb = nbb;
        rgbD = new double[3];
        double[] rgbA = new double[3];
        for (int i = 0; i < 3; i++) {
            double[] row = Cam16.M16[i];
            double rgbW = row[0] * white[0] + row[1] * white[1] + row[2] * white[2];
            // Each cone channel gets a gain that pulls the white's response toward yw, weighted by
            // D.
            rgbD[i] = d * yw / rgbW + 1.0 - d;
            rgbA[i] = Cam16.adapt(rgbD[i] * rgbW, fl);
        }
        // aw is the white's achromatic response. fromInt divides by it, so white comes out at J =
        // 100.
        aw = (2.0 * rgbA[0] + rgbA[1] + rgbA[2] / 20.0 - 0.305) * nbb;
    }
}
