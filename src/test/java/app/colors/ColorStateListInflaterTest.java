/*
 * Feeds a compiled selector from the test resources to ColorStateListInflater.createFromXml and
 * checks the colour it returns for each state. The checks cover android:alpha and app:alpha
 * scaling, a colour referenced by resource, and app:lStar moving a colour's lightness. A layout
 * whose root is not a selector must throw XmlPullParserException. lStar measures lightness so the
 * tone checks can use a tolerance of 1.
 */
package app.colors;

import static org.junit.Assert.*;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParserException;

import app.R;
import app.browser.ScreenTest;

@RunWith(RobolectricTestRunner.class)
public class ColorStateListInflaterTest extends ScreenTest {
    // CIELAB L* of an sRGB colour
    private static double lStar(int color) {
        // Each sRGB channel is linearised and weighted into luminance Y, with white at 1. Above
        // 216/24389, L* = 116·cbrt(Y) − 16; below it, L* = Y·24389/27. For #808080, c ≈ 0.502
        // gives linear ≈ 0.216, so L* ≈ 116 × 0.600 − 16 ≈ 53.6.
        double y = 0;
        double[] weights = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            // i = 0, 1 and 2 read red (bits 16–23), green (8–15) and blue (0–7); alpha is ignored.
            double c = (color >> (16 - 8 * i) & 255) / 255.0;
            y += weights[i] * (c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return y > 216 / 24389.0 ? 116 * Math.cbrt(y) - 16 : y * 24389 / 27;
    }

    @Test
    public void inflatesStatesAlphaReferencesAndTones() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // aapt's binary form of a selector with the items below
        byte[] xml = getClass().getResourceAsStream("/color/states.xml").readAllBytes();
        ColorStateList list = ColorStateListInflater.createFromXml(res, new XmlBlock(xml).newParser(), null);
        // state_pressed: #ff0000, android:alpha 0.5
        assertEquals(0x80ff0000, list.getColorForState(new int[]{android.R.attr.state_pressed}, 0));
        // state_enabled false: @android:color/primary_text_dark, app:alpha 0.25
        int text = res.getColorStateList(android.R.color.primary_text_dark, null).getDefaultColor();
        // 0.25 × 255 = 63.75, which gives alpha 0x40 with the referenced colour's RGB. An empty
        // state set matches the enabled-false item.
        assertEquals(0x40000000 | text & 0xffffff, list.getColorForState(new int[0], 0));
        // state_checked: #3366cc, app:lStar 30
        int blue = list.getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, 0);
        assertEquals(30, lStar(blue), 1);
        // The tone change keeps the colour opaque and still bluer than it is red.
        assertTrue(blue >>> 24 == 255 && (blue & 255) > (blue >> 16 & 255));
        // otherwise: #808080, app:lStar 70 (grey: no chroma to search)
        assertEquals(70, lStar(list.getColorForState(new int[]{android.R.attr.state_enabled}, 0)), 1);
        assertThrows(XmlPullParserException.class,
                () -> ColorStateListInflater.createFromXml(res, res.getLayout(R.layout.tip_dialog), null));
    }
}
