/*
 * Acts as one adapter that pairs an integer kind with a single delegate object and casts that
 * delegate to whatever type each method needs. The delegate can be a URLConnection for the
 * connection methods, an SQLiteDatabase for the download and segment store, a GaloisField for
 * Reed-Solomon decoding, a ByteBuffer for big-endian reads, a ContentInfo for clip accessors, a
 * menu or popup object for menu callbacks, or a ConcurrentHashMap for font bookkeeping. The
 * constructor chosen fixes the delegate, and only delegate-compatible methods work: the others
 * fail their cast. The status-marking store methods all funnel through updateValues, which
 * rewrites a single row matched by id. Font creation picks the closest style, copies the font
 * bytes to a temporary file, builds a Typeface from it and deletes the file afterwards.
 */
package app.store;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import com.tencent.smtt.sdk.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.browser.BrowserActivity;
import app.browser.ResourceStrings;

import codec.DecodeException;
import codec.GaloisField;

import connection.Connection;

import database.DefaultMaintainer;
import database.DownloadStore;
import database.StoreMaintainer;
import database.StoreOpenHelper;

import download.AppContext;
import download.ProgressListener;
import download.TextUtil;

import events.Subscriber;

import fontres.FontFamilyEntries;
import fontres.FontFileEntry;

import fonts.FontFileInfo;
import fonts.StyleExtractor;

import graphics.TypefaceCache;

import input.ContentInfoApi25;
import input.ContentInfoBase;

import log.LogUtil;

import math.Polynomial;

import menu.CascadingPopup;
import menu.HoverRunnable;
import menu.MenuCallback;
import menu.MenuEntry;
import menu.MenuHolder;
import menu.PopupItem;
import menu.PresenterCallback;
import menu.SubMenuHolder;

import model.DownloadRecord;
import model.SegmentRecord;

import shared.DefaultValues;

import support.KindHolder;

import background.BackgroundExecutor;

import text.TextHelper;

import util.FileHelper;

import viewcompat.ContentInfoSource;
import viewcompat.InsetsBuilder29;
import viewcompat.InsetsBuilder30;
import viewcompat.InsetsBuilderBase;

import widget.ActionCallback;
import tasks.DeferredTask;
import widget.ItemHost;
import widget.MenuHoverListener;
import widget.MenuItemClickListener;
import widget.MenuPresenterBase;
import widget.ToolbarMenuListener;

public class TypedHolder implements ActionCallback, PresenterCallback, MenuCallback, MenuHoverListener, ContentInfoSource, ProgressListener, Connection, DownloadStore, DownloadListener {
    /**
     * Public and mutable, and in this class only toString reads it, so changing it later does not
     * change which casts on delegate succeed.
     */
    public int kind;
    /**
     * Its runtime type depends on the constructor used, and methods cast it without checking, so
     * calling a method meant for another kind throws ClassCastException, or NullPointerException
     * when the delegate was left null.
     */
    public final Object delegate;

    /**
     * Stores any kind with any delegate and does not check that they belong together.
     */
    public TypedHolder(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    // Creates the wrapped object that belongs to the given kind
    public TypedHolder(int type) {
        this.kind = type;
        // Kinds 22 and 25 leave the delegate null; 8 gives a ConcurrentHashMap, 11 an insets
        // builder, 18 a HashMap, 21 the shared DefaultValues.INSTANCE, 24 a writable database, 26
        // a LinkedHashSet, and any other value falls through to an ArrayDeque, so new
        // TypedHolder(5) holds an empty ArrayDeque.
        if (type != 22) {
            if (type == 8) {
                this.delegate = new ConcurrentHashMap();
                return;
            }
            if (type != 11) {
                if (type == 18) {
                    this.delegate = new HashMap();
                    return;
                }
                if (type != 21) {
                    if (type == 24) {
                        // The database is opened on the calling thread, through a StoreOpenHelper
                        // built from AppContext.context, before the constructor returns.
                        StoreOpenHelper openHelper = new StoreOpenHelper(AppContext.context);
                        this.delegate = openHelper.getWritableDatabase();
                        return;
                    } else if (type == 25) {
                        this.delegate = null;
                        return;
                    } else if (type == 26) {
                        this.delegate = new LinkedHashSet();
                        return;
                    } else {
                        this.delegate = new ArrayDeque();
                        return;
                    }
                }
                this.delegate = DefaultValues.INSTANCE;
                return;
            }
            int sdk = Build.VERSION.SDK_INT;
            // API 30 and up get InsetsBuilder30 and API 29 gets InsetsBuilder29; anything older
            // gets InsetsBuilderBase, so a device on API 29 receives InsetsBuilder29.
            this.delegate = sdk >= Build.VERSION_CODES.R ? new InsetsBuilder30() : sdk >= Build.VERSION_CODES.Q ? new InsetsBuilder29() : new InsetsBuilderBase();
            return;
        }
        this.delegate = null;
    }

    /**
     * openConnection only creates the connection object; no network traffic happens until connect,
     * getInputStream, getResponseCode or a header read.
     */
    public TypedHolder(URL url) throws IOException {
        this.kind = 23;
        this.delegate = url.openConnection();
    }

    public TypedHolder(Uri uri, ClipDescription clipDescription, Uri linkUri) {
        this.kind = 13;
        // The API 25 variant is used from Android 7.1 (N_MR1) on; older releases get
        // ContentInfoBase with the same three arguments.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            this.delegate = new ContentInfoApi25(uri, clipDescription, linkUri);
        } else {
            this.delegate = new ContentInfoBase(uri, clipDescription, linkUri);
        }
    }

