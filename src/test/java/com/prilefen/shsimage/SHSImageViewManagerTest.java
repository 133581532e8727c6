/*
 * Robolectric tests that drive SHSImageViewManager the way React Native does and read back,
 * through JavaScriptSide, the events sent to JS. Each view is created under tag 7 and laid out.
 * Props are set on it, and the main looper is idled until Glide's load reports its end. The tests
 * check the event order for a good file, a missing file and a blank or unknown uri, how source and
 * cacheControl become Glide RequestOptions, and how resizeMode maps to ScaleType. Glide is torn
 * down after each test, so no cache or request carries over.
 */
package com.prilefen.shsimage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView.ScaleType;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.ThumbnailRequestCoordinator;
import com.bumptech.glide.signature.ApplicationVersionSignature;
import com.facebook.react.bridge.*;
import com.facebook.react.uimanager.ThemedReactContext;
import com.prilefen.youpin.MainActivity;
import com.prilefen.youpin.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.*;
import java.util.*;

import reactnative.jvm.JavaScriptSide;

/** Job 12: JavaScript's <SHSImageView source resizeMode on…> through SHSImageViewManager and Glide. */
@RunWith(RobolectricTestRunner.class)
public class SHSImageViewManagerTest {
    /**
     * ICON is the name of a drawable resource in the app, used as the placeholder and the
     * thumbnail.
     */
    private static final String START = "onSHSImageLoadStart", SUCCESS = "onSHSImageLoadSuccess",
            ERROR = "onSHSImageLoadError", END = "onSHSImageLoadEnd", ICON = "prilefen_login_wechat";
    private SHSImageViewManager manager;
    private ThemedReactContext context;

    @Before
    public void setUp() {
        // MainActivity is launched first so that ThemedReactContext has a real activity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactApplicationContext app = JavaScriptSide.start();
        // The manager comes from the package's view managers, as React Native would obtain it; the
        // cast expects the first entry to be SHSImageViewManager.
        manager = (SHSImageViewManager) new SHSImageViewPackage().createViewManagers(app).get(0);
        context = new ThemedReactContext(app, activity);
        // Drops events recorded during startup, so each test sees only its own.
        JavaScriptSide.clearEvents();
    }

    @After
    public void tearDown() {
        // Resets Glide's singleton, including its caches and threads, so one test's loads cannot
        // satisfy the next test's loads.
        Glide.tearDown();
    }

    /** Writes a small PNG to the app's cache dir; returns its file uri. */
    static String png(Context context, String name) throws IOException {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 6 bitmap gives a small valid PNG; the quality of 100 has no effect because
            // PNG is lossless.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    /** As React Native's UIManager: created under its tag, then laid out. */
    private SHSImageView view() {
        SHSImageView view = manager.createView(7, context, null, null, null);
        // Gives the view a 40 by 40 size, so Glide's view target can measure it and start the
        // load.
        view.layout(0, 0, 40, 40);
        return view;
    }

    /** Events sent to JS for the view; with awaitEnd, idles the main looper until the end event (10 s at most). */
    private List<String> events(boolean awaitEnd) throws InterruptedException {
        // Waits at most 10 s for the end event.
        long deadline = System.currentTimeMillis() + 10_000;
        List<String> names = new ArrayList<>();
        do {
            // The first pass does not sleep; later passes wait 10 ms so that Glide's background
            // threads can post their results.
            Thread.sleep(names.isEmpty() ? 0 : 10);
            shadowOf(Looper.getMainLooper()).idle();
            // JavaScriptSide.events returns every event so far, so the list is rebuilt on each
            // pass instead of appended to.
            names.clear();
            for (JavaScriptSide.Event event : JavaScriptSide.events()) {
                assertEquals(7, (int) event.viewId);
                names.add(event.name);
            }
        } while (awaitEnd && !names.contains(END) && System.currentTimeMillis() < deadline);
        return names;
    }

    @Test
    public void fileImageLoadsIntoTheView() throws Exception {
        SHSImageView view = view();
        manager.setResizeMode(view, "contain");
        manager.setSource(view, JavaOnlyMap.of("uri", png(context, "a.png")));
        assertEquals(List.of(START, SUCCESS, END), events(true));
        assertNotNull(view.getDrawable());
        // contain maps to FIT_CENTER.
        assertEquals(ScaleType.FIT_CENTER, view.getScaleType());
        assertTrue(Glide.with(context) instanceof GlideRequests); // Glide's generated API
    }

    @Test
    public void missingFileShowsPlaceholderWithThumbnailThenErrors() throws Exception {
        SHSImageView view = view();
        String missing = Uri.fromFile(new File(context.getCacheDir(), "none.png")).toString();
        manager.setSource(view, JavaOnlyMap.of("uri", missing, "placeholder", ICON, "thumbnail", ICON));
        // The placeholder is already on the view right after setSource, before the looper has run.
        assertNotNull(view.getDrawable());
        // The view's Glide tag holds a ThumbnailRequestCoordinator, which shows that the thumbnail
        // request was set up together with the main request.
        assertTrue(view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) instanceof ThumbnailRequestCoordinator);
        // A failed load still sends end, after error.
        assertEquals(List.of(START, ERROR, END), events(true));
    }

