/*
 * Tests saveFile2Gallery end to end under Robolectric, with Media registered as the MediaStore
 * provider. Media records each inserted row and the bytes written to it. Two PNGs made by
 * SHSImageViewManagerTest.png are saved and the promise must settle with true. A query then checks
 * each row's MIME type, its cleared pending flag and its byte count. A missing file must make the
 * promise settle with false.
 */
package com.prilefen.shsimage;

import static android.provider.MediaStore.MediaColumns.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.JavaOnlyArray;
import com.prilefen.youpin.TestPromise;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.*;

import reactnative.jvm.JavaScriptSide;

/** Job 13: JavaScript's SHSImageViewModule.saveFile2Gallery(urls) saves the images to MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class SHSImageViewModuleTest {

    /** MediaStore's provider, absent under Robolectric: keeps inserted rows and the bytes written to them. */
    public static class Media extends ContentProvider {
        /**
         * Parallel lists: index i holds the values and the bytes of the row whose id is i + 1.
         */
        final List<ContentValues> rows = new ArrayList<>();
        final List<ByteArrayOutputStream> data = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The values are copied, so later changes by the caller do not alter what was
            // recorded.
            rows.add(new ContentValues(values));
            data.add(new ByteArrayOutputStream());
            // Ids count rows from 1: the first insert gets id 1 and the second gets id 2.
            Uri row = ContentUris.withAppendedId(uri, rows.size());
            // Registering the buffer with Robolectric's resolver shadow makes openOutputStream on
            // this row's uri write into it.
            shadowOf(getContext().getContentResolver()).registerOutputStream(row, data.get(rows.size() - 1));
            return row;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Merges the new values into the row at id - 1; for example, id 2 updates rows.get(1).
            // Flags such as IS_PENDING are changed this way.
            rows.get((int) ContentUris.parseId(uri) - 1).putAll(values);
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, projection and selection, and returns every row with three columns
            // in a fixed order, which the test reads by index 0 to 2.
            MatrixCursor cursor = new MatrixCursor(new String[]{MIME_TYPE, IS_PENDING, SIZE});
            for (int i = 0; i < rows.size(); i++) {
                cursor.addRow(new Object[]{rows.get(i).get(MIME_TYPE), rows.get(i).get(IS_PENDING), data.get(i).size()});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void savesImagesToGalleryAndReportsFailedDownload() throws Exception {
        // The provider must be registered before the module runs, so that its inserts reach Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        SHSImageViewModule module = JavaScriptSide.module(SHSImageViewModule.class);
        // The module is obtained first, then the context it runs under is started.
        Context context = JavaScriptSide.start();
        String a = SHSImageViewManagerTest.png(context, "a.png");
        TestPromise saved = new TestPromise();
        module.saveFile2Gallery(JavaOnlyArray.of(a, SHSImageViewManagerTest.png(context, "b.png")), saved);
        assertEquals(true, saved.await().value);
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // One row per url.
            assertEquals(2, cursor.getCount());
            while (cursor.moveToNext()) {
                // Each saved row is expected to carry image/jpeg as its MIME type.
                assertEquals("image/jpeg", cursor.getString(0));
                // A pending flag of 0 shows the row was marked complete after its bytes were
                // written.
                assertEquals(0, cursor.getInt(1));
                // Both files are identical 8 by 6 PNGs, so the size of a.png is the expected byte
                // count for both rows.
                assertEquals(new File(Uri.parse(a).getPath()).length(), cursor.getLong(2));
            }
        }
        TestPromise failed = new TestPromise();
        module.saveFile2Gallery(JavaOnlyArray.of("file:///none.png"), failed);
        // A single missing file makes the whole call settle with false.
        assertEquals(false, failed.await().value);
    }
}