    public TypedHolder(TextView textView) {
        this.kind = 17;
        // A null view is rejected before the delegate is assigned, so no holder is ever built
        // around a null TextView.
        if (textView == null) {
            throw new NullPointerException(ResourceStrings.decode(""));
        }
        this.delegate = new TextHelper(textView);
    }

    public TypedHolder(ItemHost host) {
        this.kind = 7;
        this.delegate = host;
    }

    public TypedHolder(String url) throws IOException {
        // A malformed string throws MalformedURLException, which is an IOException, so the single
        // throws clause covers both parse and open failures.
        this(new URL(url));
    }

    public TypedHolder(ByteBuffer byteBuffer) {
        this.kind = 16;
        this.delegate = byteBuffer;
        // The order is set on the caller's buffer object itself, so other code that holds the same
        // buffer also reads big-endian afterwards; readUnsignedInt depends on this order.
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
    }

    public TypedHolder(BrowserActivity browserActivity) {
        this(27, browserActivity);
    }

    public TypedHolder(ContentInfo info) {
        this.kind = 10;
        // getClass is called only to force a NullPointerException for a null info before it is
        // stored.
        info.getClass();
        this.delegate = info;
    }

    /**
     * Returns a KindHolder of kind 18 with no delegate.
     */
    public static KindHolder newEntry() {
        return new KindHolder(18, null);
    }

    /**
     * Returns a KindHolder of kind 19 with no delegate.
     */
    public static KindHolder newGroup() {
        return new KindHolder(19, null);
    }

    /**
     * Reads only the cursor's current row, so the caller must have moved it onto a row first;
     * enabled is true only when the stored short is exactly 1, and the status column is narrowed
     * to a byte.
     */
    public static DownloadRecord readRecord(Cursor cursor) {
        DownloadRecord item = new DownloadRecord();
        item.id = cursor.getInt(cursor.getColumnIndex(""));
        item.url = cursor.getString(cursor.getColumnIndex("url"));
        item.location = cursor.getString(cursor.getColumnIndex(ResourceStrings.decode("")));
        item.enabled = cursor.getShort(cursor.getColumnIndex(ResourceStrings.decode(""))) == 1;
        item.setStatus((byte) cursor.getShort(cursor.getColumnIndex(ResourceStrings.decode(""))));
        item.setProgress(cursor.getLong(cursor.getColumnIndex(ResourceStrings.decode(""))));
        item.setTotal(cursor.getLong(cursor.getColumnIndex(ResourceStrings.decode(""))));
        item.message = cursor.getString(cursor.getColumnIndex(ResourceStrings.decode("")));
        item.tag = cursor.getString(cursor.getColumnIndex(ResourceStrings.decode("")));
        item.fileName = cursor.getString(cursor.getColumnIndex(ResourceStrings.decode("")));
        item.count = cursor.getInt(cursor.getColumnIndex(ResourceStrings.decode("")));
        return item;
    }