    @Test
    public void blankUriClearsQuietlyAndUnknownDrawableOnlyErrors() throws Exception {
        SHSImageView view = view();
        manager.setSource(view, JavaOnlyMap.of("uri", png(context, "b.png")));
        // The third event of the first load is its end.
        assertEquals(END, events(true).get(2));
        JavaScriptSide.clearEvents();
        // A blank uri clears the view and sends no events at all, not even start.
        manager.setSource(view, JavaOnlyMap.of("uri", " "));
        assertEquals(List.of(), events(false));
        assertNull(view.getDrawable());
        // A resource name with no matching drawable sends only error, with no start and no end.
        manager.setSource(view, JavaOnlyMap.of("uri", "no_such_drawable"));
        assertEquals(List.of(ERROR), events(false));
    }

    private RequestOptions options(String uri, String cacheControl) {
        JavaOnlyMap source = JavaOnlyMap.of("uri", uri, "cacheControl", cacheControl, "placeholder", ICON);
        // Builds the options from the source map through the same converter the manager uses.
        return SHSImagePropConverter.getOptions(context, SHSImagePropConverter.getImageSource(context, source), source);
    }

    @Test
    public void sourceAndCacheControlGiveGlideOptions() {
        String file = "file:///c.png";
        // The same file uri with no cacheControl, with cacheOnly and with noCache.
        RequestOptions plain = options(file, null), cacheOnly = options(file, "cacheOnly"), noCache = options(file, "noCache");
        // No cacheControl: automatic disk caching, memory caching on, network allowed.
        assertEquals(DiskCacheStrategy.AUTOMATIC, plain.getDiskCacheStrategy());
        assertTrue(!plain.getOnlyRetrieveFromCache() && plain.isMemoryCacheable());
        // cacheOnly keeps both caches but refuses to fetch, so a miss fails the load.
        assertEquals(DiskCacheStrategy.AUTOMATIC, cacheOnly.getDiskCacheStrategy());
        assertTrue(cacheOnly.getOnlyRetrieveFromCache() && cacheOnly.isMemoryCacheable());
        // noCache turns off both the disk cache and the memory cache.
        assertEquals(DiskCacheStrategy.NONE, noCache.getDiskCacheStrategy());
        assertFalse(noCache.getOnlyRetrieveFromCache() || noCache.isMemoryCacheable());
        // An unknown cacheControl value is rejected with an exception rather than ignored.
        assertThrows(JSApplicationIllegalArgumentException.class, () -> options(file, "forever"));

        int icon = R.drawable.prilefen_login_wechat;
        assertEquals(icon, plain.getPlaceholderId());
        JavaOnlyMap source = JavaOnlyMap.of("uri", file, "thumbnail", ICON, "placeholder", ICON);
        SHSImageSource imageSource = SHSImagePropConverter.getImageSource(context, source);
        // The thumbnail's options carry no placeholder (id 0), even though the source has one.
        assertEquals(0, SHSImagePropConverter.getThumbnailOptions(context, imageSource, source).getPlaceholderId());
        // A thumbnail given as a resource name is resolved to an android.resource URI built from
        // the package name and the resource id.
        assertEquals(Uri.parse("android.resource://" + context.getPackageName() + "/" + icon), imageSource.getThumbnailForLoad());
        // Resource images are keyed by app version; files are not.
        assertNotEquals(ApplicationVersionSignature.obtain(context), plain.getSignature());
        assertEquals(ApplicationVersionSignature.obtain(context), options(ICON, null).getSignature());
    }

    @Test
    public void resizeModesMapToScaleTypes() {
        SHSImageView view = view();
        String[] modes = {"contain", "cover", "stretch", "center", null};
        // A null mode falls back to CENTER_CROP, the same as cover.
        ScaleType[] types = {ScaleType.FIT_CENTER, ScaleType.CENTER_CROP, ScaleType.FIT_XY, ScaleType.CENTER_INSIDE, ScaleType.CENTER_CROP};
        for (int i = 0; i < modes.length; i++) {
            manager.setResizeMode(view, modes[i]);
            assertEquals(types[i], view.getScaleType());
        }
        // An unknown mode is rejected with an exception.
        assertThrows(JSApplicationIllegalArgumentException.class, () -> manager.setResizeMode(view, "fill"));
    }
}
