/*
 * The attribute array for reading a colour state list item; each attribute's position here is its
 * index in the resulting TypedArray.
 */
package styleable;

// Attributes read from a colour state list <item>, in ascending id order
public final class ColorStateListAttrs {

    public static final int[] colorStateListItem = {
            android.R.attr.color,
            android.R.attr.alpha,
            android.R.attr.lStar,
            app.R.attr.alpha,
            app.R.attr.lStar
    };
}
