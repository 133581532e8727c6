/*
 * Saves images into the device's Pictures collection and reports the outcome through a React
 * Native promise. Each URL is first fetched through Glide's download-only path to get a cached
 * file. On Android Q and later, the file is copied through a pending MediaStore row. On older
 * versions, it is copied straight into the public Pictures directory when write permission is
 * granted, followed by a media scan. Files are named after the current time in milliseconds and
 * typed as image/jpeg, and the download blocks the calling thread until Glide finishes.
 */
package com.prilefen.shsimage;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Promise;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

class SHSImageUtils
{
    public static void saveFile2Gallery(Context context, List<String> imageUrls, Promise promise)
    {
        // Saves one URL at a time and resolves false at the first failure. Later URLs are not
        // saved, while earlier ones stay in the gallery; an empty list resolves true.
        for (String url : imageUrls)
        {
            boolean result = saveFile2Gallery(context, url);
            if (!result)
            {
                promise.resolve(false);
                return;
            }
        }
        promise.resolve(true);
    }

    private static boolean saveFile2Gallery(Context context, String imageUrl)
    {
        // A null file means the download failed, so nothing is written.
        File file = download(context, imageUrl);
        if (file == null)
        {
            return false;
        }
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            // Android Q 以上版本，使用 MediaStore API
            result = saveFile2GalleryAboveQ(context, file);
        }
        else
        {
            // 以前版本
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {
                result = saveFile2GalleryBelowQ(context, file);
            }
        }
        return result;
    }

    /**
     * Android Q 以上版本，使用 MediaStore API
     *
     * @param context 上下文
     * @param file    文件
     * @return 保存结果
     */
    private static boolean saveFile2GalleryAboveQ(Context context, File file)
    {
        String filename = Long.toString(System.currentTimeMillis());
        ContentValues values = new ContentValues();
        // 文件名
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
        // 类型
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // 保存的位置
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        // 设置为等待状态
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        ContentResolver resolver = context.getContentResolver();
        // A null row URI is reported as failure before any bytes are written.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null)
        {
            return false;
        }
        // Closing the sink when the inner block exits flushes its buffer into the provider's
        // stream, so all bytes are written before the row is marked complete below.
        try (OutputStream stream = resolver.openOutputStream(uri))
        {
            try (BufferedSink sink = Okio.buffer(Okio.sink(stream)))
            {
                try (BufferedSource source = Okio.buffer(Okio.source(file)))
                {
                    sink.writeAll(source);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            // The pending row would stay behind as an empty gallery entry.
            resolver.delete(uri, null, null);
            return false;
        }
        // 设置为完成状态
        values.clear();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        resolver.update(uri, values, null, null);
        return true;
    }

    /**
     * 以前版本
     *
     * @param context 上下文
     * @param file    文件
     * @return 保存结果
     */
    private static boolean saveFile2GalleryBelowQ(Context context, File file)
    {
        // Relies on the permission checked by the caller.
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String filename = System.currentTimeMillis() + ".jpg";
        File newFile = new File(directory, filename);
        try (BufferedSource source = Okio.buffer(Okio.source(file)))
        {
            try (BufferedSink sink = Okio.buffer(Okio.sink(newFile)))
            {
                sink.writeAll(source);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        // 通知媒体扫描服务保存路径
        String[] filePaths = {newFile.getAbsolutePath()};
        String[] mimeTypes = {"image/jpeg"};
        // The scan runs asynchronously with no callback, so true is returned before the gallery
        // has indexed the file.
        MediaScannerConnection.scanFile(context, filePaths, mimeTypes, null);
        return true;
    }

    private static File download(Context context, String imageUrl)
    {
        File file = null;
        try
        {
            // Blocks until Glide returns the downloaded file; on failure the exception is printed
            // and null is returned.
            file = Glide.with(context)
                    .downloadOnly()
                    .load(imageUrl)
                    .submit()
                    .get();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return file;
    }
}