    // Picks the font whose weight and slant are closest to the requested style
    public static Object selectClosest(Object[] fonts, int style, StyleExtractor extractor) {
        // Requested weight is 400 for non-bold and 700 for bold, and the weight distance is
        // doubled so that a slant mismatch (cost 1) only breaks ties between equal weight
        // distances. For a bold italic request, an upright 700 scores 0*2+1=1 and an italic 600
        // scores 100*2=200, so the upright 700 wins. The strict comparison keeps the earliest font
        // among equal scores, an empty array returns null, and extractor.mode picks FontFileEntry
        // (nonzero) or FontFileInfo (zero) fields, so every element must be of that class.
        int targetWeight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        boolean italic = (style & Typeface.ITALIC) != 0;
        Object best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Object font : fonts) {
            int mode = extractor.mode;
            int slantDiff = 0;
            int weightDiff = Math.abs((mode != 0 ? ((FontFileEntry) font).weight : ((FontFileInfo) font).weight) - targetWeight) * 2;
            if ((mode != 0 ? ((FontFileEntry) font).italic : ((FontFileInfo) font).italic) != italic) {
                slantDiff = 1;
            }
            int diff = weightDiff + slantDiff;
            if (best == null || bestDiff > diff) {
                best = font;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * Writes status 2, the total length, tag and name into the download row with this id through
     * updateValues.
     */
    @Override
    public final void markConnected(int id, long total, String tag, String name) {
        ContentValues contentValues = new ContentValues();
        // Boxing as Byte selects the ContentValues.put(String, Byte) overload, so the status is
        // stored as a byte value.
        Byte status = (byte) 2;
        contentValues.put(ResourceStrings.decode(""), status);
        contentValues.put(ResourceStrings.decode(""), Long.valueOf(total));
        contentValues.put(ResourceStrings.decode(""), tag);
        contentValues.put(ResourceStrings.decode(""), name);
        updateValues(id, contentValues);
    }

    /**
     * Removes only the popup handler callbacks posted with this menu as token, which is how
     * scheduleCheck posts its delayed hover runnable.
     */
    @Override
    public final void cancelPending(MenuHolder menu, MenuItem menuItem) {
        ((CascadingPopup) this.delegate).handler.removeCallbacksAndMessages(menu);
    }

    /**
     * addRequestProperty appends to any existing value of the header rather than replacing it, and
     * URLConnection rejects it once connected.
     */
    @Override
    public final void addHeader(String name, String value) {
        ((URLConnection) this.delegate).addRequestProperty(name, value);
    }

    @Override
    public final void connect() throws IOException {
        ((URLConnection) this.delegate).connect();
    }

    /**
     * Returns a DefaultMaintainer bound to this holder, with its other two arguments null.
     */
    @Override
    public final StoreMaintainer createBuilder() {
        return new DefaultMaintainer(this, null, null);
    }

    /**
     * Picks the closest entry, builds the typeface through TypefaceCache.impl and caches it under
     * a key made from the resource, file name and style. It then reads a long field of the
     * Typeface by reflection and records the family under that value in the delegate, so the
     * delegate must be the ConcurrentHashMap made for kind 8.
     */
    public Typeface createFromResourceEntry(Context context, FontFamilyEntries family, Resources resources, int style) {
        StyleExtractor extractor = new StyleExtractor(1);
        FontFileEntry entry = (FontFileEntry) selectClosest(family.entries, style, extractor);
        // Happens only when family.entries is empty, since selectClosest takes the first candidate
        // otherwise.
        if (entry == null) {
            return null;
        }
        int resourceId = entry.resourceId;
        String fileName = entry.fileName;
        Typeface typeface = TypefaceCache.impl.createFromResourcesFontFile(context, resources, resourceId, fileName, style);
        if (typeface != null) {
            String key = TypefaceCache.createKey(resources, resourceId, fileName, 0, style);
            TypefaceCache.cache.put(key, typeface);
        }
        String message = ResourceStrings.decode("");
        String tag = ResourceStrings.decode("");
        long nativeHandle;
        // A missing or inaccessible field is logged and treated as 0, and zero is never stored as
        // a key below, so a failed reflection only skips the bookkeeping and still returns the
        // typeface.
        if (typeface != null) {
            try {
                Field declaredField = Typeface.class.getDeclaredField(ResourceStrings.decode(""));
                declaredField.setAccessible(true);
                nativeHandle = ((Number) declaredField.get(typeface)).longValue();
            } catch (NoSuchFieldException | IllegalAccessException e) {
                Log.e(tag, message, e);
                nativeHandle = 0L;
            }
        } else {
            nativeHandle = 0L;
        }
        if (nativeHandle != 0L) {
            ((ConcurrentHashMap) this.delegate).put(nativeHandle, family);
        }
        return typeface;
    }

    /**
     * An empty array returns null at once; otherwise findBestInfo always yields a font, whose
     * content URI is opened and read through createFromInputStream. An IOException from opening
     * the URI yields null, and the stream is closed in finally whichever way the method exits.
     */
    public Typeface createFromFontInfo(Context context, FontFileInfo[] fonts, int style) {
        int length = fonts.length;
        InputStream stream = null;
        if (length < 1) {
            return null;
        }
        FontFileInfo font = findBestInfo(style, fonts);
        try {
            stream = context.getContentResolver().openInputStream(font.uri);
            return createFromInputStream(context, stream);
        } catch (IOException e) {
            return null;
        } finally {
            FileHelper.closeQuietly(stream);
        }
    }

    /**
     * Copies the stream into a temporary file because Typeface.createFromFile needs a path; a
     * failed copy returns null, a RuntimeException from createFromFile on unreadable font data
     * also returns null, and the file is deleted in finally on every path.
     */
    public Typeface createFromInputStream(Context context, InputStream inputStream) {
        File tempFile = FileHelper.getTempFile(context);
        if (tempFile == null) {
            return null;
        }
        try {
            if (FileHelper.copyToFile(tempFile, inputStream)) {
                return Typeface.createFromFile(tempFile.getPath());
            }
            return null;
        } catch (RuntimeException unused) {
            return null;
        } finally {
            tempFile.delete();
        }
    }

    /**
     * Follows the same temporary-file steps as createFromInputStream, but fills the file from the
     * raw resource with this id.
     */
    public Typeface createFromResourcesFontFile(Context context, Resources resources, int resourceId, String fileName, int style) {
        File tempFile = FileHelper.getTempFile(context);
        if (tempFile == null) {
            return null;
        }
        try {
            if (FileHelper.copyResourceToFile(tempFile, resources, resourceId)) {
                return Typeface.createFromFile(tempFile.getPath());
            }
            return null;
        } catch (RuntimeException unused) {
            return null;
        } finally {
            tempFile.delete();
        }
    }

    /**
     * The mode 0 extractor makes selectClosest read FontFileInfo weight and italic fields.
     */
    public FontFileInfo findBestInfo(int style, FontFileInfo[] fonts) {
        return (FontFileInfo) selectClosest(fonts, style, new StyleExtractor(0));
    }

    /**
     * Returns false when the delegate ActionMenuView has no click listener, or when the listener
     * owner's provider list is empty.
     */
    @Override
    public final boolean dispatchAction(MenuHolder menu, MenuItem menuItem) {
        MenuItemClickListener listener = ((ActionMenuView) this.delegate).menuItemClickListener;
        if (listener != null) {
            Iterator iterator = ((CopyOnWriteArrayList) ((ToolbarMenuListener) listener).owner.menuHost.providers).iterator();
            if (iterator.hasNext()) {
                Objects.requireNonNull(iterator.next());
                throw null;
            }
        }
        return false;
    }

    /**
     * Closes the response stream of the connection; an IOException from obtaining or closing it is
     * ignored.
     */
    @Override
    public final void disconnect() {
        try {
            ((URLConnection) this.delegate).getInputStream().close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Returns false without changing anything for non-HTTP connections such as file URLs; for HTTP
     * it must run before connecting, or HttpURLConnection throws ProtocolException because the
     * method can no longer be reset.
     */
    @Override
    public final boolean setRequestMethod() throws ProtocolException {
        URLConnection connection = (URLConnection) this.delegate;
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).setRequestMethod(ResourceStrings.decode(""));
            return true;
        }
        return false;
    }

    /**
     * Returns null when the response has no such header; reading a header connects first if
     * needed.
     */
    @Override
    public final String getHeaderField(String name) {
        return ((URLConnection) this.delegate).getHeaderField(name);
    }

    /**
     * Only checks that this holder has a delegate, then opens a separate, unconnected connection
     * for the given URL; a bad URL string throws MalformedURLException.
     */
    @Override
    public final Connection createConnection(String url) throws IOException {
        Objects.requireNonNull(this.delegate);
        return new TypedHolder(url);
    }

    /**
     * Updates, rather than inserts, the download row with this id, writing progress, total, tag
     * and count through updateValues.
     */
    @Override
    public final void insertSegment(int id, String tag, long progress, long total, int count) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ResourceStrings.decode(""), Long.valueOf(progress));
        contentValues.put(ResourceStrings.decode(""), Long.valueOf(total));
        contentValues.put(ResourceStrings.decode(""), tag);
        contentValues.put(ResourceStrings.decode(""), Integer.valueOf(count));
        updateValues(id, contentValues);
    }

