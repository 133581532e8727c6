/*
 * Narrows Glide's RequestManager so that every request builder it hands out is this package's
 * GlideRequest type. The override of as() is where builders are created, and the superclass's
 * asBitmap, asGif, asDrawable, load, download and asFile methods route through as(). Each of those
 * overrides therefore only casts the superclass result. The default-option methods return the
 * manager itself, so their casts to GlideRequests also hold. setRequestOptions makes sure the
 * stored defaults are always a GlideOptions instance.
 */
package com.prilefen.shsimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager
{
    /**
     * Passes all four collaborators straight to RequestManager; this subclass adds no fields, so
     * all request tracking stays in the superclass.
     */
    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context)
    {
        super(glide, lifecycle, treeNode, context);
    }
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass)
    {
        // Creating every builder here is what makes the casts in the other overrides valid;
        // without this override those casts would throw ClassCastException at runtime.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }
    @NonNull
    @Override
    public synchronized com.prilefen.shsimage.GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions toApply)
    {
        // The superclass merges these options into its current defaults and returns this manager,
        // so the downcast is exact.
        return (GlideRequests) super.applyDefaultRequestOptions(toApply);
    }
    @NonNull
    @Override
    public synchronized com.prilefen.shsimage.GlideRequests setDefaultRequestOptions(@NonNull RequestOptions requestOptions)
    {
        // Unlike applyDefaultRequestOptions, this replaces the defaults outright; the superclass
        // stores them through setRequestOptions below, which wraps them as GlideOptions.
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }
    @NonNull
    @Override
    public com.prilefen.shsimage.GlideRequests addDefaultRequestListener(RequestListener<Object> requestListener)
    {
        // The listener is called for every request this manager starts, in addition to any
        // listener set on an individual request.
        return (GlideRequests) super.addDefaultRequestListener(requestListener);
    }
    @NonNull
    @Override
    public com.prilefen.shsimage.GlideRequest<Bitmap> asBitmap()
    {
        return (com.prilefen.shsimage.GlideRequest<Bitmap>) super.asBitmap();
    }
    @NonNull
    @Override
    public com.prilefen.shsimage.GlideRequest<GifDrawable> asGif()
    {
        return (com.prilefen.shsimage.GlideRequest<GifDrawable>) super.asGif();
    }
    @NonNull
    @Override
    public com.prilefen.shsimage.GlideRequest<Drawable> asDrawable()
    {
        return (com.prilefen.shsimage.GlideRequest<Drawable>) super.asDrawable();
    }
    @NonNull
    @Override
    @CheckResult
    public com.prilefen.shsimage.GlideRequest<Drawable> load(@Nullable Bitmap bitmap)
    {
        // Every load overload, from Bitmap through Object, starts a Drawable request and then sets
        // the model, so the result is GlideRequest<Drawable> whatever the model type is.
        return (com.prilefen.shsimage.GlideRequest<Drawable>) super.load(bitmap);
    }
    @NonNull
    @Override
    @CheckResult
    public com.prilefen.shsimage.GlideRequest<Drawable> load(@Nullable Drawable drawable)
    {
        return (com.prilefen.shsimage.GlideRequest<Drawable>) super.load(drawable);
    }
    @NonNull
    @Override
    @CheckResult
    public com.prilefen.shsimage.GlideRequest<Drawable> load(@Nullable String string)
    {
        return (com.prilefen.shsimage.GlideRequest<Drawable>) super.load(string);
    }
    @NonNull
    @Override
    @CheckResult
    public com.prilefen.shsimage.GlideRequest<Drawable> load(@Nullable Uri uri)
    {
        return (com.prilefen.shsimage.GlideRequest<Drawable>) super.load(uri);
    }
    @NonNull
    @Override
    @CheckResult
    public com.prilefen.shsimage.GlideRequest<Drawable> load(@Nullable File file)
    {
        return (com.prilefen.shsimage.GlideRequest<Drawable>) super.load(file);
    }
    @NonNull
    @Override
    @CheckResult
    public com.prilefen.shsimage.GlideRequest<Drawable> load(@RawRes @DrawableRes @Nullable Integer resourceId)
    {
        return (com.prilefen.shsimage.GlideRequest<Drawable>) super.load(resourceId);
    }
    @Deprecated
    @CheckResult
    @NonNull
    @Override
    public com.prilefen.shsimage.GlideRequest<Drawable> load(@Nullable URL url)
    {
        return (com.prilefen.shsimage.GlideRequest<Drawable>) super.load(url);
    }
    @NonNull
    @Override
    @CheckResult
    public com.prilefen.shsimage.GlideRequest<Drawable> load(@Nullable byte[] model)
    {
        return (com.prilefen.shsimage.GlideRequest<Drawable>) super.load(model);
    }
    @CheckResult
    @Override
    @NonNull
    public com.prilefen.shsimage.GlideRequest<Drawable> load(@Nullable Object model)
    {
        return (com.prilefen.shsimage.GlideRequest<Drawable>) super.load(model);
    }
    @NonNull
    @Override
    @CheckResult
    public com.prilefen.shsimage.GlideRequest<File> downloadOnly()
    {
        // Builds a File request with download-only options, so the result is the cached source
        // file rather than a decoded image.
        return (com.prilefen.shsimage.GlideRequest<File>) super.downloadOnly();
    }
    @NonNull
    @CheckResult
    @Override
    public com.prilefen.shsimage.GlideRequest<File> download(@Nullable Object model)
    {
        // Equivalent to downloadOnly() followed by load(model).
        return (com.prilefen.shsimage.GlideRequest<File>) super.download(model);
    }
    @CheckResult
    @NonNull
    @Override
    public com.prilefen.shsimage.GlideRequest<File> asFile()
    {
        return (com.prilefen.shsimage.GlideRequest<File>) super.asFile();
    }
    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet)
    {
        // A GlideOptions instance is passed through unchanged.
        if (toSet instanceof com.prilefen.shsimage.GlideOptions)
        {
            super.setRequestOptions((com.prilefen.shsimage.GlideOptions) toSet);
        } else
        {
            // Any other RequestOptions is copied onto a fresh GlideOptions with apply, so the
            // stored defaults are always of that type.
            super.setRequestOptions(new com.prilefen.shsimage.GlideOptions().apply(toSet));
        }
    }
}
