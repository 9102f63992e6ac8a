/*
 * Exercises TypedHolder in each role its constructor selects: a Reed–Solomon decoder, the typeface
 * maker behind TypefaceCache, an HTTP connection wrapper, a byte-buffer reader, a ContentInfo
 * wrapper, and menu and popup callbacks. Each test wraps a real Android or library object under
 * Robolectric, calls the holder and checks the effect on that object or on shared static state
 * such as TypefaceCache.cache. The HTTP test uses a local server from ScreenTest, and the menu
 * test advances the main looper with idle to observe delayed work.
 */
package app.store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.*;
import android.view.ContentInfo;

import androidx.appcompat.widget.ActionMenuView;
import androidx.core.content.FileProvider;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.ProtocolException;
import java.nio.*;
import java.nio.file.Files;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.R;
import app.browser.BrowserActivity;
import app.browser.ScreenTest;
import codec.DecodeException;
import codec.GaloisField;
import fontres.*;
import fonts.FontFileInfo;
import graphics.TypefaceCache;
import menu.*;
import util.CompatHelper;
import widget.MenuPresenterBase;

@RunWith(RobolectricTestRunner.class)
public class TypedHolderTest extends ScreenTest {
    @Test
    public void reedSolomonCorrectsUpToHalfTheCheckSymbols() throws Exception {
        // Symbols 1 to 19 hold data and symbol 0 stays 0; encode writes 10 check symbols into 20
        // to 29. For i = 7 the data symbol is 259 % 256 = 3.
        int[] word = new int[30];
        for (int i = 1; i < 20; i++) {
            word[i] = i * 37 % 256;
        }
        new ReedSolomonEncoder(GenericGF.QR_CODE_FIELD_256).encode(word, 10);
        // Decoding the zxing output restores the word only if GaloisField.DEFAULT matches the
        // QR_CODE_FIELD_256 used to encode it.
        TypedHolder decoder = new TypedHolder(0, GaloisField.DEFAULT);
        for (int errors : new int[]{1, 5}) {
            // Each round corrupts a fresh copy. With 5 errors the hits land on 2, 8, 14, 20 and
            // 26, so two fall on check symbols; masks 0x5a + i are never zero, so every hit
            // changes its symbol.
            int[] received = word.clone();
            for (int i = 0; i < errors; i++) {
                received[i * 6 + 2] ^= 0x5a + i;
            }
            // The repair happens in place on received.
            decoder.decodeReedSolomon(received, 10);
            assertArrayEquals(word, received);
        }
        int[] received = word.clone();
        // 8 errors at 0, 3, …, 21 exceed the 10 / 2 = 5 that 10 check symbols can fix, so decoding
        // must throw.
        for (int i = 0; i < 8; i++) {
            received[i * 3] ^= 0x33 + i;
        }
        assertThrows(DecodeException.class, () -> decoder.decodeReedSolomon(received, 10));
    }