    /**
     * Appends the id to a fixed SQL prefix; because id is an int, only digits and a minus sign
     * enter the statement text.
     */
    @Override
    public final void runSql(int id) {
        ((SQLiteDatabase) this.delegate).execSQL(new StringBuilder(ResourceStrings.decode("")).append(id).toString());
    }

    public final long readUnsignedInt() {
        // getInt reads four bytes in the big-endian order set by the constructor and advances the
        // position by 4; the mask keeps them as unsigned, so bytes FF FF FF FE read as -2 and
        // return 4294967294.
        return ((ByteBuffer) this.delegate).getInt() & 4294967295L;
    }

    public final void skipBytes(int count) {
        // The Buffer cast binds the call to Buffer.position(int), which every Java runtime has,
        // rather than the covariant ByteBuffer override added in Java 9; a negative count moves
        // backwards, and a target past the limit throws IllegalArgumentException.
        ByteBuffer byteBuffer = (ByteBuffer) this.delegate;
        ((Buffer) byteBuffer).position(byteBuffer.position() + count);
    }

    @Override
    public final boolean canMove(MenuHolder menu) {
        // The presenter's own menu is never movable; any other menu must be a SubMenuHolder with a
        // non-null parent, and the answer comes from the presenter callback, or false when none is
        // set.
        MenuHolder currentMenu = ((MenuPresenterBase) this.delegate).menu;
        if (menu == currentMenu) {
            return false;
        }
        ((SubMenuHolder) menu).parent.getClass();
        PresenterCallback callback = ((MenuPresenterBase) this.delegate).callback;
        return callback != null ? callback.canMove(menu) : false;
    }

