/*
 * Parses a selector XML resource into a ColorStateList, with one color and one state set per item
 * element. createFromXml moves to the root tag and hands off to createFromXmlInner, which reads
 * each item's color, alpha multiplier and optional lStar through a TypedArray. A color that points
 * at another color state list is resolved by parsing that file recursively. With an lStar between
 * 0 and 100, the color is replaced by a Cam16 color of the same hue whose L* matches, found by
 * bisecting chroma and tone, or by a gray of that L* if none fits.
 */
package app.colors;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import styleable.ColorStateListAttrs;
import colorspace.XyzToArgb;
import colorutil.ColorUtils;
import app.R;

public abstract class ColorStateListInflater {

   /**
    * One TypedValue per thread is reused to resolve item color references, so parsing on several
    * threads never shares an instance.
    */
   public static final ThreadLocal<TypedValue> typedValueCache;


    static {
       typedValueCache = new ThreadLocal<>();
    }

    public static ColorStateList createFromXml(Resources resources, XmlResourceParser parser, Resources.Theme theme) throws IOException, XmlPullParserException {

        AttributeSet attrs = Xml.asAttributeSet(parser);

        
        int type;
        // Skips text, comments and the document start up to the first start tag; reaching the end
        // first means the XML has no root element.
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
        }

        if (type != XmlPullParser.START_TAG ) {
            throw new XmlPullParserException("No start tag found");
        }