    @Test
    public void fontsPickTheClosestStyleAndMakeCachedTypefaces() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A font from Robolectric's runtime, offered by the app's file provider
        File font = new File(context.getFilesDir(), "clock.ttf");
        try (InputStream in = getClass().getResourceAsStream("/fonts/AndroidClock.ttf")) {
            Files.copy(in, font.toPath());
        }
        Uri uri = FileProvider.getUriForFile(context, font, "app.browser");
        // Regular 400, bold 700 and italic 400 entries, all on the same file.
        FontFileInfo[] infos = {new FontFileInfo(uri, 400, false), new FontFileInfo(uri, 700, false), new FontFileInfo(uri, 400, true)};
        TypedHolder impl = TypefaceCache.impl;
        assertSame(infos[1], impl.findBestInfo(Typeface.BOLD, infos));
        assertSame(infos[2], impl.findBestInfo(Typeface.ITALIC, infos));
        assertNotNull(impl.createFromFontInfo(context, infos, Typeface.NORMAL));
        // A Uri to the missing file clock.ttfx gives null, not an exception.
        assertNull(impl.createFromFontInfo(context, new FontFileInfo[]{new FontFileInfo(Uri.fromFile(new File(font + "x")), 400, false)}, 0));
        // Neither the successful nor the failed load leaves a copy in the cache directory.
        assertEquals(0, context.getCacheDir().list().length);
        // The app has no font resource and Robolectric's Typeface reads no font data: the icon is the raw file
        int id = R.drawable.dialog_icon;
        FontFamilyEntries family = new FontFamilyEntries(new FontFileEntry[]{new FontFileEntry("a", 300, true, id), new FontFileEntry("b", 700, false, id)});
        Typeface typeface = impl.createFromResourceEntry(context, family, context.getResources(), Typeface.BOLD);
        // BOLD picks "b", stored under the createKey layout: package app.browser, file b, 0, the
        // id, style 1 (Typeface.BOLD).
        assertSame(typeface, TypefaceCache.cache.get("app.browser-b-0-" + id + "-1"));
        // The native handle's field name is hidden (blank): the family is not kept
        assertTrue(((Map<?, ?>) impl.delegate).isEmpty());
    }

    // DownloadTest reads a body, a header field and disconnects through this wrapper
    @Test
    public void connectionWrapperSendsHeadersAndReadsTheAnswer() throws Exception {
        // The handler copies the request's Test header into an Echo response header and answers
        // 201 with no body (length -1).
        HttpServer server = server();
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Echo", exchange.getRequestHeaders().getFirst("Test"));
            exchange.sendResponseHeaders(201, -1);
            exchange.close();
        });
        TypedHolder connection = new TypedHolder("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        connection.addHeader("Test", "42");
        assertEquals(List.of("42"), connection.getRequestProperties().get("Test"));
        // The method name is hidden (blank), which HttpURLConnection refuses
        assertThrows(ProtocolException.class, connection::setRequestMethod);
        connection.connect();
        assertEquals(201, connection.getResponseCode());
        // The echoed value shows the header really went out on the request.
        assertEquals(List.of("42"), connection.getHeaderFields().get("Echo"));
        server.stop(0);
    }

    @Test
    public void bufferAndContentInfoWrappers() {
        TypedHolder reader = new TypedHolder(ByteBuffer.wrap(new byte[]{1, 2, 3, -1, -1, -1, -2}).order(ByteOrder.LITTLE_ENDIAN));
        reader.skipBytes(3);
        // After skipping three bytes, ff ff ff fe taken high byte first is 0xfffffffe, returned as
        // a long so it stays positive.
        assertEquals(0xfffffffeL, reader.readUnsignedInt());
        ClipData clip = ClipData.newPlainText("l", "t");
        TypedHolder info = new TypedHolder(new ContentInfo.Builder(clip, ContentInfo.SOURCE_APP).setFlags(1).build());
        assertEquals(List.of(clip, 1, ContentInfo.SOURCE_APP), List.of(info.getClip(), info.getFlags(), info.getSource()));
    }

    @Test
    public void menuCallbacksReachTheirCallbacks() {
        MenuHolder root = new MenuHolder();
        SubMenuHolder sub = new SubMenuHolder(root);
        List<MenuHolder> seen = new ArrayList<>();
        MenuPresenterBase presenter = new MenuPresenterBase();
        presenter.menu = root;
        // ArrayList.add always returns true, so a false answer from canMove means this callback
        // was never asked.
        presenter.callback = new PresenterCallback() {
            public boolean canMove(MenuHolder menu) {
                return seen.add(menu);
            }

            public void notifyChanged(MenuHolder menu, boolean all) {
                seen.add(menu);
            }
        };
        TypedHolder callback = new TypedHolder(0, presenter);
        // For the presenter's own root menu the wrapper answers false without calling the
        // callback; seen stays empty.
        assertFalse(callback.canMove(root));
        assertTrue(callback.canMove(sub));
        // Closes the presenter's root menu and hands sub to the callback, giving seen its second
        // entry.
        callback.notifyChanged(sub, false);
        assertTrue(root.closed);
        ActionMenuView view = new ActionMenuView();
        view.menuCallback = seen::add;
        // Forwards onMenuClosed to view.menuCallback, which adds root.
        new TypedHolder(0, view).onMenuClosed(root);
        assertEquals(List.of(sub, sub, root), seen);

        CascadingPopup popup = new CascadingPopup();
        MenuHolder next = new MenuHolder();
        popup.items.add(new PopupItem(root));
        popup.items.add(new PopupItem(next));
        TypedHolder hover = new TypedHolder(0, popup);
        hover.scheduleCheck(root, new MenuEntry());
        // The check fires at exactly 200 ms: next is still open at 199 and closed one millisecond
        // later.
        idle(199);
        assertFalse(next.closed);
        idle(1);
        assertTrue(next.closed);
        next.closed = false;
        hover.scheduleCheck(root, new MenuEntry());
        // Cancelling removes the scheduled check, so even after 300 ms next stays open.
        hover.cancelPending(root, null);
        idle(300);
        assertFalse(next.closed);
    }

    @Test
    public void compatHelperRequestsAndSetsTextDirection() {
        BrowserActivity activity = start();
        CompatHelper.requestPermissions(activity, new String[]{Manifest.permission.CAMERA});
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        StaticLayout.Builder builder = StaticLayout.Builder.obtain("ab", 0, 2, new TextPaint(), 100);
        CompatHelper.applyTextDirection(builder, TextDirectionHeuristics.RTL);
        assertEquals(Layout.DIR_RIGHT_TO_LEFT, builder.build().getParagraphDirection(0));
    }
}