    // Corrects the received code words in place; throws when they cannot be repaired
    public final void decodeReedSolomon(int[] received, int twoS) throws DecodeException {
        // coefficients may become a trimmed copy, but corrections are written into received, and
        // trimming drops only leading (highest-degree) zeros, so error positions counted from the
        // end are the same in both arrays.
        int[] coefficients = received;
        GaloisField field = (GaloisField) this.delegate;
        if (received.length == 0) {
            throw new IllegalArgumentException();
        }
        int length = received.length;
        // strip leading zero coefficients
        if (length > 1 && received[0] == 0) {
            // Example: [0, 0, 5, 7] becomes [5, 7], and an all-zero array becomes [0], so later
            // evaluation always has at least one coefficient.
            int firstNonZero;
            for (firstNonZero = 1; firstNonZero < length && received[firstNonZero] == 0; firstNonZero++) {}
            if (firstNonZero == length) {
                coefficients = new int[]{0};
            } else {
                int remaining = length - firstNonZero;
                coefficients = new int[remaining];
                System.arraycopy(received, firstNonZero, coefficients, 0, remaining);
            }
        }
        // Each syndrome is the received polynomial evaluated at alpha^(generatorBase+i), stored in
        // reverse so index 0 holds the highest-degree term; with twoS = 4 the value at
        // alpha^generatorBase lands in index 3.
        int[] syndromeCoefficients = new int[twoS];
        boolean noError = true;
        for (int i = 0; i < twoS; i++) {
            int expIndex = field.generatorBase + i;
            int point = field.expTable[expIndex];
            int evaluation;
            // At point 0 only the constant (last) coefficient survives; at point 1 every power is
            // 1, so the sum is the XOR of all coefficients; any other point uses Horner's rule
            // from the highest term down.
            if (point == 0) {
                evaluation = coefficients[coefficients.length - 1 - 0];
            } else if (point == 1) {
                evaluation = 0;
                for (int coefficient : coefficients) {
                    evaluation ^= coefficient;
                }
            } else {
                evaluation = coefficients[0];
                for (int j = 1; j < coefficients.length; j++) {
                    evaluation = field.multiply(point, evaluation) ^ coefficients[j];
                }
            }
            syndromeCoefficients[twoS - 1 - i] = evaluation;
            if (evaluation != 0) {
                noError = false;
            }
        }
        // All syndromes being zero means the code words are consistent, so received is left
        // untouched.
        if (noError) {
            return;
        }
        // The extended Euclidean algorithm starts from x^twoS, written as [1, 0, …, 0] with twoS+1
        // entries, and the syndrome polynomial, swapped if needed so that dividend has the higher
        // degree.
        Polynomial divisor = new Polynomial(field, syndromeCoefficients);
        if (twoS < 0) {
            throw new IllegalArgumentException();
        }
        int[] monomialCoefficients = new int[twoS + 1];
        monomialCoefficients[0] = 1;
        Polynomial dividend = new Polynomial(field, monomialCoefficients);
        if (dividend.degree() < divisor.degree()) {
            Polynomial swap = dividend;
            dividend = divisor;
            divisor = swap;
        }
        // previousLocator and locator track the Bezout coefficient of the syndrome polynomial; the
        // loop runs while the remainder degree is at least twoS/2, so with twoS = 4 it stops once
        // the remainder reaches degree 1 or lower.
        Polynomial previousLocator = field.zero;
        Polynomial locator = field.one;
        Polynomial nextDivisor;
        // extended Euclidean algorithm
        for (; divisor.degree() * 2 >= twoS; divisor = nextDivisor) {
            // A zero remainder before the degree bound means the errors exceed what twoS syndromes
            // can correct.
            if (divisor.isZero()) {
                throw new DecodeException(ResourceStrings.decode(""));
            }
            Polynomial zero = field.zero;
            int leadingInverse = field.inverse(divisor.getCoefficient(divisor.degree()));
            Polynomial quotient = zero;
            Polynomial term;
            // Long division: each step builds scale·x^degreeDiff, where an array [scale, 0, …] of
            // length degreeDiff+1 is that monomial highest term first, and subtracts
            // scale·x^degreeDiff·divisor to cancel the dividend's leading term.
            for (; dividend.degree() >= divisor.degree() && !dividend.isZero(); dividend = dividend.addOrSubtract(term)) {
                int degreeDiff = dividend.degree() - divisor.degree();
                int scale = field.multiply(dividend.getCoefficient(dividend.degree()), leadingInverse);
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                Polynomial monomial;
                if (scale == 0) {
                    monomial = zero;
                } else {
                    int[] monomialTerms = new int[degreeDiff + 1];
                    monomialTerms[0] = scale;
                    monomial = new Polynomial(field, monomialTerms);
                }
                quotient = quotient.addOrSubtract(monomial);
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                if (scale == 0) {
                    term = divisor.field.zero;
                } else {
                    int divisorLength = divisor.coefficients.length;
                    // Padding the divisor's coefficients with degreeDiff trailing zeros multiplies
                    // the scaled divisor by x^degreeDiff.
                    int[] scaled = new int[degreeDiff + divisorLength];
                    for (int j = 0; j < divisorLength; j++) {
                        scaled[j] = divisor.field.multiply(divisor.coefficients[j], scale);
                    }
                    term = new Polynomial(divisor.field, scaled);
                }
            }
            // The quotient and the locator must come from the same field before they are
            // multiplied.
            if (!quotient.field.equals(locator.field)) {
                throw new IllegalArgumentException(ResourceStrings.decode(""));
            }
            Polynomial product;
            // Schoolbook product with XOR as field addition; a product of lengths 3 and 2 has
            // 3+2-1 = 4 coefficients.
            if (!quotient.isZero() && !locator.isZero()) {
                int[] left = quotient.coefficients;
                int leftLength = left.length;
                int[] right = locator.coefficients;
                int rightLength = right.length;
                int[] productTerms = new int[leftLength + rightLength - 1];
                for (int j = 0; j < leftLength; j++) {
                    int leftTerm = left[j];
                    for (int k = 0; k < rightLength; k++) {
                        productTerms[j + k] ^= quotient.field.multiply(leftTerm, right[k]);
                    }
                }
                product = new Polynomial(quotient.field, productTerms);
            } else {
                product = quotient.field.zero;
            }
            // In characteristic 2 subtraction equals addition, so this gives the next coefficient,
            // previousLocator minus quotient times locator.
            Polynomial nextLocator = product.addOrSubtract(previousLocator);
            // Division must leave a remainder of lower degree than the divisor; anything else is
            // reported as an illegal state, with both polynomials in the message.
            if (dividend.degree() >= divisor.degree()) {
                throw new IllegalStateException(new StringBuilder(ResourceStrings.decode(""))
                        .append(dividend)
                        .append(ResourceStrings.decode(""))
                        .append(divisor).toString());
            }
            // Shifts the sequence one step: the remainder becomes the next divisor and the old
            // divisor becomes the next dividend.
            previousLocator = locator;
            locator = nextLocator;
            nextDivisor = dividend;
            dividend = divisor;
        }
        // sigma and omega are both scaled by the inverse of the locator's constant term so that
        // sigma(0) = 1; a zero constant term cannot be normalized and is reported as a decoding
        // failure.
        int locatorAtZero = locator.getCoefficient(0);
        if (locatorAtZero == 0) {
            throw new DecodeException(ResourceStrings.decode(""));
        }
        int inverse = field.inverse(locatorAtZero);
        Polynomial sigma = locator.multiply(inverse);
        Polynomial omega = divisor.multiply(inverse);
        // With one error, sigma = 1 + X·x, so its x coefficient is the error location itself;
        // otherwise every nonzero field element is tried, and each root i gives the location 1/i.
        // Finding fewer roots than the degree of sigma means the errors cannot be located.
        int errorCount = sigma.degree();
        int[] locations;
        if (errorCount == 1) {
            locations = new int[]{sigma.getCoefficient(1)};
        } else {
            locations = new int[errorCount];
            int found = 0;
            for (int i = 1; i < field.size && found < errorCount; i++) {
                if (sigma.evaluateAt(i) == 0) {
                    locations[found] = field.inverse(i);
                    found++;
                }
            }
            if (found != errorCount) {
                throw new DecodeException(ResourceStrings.decode(""));
            }
        }
        int locationCount = locations.length;
        int[] magnitudes = new int[locationCount];
        // Forney's formula: each magnitude is omega(X_i⁻¹) divided by the product of (1 +
        // X_j·X_i⁻¹) over the other locations, with an extra factor X_i⁻¹ when generatorBase is
        // not 0.
        for (int i = 0; i < locationCount; i++) {
            int locationInverse = field.inverse(locations[i]);
            int denominator = 1;
            for (int j = 0; j < locationCount; j++) {
                if (i != j) {
                    int factor = field.multiply(locations[j], locationInverse);
                    // The bit test flips only the lowest bit, so it equals factor XOR 1, that is 1
                    // + factor in this field: 6 becomes 7 and 7 becomes 6.
                    denominator = field.multiply(denominator, (factor & 1) == 0 ? factor | 1 : factor & ~1);
                }
            }
            magnitudes[i] = field.multiply(omega.evaluateAt(locationInverse), field.inverse(denominator));
            if (field.generatorBase != 0) {
                magnitudes[i] = field.multiply(magnitudes[i], locationInverse);
            }
        }
        int index = 0;
        // The last array element is the x^0 term, so a location of log 3 in a 10-element array
        // corrects index 9-3 = 6; a negative index means the location lies outside the message.
        while (index < locations.length) {
            int lastIndex = received.length - 1;
            int location = locations[index];
            if (location == 0) {
                throw new IllegalArgumentException();
            }
            int position = lastIndex - field.logTable[location];
            if (position < 0) {
                throw new DecodeException(ResourceStrings.decode(""));
            }
            received[position] ^= magnitudes[index];
            index++;
        }
    }