        return createFromXmlInner(resources, parser, attrs, theme);
    }

    public static ColorStateList createFromXmlInner(Resources r, XmlResourceParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {

        final String name = parser.getName();
        // Only a selector root is accepted; any other tag fails with the parser position in the
        // message.
        if (!name.equals("selector")) {
            throw new XmlPullParserException(parser.getPositionDescription() +": invalid color state list tag " + name);
        }

        final ColorStateList colorStateList;

        // Items are read only exactly one level below the selector and deeper elements are
        // skipped; the loop ends at the selector's END_TAG or at the end of the document.
        final int innerDepth = parser.getDepth() + 1;

        int[][] mStateSpecs = new int[20][];
        int[] mColors = new int[20];
        int mNumColors = 0;
       
        for (int depth, type; ((type = parser.next()) != XmlPullParser.END_DOCUMENT)
                && ((depth = parser.getDepth()) >= innerDepth
                || type != XmlPullParser.END_TAG); ) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }

            if (depth > innerDepth || !parser.getName().equals("item")) {
                continue;
            }

            TypedArray a;
            // With a theme, attributes resolve through it, so theme attribute references in an
            // item work; without one, only plain resource values are read.
            if (theme == null) {
                a = r.obtainAttributes(attrs, ColorStateListAttrs.colorStateListItem);
            } else {
                a = theme.obtainStyledAttributes(attrs, ColorStateListAttrs.colorStateListItem, 0, 0);
            }

            int color = 0xffff00ff;
            float alphaMod = 1.0f;
            float lStarMod = -1.0f;


            boolean hasColor = false;

            final int baseColorRes = a.getResourceId(0, -1);

            // When index 0 refers to a resource whose resolved value is not a color int, such as
            // another color state list file, that file is parsed recursively with the same theme
            // and its default color is used. Any failure there is swallowed and the plain getColor
            // below takes over.
            if (baseColorRes != -1) {
                TypedValue baseValue = typedValueCache.get();
                if (baseValue == null) {
                    baseValue = new TypedValue();
                    typedValueCache.set(baseValue);
                }
                r.getValue(baseColorRes, baseValue, true);
                final boolean inFallbackRange = baseValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && baseValue.type <= TypedValue.TYPE_LAST_COLOR_INT; 

                if (!inFallbackRange) {
                    try (XmlResourceParser baseParser = r.getXml(baseColorRes)) {
                        final ColorStateList baseColorStateList = createFromXml(r, baseParser, theme);
                        color = baseColorStateList.getDefaultColor();
                        hasColor = true;
                    } catch (Exception e) {
                    }
                }
            }

            if (!hasColor) {
                // getColor returns 0xffff00ff when the item has no value at index 0.
                color = a.getColor(0, 0xffff00ff);
            }


            // Index 1 takes priority over index 3 for the alpha multiplier; with neither present
            // the multiplier stays 1.
            if (a.hasValue(1)) {
                alphaMod = a.getFloat(1, 1.0f);
            } else if (a.hasValue(3)) {
                alphaMod = a.getFloat(3, 1.0f);
            }

            // lStar is read from index 4, except on Android S and later when index 2 holds a
            // value; -1 means no lStar was given.
            int lstarModIndex = 4;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                lstarModIndex = a.hasValue(2) ? 2 : lstarModIndex;
            }

            lStarMod = a.getFloat(lstarModIndex, -1.0f);

            a.recycle();

            int j = 0;
            final int numAttrs = attrs.getAttributeCount();
            int[] stateSpec  = new int[numAttrs];
            // Each attribute other than color, alpha or lStar becomes a state: true adds its
            // resource id and false adds the negated id, meaning the state must be absent. For
            // example, state_pressed true with state_enabled false gives [pressed, -enabled].
            for (int i = 0; i < numAttrs; i++) {
                final int stateResId = attrs.getAttributeNameResource(i);
                if (stateResId == android.R.attr.color
                        || stateResId == android.R.attr.alpha
                        || stateResId == R.attr.alpha
                        || stateResId == R.attr.lStar) {
                    continue;
                }

                if (!attrs.getAttributeBooleanValue(i, false)) {
                    stateSpec[j++] = -stateResId;
                } else {
                    stateSpec[j++] = stateResId;
                }
            }

            // trimStateSet cuts the array to the j states actually written, because skipped
            // attributes leave unused slots.
            stateSpec = StateSet.trimStateSet(stateSpec, j);
            // lStar only counts within 0 to 100, so the default of -1 leaves the tone unchanged.
            final boolean hasLstarSupport = lStarMod >= 0.0f && lStarMod <= 100.0f;

            if (alphaMod != 1.0f || hasLstarSupport) {
                final int baseAlpha = Color.alpha(color);
                // Alpha is scaled, rounded half up and clamped to 0..255; for example, alpha 255
                // with multiplier 0.5 gives (int)(127.5 + 0.5) = 128.
                int alpha = (int) (baseAlpha * alphaMod + 0.5f);
                if (alpha < 0) {
                    alpha = 0;
                } else if (alpha > 255) {
                    alpha = 255;
                }
                int adjustedColor = color;

                if (hasLstarSupport) {
                    final Cam16 cam = Cam16.fromInt(color);
                    final ViewingConditions vc = ViewingConditions.DEFAULT;
                    float chroma = cam.chroma;
                    Cam16 answer = null;

                    // Look for the highest chroma that still reaches the requested tone
                    if (!(chroma < 1.0f) && !(Math.round(lStarMod) <= 0.0f) && !(Math.round(lStarMod) >= 100.0f)) {
                        // This block runs only for chroma of at least 1 and a target that does not
                        // round to 0 or 100; the others take the gray path below.
                        float hue = cam.hue;
                        hue = hue < 0 ? 0 : Math.min(360, hue);

                        // The outer loop bisects chroma between 0 and the original chroma until
                        // the gap is under 0.4, trying the full chroma first.
                        float high = chroma;
                        float low = 0.0f;
                        float newChroma = chroma;
                        boolean isFirstAttempt = true;

                        
                        while (Math.abs(low - high) >= 0.4f) {

                            Cam16 possibleAnswer = null;

                            float bestCandidateDiff = 1000.0f;
                            float bestCandidateChromaDiff = 1000.0f;

                            float minTone = 0.0f;
                            float maxTone = 100.0f;
                            
                            // For one chroma, tone is bisected between 0 and 100, moving toward
                            // the target L*, until the range is within 0.01.
                            while (Math.abs(minTone - maxTone) > 0.01f) {
                                float tone = (maxTone - minTone) / 2 + minTone;
                                Cam16 candidate = Cam16.fromJch(tone, newChroma, hue);
                                int converted = candidate.toInt(vc);

                                float linearRed = ColorUtils.linearize(Color.red(converted));
                                float linearGreen = ColorUtils.linearize(Color.green(converted));
                                float linearBlue = ColorUtils.linearize(Color.blue(converted));

                                float[] multiplier = ColorUtils.whitePoints[1];
                                float left = linearRed * multiplier[0];
                                float middle = linearGreen * multiplier[1];
                                float right = linearBlue * multiplier[2];
                                // Linearized channels weighted by the whitePoints[1] row give
                                // luminance Y on a 0..1 scale. The next line turns Y into CIE L*,
                                // linear below 0.008856452 and 116·cbrt(Y)−16 above; for example,
                                // Y = 0.18 gives about 49.5.
                                float v = (left + middle + right) / 100.0f;

                                float candidateLStar = v <= 0.008856452f ? v * 903.2963f : (float) Math.cbrt(v) * 116.0f - 16.0f;

                                float tonalDelta = Math.abs(lStarMod - candidateLStar);

                                // A candidate within 0.2 of the target L* is kept only if its
                                // round trip through ARGB stays close to the requested hue: the
                                // J*a*b* distance d, reshaped as 1.41·d^0.63, must be at most 1.
                                if (tonalDelta < 0.2f) {
                                    Cam16 camCandidate = Cam16.fromInt(converted);
                                    Cam16 clamped = Cam16.fromJch(camCandidate.j, camCandidate.chroma, hue);

                                    float jstarP = (camCandidate.jStar - clamped.jStar);
                                    float astarP = (camCandidate.aStar - clamped.aStar);
                                    float bstarP = (camCandidate.bStar - clamped.bStar);

                                    float deltaPrime = (float) (1.41 * Math.pow(Math.sqrt((jstarP * jstarP) + (astarP * astarP) + (bstarP * bstarP)), 0.63));

                                    if (deltaPrime <= 1) {
                                        bestCandidateChromaDiff = deltaPrime;
                                        bestCandidateDiff = tonalDelta;
                                        possibleAnswer = camCandidate;
                                    }
                                }

                                // An exact match on both measures ends the tone search early.
                                if (bestCandidateDiff == 0.0f && bestCandidateChromaDiff == 0.0f) {
                                    break;
                                }

                                if (candidateLStar < lStarMod) {
                                     minTone = tone;
                                } else {
                                    maxTone = tone;
                                }
                            }

                            // A hit at full chroma is taken at once; otherwise the search drops to
                            // half. After that, a miss lowers high, and a hit records the answer
                            // and raises low. For example, with chroma 40: 40 misses, 20 hits, 30
                            // misses, and 25 is tried next.
                            if (isFirstAttempt) {
                                if (possibleAnswer != null) {
                                    answer = possibleAnswer;
                                    break;
                                } else {
                                    isFirstAttempt = false;
                                    newChroma = low + (high - low) / 2.0f;
                                    continue;
                                }
                            } else {
                                if (possibleAnswer == null) {
                                    high = newChroma;
                                } else {
                                    answer = possibleAnswer;
                                    low = newChroma;
                                }
                                newChroma = low + (high - low) / 2.0f;
                            }
                        }
                    }

                    if (answer != null) {
                        adjustedColor = answer.toInt(vc);
                    } else {
                        // No fitting chroma: use the gray of the requested L*
                        if (lStarMod < 1.0f) {
                            // Targets below 1 and above 99 map straight to opaque black and opaque
                            // white.
                            adjustedColor = 0xff000000;
                        } else if (lStarMod > 99.0f) {
                            adjustedColor = 0xffffffff;
                        } else {
                            // X, Y and Z all come from the same f value, so the result is the
                            // white point scaled evenly into a gray. For example, L* 50 gives fY =
                            // 66/116 ≈ 0.569 and fY³ ≈ 0.184, above the linear threshold.
                            float fY = (lStarMod + 16.0f) / 116.0f;
                            boolean aboveLinearRange = lStarMod > 8.0f;

                            float newY = (aboveLinearRange) ? (fY * fY * fY) : (lStarMod / 903.2963f);
                    
                            float newX = fY * fY * fY;
                            boolean aboveEpsilon = newX > 0.008856452f;
                            float newZ = aboveEpsilon ? newX : (fY * 116.0f - 16.0f) / 903.2963f;
                            newX = aboveEpsilon ? newX : (fY * 116.0f - 16.0f) / 903.2963f;
                            float[] whitePoint = ColorUtils.whitePoint;
                            newX *= whitePoint[0];
                            newY *= whitePoint[1];
                            newZ *= whitePoint[2];
                            adjustedColor = XyzToArgb.convert(newX, newY, newZ);
                        }
                    }
                }
                
                // The modulated alpha replaces the adjusted color's own alpha while its RGB is
                // kept; with only lStar set, the alpha stays at the base color's.
                color = (alpha << 24) | (0xffffff & adjustedColor);
            }

            final int newCount = mNumColors + 1;
            // Arrays start with 20 entries. Once full, they grow to 8 when holding at most 4
            // colors and otherwise to twice the count, for example from 20 to 40.
            if (newCount > mColors.length) {
                final int[] grownColors = new int[mNumColors <= 4 ? 8 : mNumColors * 2];
                System.arraycopy(mColors, 0, grownColors, 0, mNumColors);
                mColors = grownColors;
            }

            mColors[mNumColors] = color;

            if (newCount > mStateSpecs.length) {
                int arrayLength = mNumColors <= 4 ? 8 : mNumColors * 2;
                final int[][] grownSpecs = new int[arrayLength][];
                System.arraycopy(mStateSpecs, 0, grownSpecs, 0, mNumColors);
                mStateSpecs = grownSpecs;
            }

            mStateSpecs[mNumColors] = stateSpec;
            mNumColors = newCount;
        }

        // Copying into exact-length arrays leaves one entry per item; a selector with no items
        // yields empty arrays.
        final int[] colors = new int[mNumColors];
        final int[][] stateSpecs = new int[mNumColors][];
        System.arraycopy(mColors, 0, colors, 0, mNumColors);
        System.arraycopy(mStateSpecs, 0, stateSpecs, 0, mNumColors);
        colorStateList = new ColorStateList(stateSpecs, colors);

        return colorStateList;
    }

}