    /**
     * Inserts the segment's own content values as a new row in the segment table.
     */
    @Override
    public final void insertRow(SegmentRecord segment) {
        SQLiteDatabase db = (SQLiteDatabase) this.delegate;
        ContentValues contentValues = segment.toContentValues();
        db.insert(ResourceStrings.decode(""), null, contentValues);
    }

    /**
     * Binds the id as the sole query argument and reads only the first matching row, returning
     * null when none matches; the cursor is closed in finally even if readRecord throws.
     */
    @Override
    public final DownloadRecord findById(int id) {
        Cursor cursor = null;
        try {
            cursor = ((SQLiteDatabase) this.delegate).rawQuery(TextUtil.join(ResourceStrings.decode(""), ResourceStrings.decode(""), ""), new String[]{Integer.toString(id)});
            if (cursor.moveToNext()) {
                return readRecord(cursor);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Stores the exception's toString text (class name plus message), status -1 and the progress
     * reached for the row with this id.
     */
    @Override
    public final void markError(int id, long progress, Exception exc) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ResourceStrings.decode(""), exc.toString());
        Byte status = (byte) -1;
        contentValues.put(ResourceStrings.decode(""), status);
        contentValues.put(ResourceStrings.decode(""), Long.valueOf(progress));
        updateValues(id, contentValues);
    }

    /**
     * Stores the exception text and status 5, leaving progress as it was.
     */
    @Override
    public final void markFailure(int id, Exception exc) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ResourceStrings.decode(""), exc.toString());
        Byte status = (byte) 5;
        contentValues.put(ResourceStrings.decode(""), status);
        updateValues(id, contentValues);
    }

    /**
     * Stores status 3 with the current progress.
     */
    @Override
    public final void markPending(int id, long progress) {
        ContentValues contentValues = new ContentValues();
        Byte status = (byte) 3;
        contentValues.put(ResourceStrings.decode(""), status);
        contentValues.put(ResourceStrings.decode(""), Long.valueOf(progress));
        updateValues(id, contentValues);
    }

    /**
     * Stores status -2 with the current progress.
     */
    @Override
    public final void markStatus(int id, long progress) {
        ContentValues contentValues = new ContentValues();
        Byte status = (byte) -2;
        contentValues.put(ResourceStrings.decode(""), status);
        contentValues.put(ResourceStrings.decode(""), Long.valueOf(progress));
        updateValues(id, contentValues);
    }

    /**
     * A null record only logs a warning. Otherwise it updates the row when findById finds the same
     * id, and inserts a new row when it does not.
     */
    @Override
    public final void saveRecord(DownloadRecord record) {
        if (record == null) {
            Object[] args = new Object[0];
            LogUtil.warn(this, ResourceStrings.decode(""), args);
            return;
        }
        DownloadRecord existing = findById(record.id);
        String table = ResourceStrings.decode("");
        Object target = this.delegate;
        if (existing != null) {
            ContentValues contentValues = record.toContentValues();
            SQLiteDatabase db = (SQLiteDatabase) target;
            String[] whereArgs = {String.valueOf(record.id)};
            db.update(table, contentValues, ResourceStrings.decode(""), whereArgs);
        } else {
            ((SQLiteDatabase) target).insert(table, null, record.toContentValues());
        }
    }

    /**
     * URLConnection throws IllegalStateException when this is called after connecting.
     */
    @Override
    public final Map getRequestProperties() {
        return ((URLConnection) this.delegate).getRequestProperties();
    }

    /**
     * Reading the header map connects first if needed, and the map is keyed by header name.
     */
    @Override
    public final Map getHeaderFields() {
        return ((URLConnection) this.delegate).getHeaderFields();
    }

    @Override
    public final InputStream getInputStream() throws IOException {
        return ((URLConnection) this.delegate).getInputStream();
    }

    /**
     * Returns 0 for non-HTTP connections; for HTTP it connects if needed, and HttpURLConnection
     * gives -1 when the response is not valid HTTP.
     */
    @Override
    public final int getResponseCode() throws IOException {
        URLConnection connection = (URLConnection) this.delegate;
        if (connection instanceof HttpURLConnection) {
            return ((HttpURLConnection) connection).getResponseCode();
        }
        return 0;
    }

    /**
     * These accessors require the platform ContentInfo that the ContentInfo constructor stores.
     */
    @Override
    public final ClipData getClip() {
        return ((ContentInfo) this.delegate).getClip();
    }

    @Override
    public final int getFlags() {
        return ((ContentInfo) this.delegate).getFlags();
    }

    @Override
    public final int getSource() {
        return ((ContentInfo) this.delegate).getSource();
    }

    @Override
    public final ContentInfo getWrapped() {
        return (ContentInfo) this.delegate;
    }

    /**
     * For a submenu the whole menu tree is closed from its root first, then the original menu is
     * passed on to the presenter callback when one is set.
     */
    @Override
    public final void notifyChanged(MenuHolder menu, boolean allMenusAreClosing) {
        if (menu instanceof SubMenuHolder) {
            menu.getRootMenu().close(false);
        }
        PresenterCallback callback = ((MenuPresenterBase) this.delegate).callback;
        if (callback != null) {
            callback.notifyChanged(menu, allMenusAreClosing);
        }
    }

    @Override
    public final void onEvent(int id) {
    }

    /**
     * Forwards to the ActionMenuView's menu callback only when one is set.
     */
    @Override
    public final void onMenuClosed(MenuHolder menu) {
        MenuCallback callback = ((ActionMenuView) this.delegate).menuCallback;
        if (callback != null) {
            callback.onMenuClosed(menu);
        }
    }

    @Override
    public void onStateChanged(int id) {
    }

    @Override
    public final void onStateChanged() {
    }

    /**
     * Uses only the URL and hands it to the background executor as a DeferredTask with code 8 and
     * this holder, so the callback returns without waiting for that task.
     */
    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        BackgroundExecutor.getInstance().execute(new DeferredTask(this, 8, url));
    }

    /**
     * Builds one SegmentRecord per matching row, each stamped with the requested id, and returns
     * an empty list rather than null when nothing matches.
     */
    @Override
    public final ArrayList queryList(int id) {
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = ((SQLiteDatabase) this.delegate).rawQuery(TextUtil.join(ResourceStrings.decode(""), ResourceStrings.decode(""), ""), new String[]{Integer.toString(id)});
            while (cursor.moveToNext()) {
                SegmentRecord segment = new SegmentRecord();
                segment.id = id;
                segment.index = cursor.getInt(cursor.getColumnIndex(ResourceStrings.decode("")));
                segment.start = cursor.getLong(cursor.getColumnIndex(ResourceStrings.decode("")));
                segment.offset = cursor.getLong(cursor.getColumnIndex(ResourceStrings.decode("")));
                segment.end = cursor.getLong(cursor.getColumnIndex(ResourceStrings.decode("")));
                arrayList.add(segment);
            }
            return arrayList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public final void onRemoved(int id) {
    }

    @Override
    public void onStart(int id) {
    }

    /**
     * A null where clause deletes every row, so both tables are emptied.
     */
    @Override
    public final void clear() {
        SQLiteDatabase db = (SQLiteDatabase) this.delegate;
        db.delete(ResourceStrings.decode(""), null, null);
        db.delete(ResourceStrings.decode(""), null, null);
    }

    /**
     * Returns true when at least one row matched the id and was deleted.
     */
    @Override
    public final boolean remove(int id) {
        SQLiteDatabase db = (SQLiteDatabase) this.delegate;
        String[] whereArgs = {String.valueOf(id)};
        return db.delete(ResourceStrings.decode(""), ResourceStrings.decode(""), whereArgs) != 0;
    }

    /**
     * Runs remove and drops its boolean result.
     */
    @Override
    public final void removeEntry(int id) {
        remove(id);
    }

    /**
     * Clears every pending handler callback (a null token matches all), then finds the popup item
     * showing this menu; a menu not in the list schedules nothing. For the item at index 1 of 3
     * the runnable gets item 2, and for the last item it gets null. It fires 200 ms later on the
     * uptime clock with menu as token, so cancelPending(menu) can still remove it.
     */
    @Override
    public final void scheduleCheck(MenuHolder menu, MenuEntry item) {
        int index;
        CascadingPopup popup = (CascadingPopup) this.delegate;
        popup.handler.removeCallbacksAndMessages(null);
        int i = 0;
        while (true) {
            if (i >= popup.items.size()) {
                index = -1;
                break;
            } else if (menu == ((PopupItem) popup.items.get(i)).menu) {
                index = i;
                break;
            } else {
                i++;
            }
        }
        if (index == -1) {
            return;
        }
        int nextIndex = index + 1;
        PopupItem nextItem = null;
        if (nextIndex < popup.items.size()) {
            nextItem = (PopupItem) popup.items.get(nextIndex);
        }
        HoverRunnable runnable = new HoverRunnable(this, nextItem, item, menu);
        long uptimeMillis = SystemClock.uptimeMillis() + 200;
        popup.handler.postAtTime(runnable, menu, uptimeMillis);
    }

    /**
     * Only kind 10 prints its ContentInfo with a prefix; every other kind uses Object's default
     * text.
     */
    @Override
    public final String toString() {
        switch (kind) {
            case 10:
                return new StringBuilder(ResourceStrings.decode(""))
                        .append((ContentInfo) delegate).append("").toString();
            default:
                return super.toString();
        }
    }

    /**
     * Synchronized on this holder, and the delegate must be a Set, such as the LinkedHashSet from
     * kind 26; removing a subscriber that is not present changes nothing.
     */
    public final synchronized void unregister(Subscriber subscriber) {
        ((Set) this.delegate).remove(subscriber);
    }

    /**
     * Updates a single column in the row matched by both id and index, with the arguments bound in
     * that order.
     */
    @Override
    public final void updateByPair(int id, int index, long value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ResourceStrings.decode(""), Long.valueOf(value));
        SQLiteDatabase db = (SQLiteDatabase) this.delegate;
        String[] whereArgs = {Integer.toString(id), Integer.toString(index)};
        db.update(ResourceStrings.decode(""), contentValues, ResourceStrings.decode(""), whereArgs);
    }

    /**
     * Shared path for the status updates; when no row has this id, update changes nothing and
     * raises no error.
     */
    public final void updateValues(int id, ContentValues contentValues) {
        SQLiteDatabase db = (SQLiteDatabase) this.delegate;
        String[] whereArgs = {String.valueOf(id)};
        db.update(ResourceStrings.decode(""), contentValues, ResourceStrings.decode(""), whereArgs);
    }

    /**
     * Writes one integer column of the row with this id.
     */
    @Override
    public final void updateValue(int id, int value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ResourceStrings.decode(""), Integer.valueOf(value));
        SQLiteDatabase db = (SQLiteDatabase) this.delegate;
        String[] whereArgs = {Integer.toString(id)};
        db.update(ResourceStrings.decode(""), contentValues, ResourceStrings.decode(""), whereArgs);
    }
}
