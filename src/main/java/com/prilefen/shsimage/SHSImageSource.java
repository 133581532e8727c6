/*
 * Holds the three strings of an image source (placeholder, thumbnail and main uri), each parsed by
 * a SourceWrapper built on React Native's ImageSource. The wrapper rewrites res: URIs into
 * android.resource URIs that carry the app's package, and it records their drawable id. It then
 * picks the model object Glide should load for each scheme. The outer methods expose the main uri,
 * the load models for the uri and thumbnail, the placeholder's resource id and whether the main
 * uri is a bundled resource. The prop converter and the view manager read these when building a
 * request.
 */
package com.prilefen.shsimage;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.bumptech.glide.load.model.GlideUrl;
import com.facebook.react.views.imagehelper.ImageSource;
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper;

import java.util.Objects;

class SHSImageSource
{
    private final SourceWrapper placeholderSource;
    private final SourceWrapper thumbnailSource;
    private final SourceWrapper uriSource;

    public SHSImageSource(Context context, String placeholder, String thumbnail, String uri)
    {
        placeholderSource = new SourceWrapper(context, placeholder);
        thumbnailSource = new SourceWrapper(context, thumbnail);
        uriSource = new SourceWrapper(context, uri);
    }

    public Uri getUri()
    {
        return uriSource.getUri();
    }

    public Object getUriForLoad()
    {
        // Throws NullPointerException when the main uri is null or Uri.EMPTY, because
        // getSourceForLoad returns null for those; the view manager checks for an empty uri string
        // before calling this.
        return Objects.requireNonNull(uriSource.getSourceForLoad());
    }

    public Object getThumbnailForLoad()
    {
        // May return null, which the view manager treats as having no thumbnail.
        return thumbnailSource.getSourceForLoad();
    }

    public int getPlaceholderForLoad()
    {
        // Returns a drawable id only when the placeholder started as a res: URI; anything else,
        // including a remote URL, gives 0 and so no placeholder.
        return placeholderSource.getResourceId();
    }

    public boolean isResource()
    {
        return uriSource.isResource();
    }

    private static class SourceWrapper extends ImageSource
    {
        private static final String LOCAL_RESOURCE_SCHEME = "res";
        private static final String LOCAL_FILE_SCHEME = "file";
        private static final String DATA_SCHEME = "data";
        private static final String ANDROID_RESOURCE_SCHEME = "android.resource";
        private static final String ANDROID_CONTENT_SCHEME = "content";
        private int resourceId;
        /**
         * Initialised from the base class after its constructor has parsed the source. The
         * constructor below may replace it, and every scheme check reads this copy rather than the
         * base value.
         */
        private Uri uri = super.getUri();

        /**
         * 构造方法
         *
         * @param context 上下文
         * @param source  图片连接
         */
        public SourceWrapper(Context context, String source)
        {
            super(context, source);
            // android.resource 源解析为空时抛出异常
            if (isResource() && uri.toString().isEmpty())
            {
                throw new Resources.NotFoundException("Local Resource Not Found. Resource: '" + getSource() + "'.");
            }

            if (isLocalResource())
            {
                // The id is resolved from the original source string before the uri is rewritten.
                resourceId = ResourceDrawableIdHelper.getInstance().getResourceDrawableId(context, source);
                String uriString = uri.toString().replace("res:/", "android.resource://" + context.getPackageName() + "/");
                uri = Uri.parse(uriString);
            }
        }

        public boolean isBase64Resource()
        {
            return uri != null && DATA_SCHEME.equals(uri.getScheme());
        }

        public boolean isLocalFile()
        {
            return uri != null && LOCAL_FILE_SCHEME.equals(uri.getScheme());
        }

        public boolean isLocalResource()
        {
            return uri != null && LOCAL_RESOURCE_SCHEME.equals(uri.getScheme());
        }

        @Override
        public boolean isResource()
        {
            return uri != null && ANDROID_RESOURCE_SCHEME.equals(uri.getScheme());
        }

        public boolean isContentUri()
        {
            return uri != null && ANDROID_CONTENT_SCHEME.equals(uri.getScheme());
        }

        @Override
        public Uri getUri()
        {
            return uri;
        }

        public Object getSourceForLoad()
        {
            // Uri.EMPTY is compared by reference, so only null or that shared empty instance
            // yields no model.
            if (uri == null || Uri.EMPTY == uri)
            {
                return null;
            }
            else if (isContentUri())
            {
                // content://，直接使用原始源
                return this.getSource();
            }
            else if (isBase64Resource())
            {
                // data: Base64 源，直接使用原始源
                return this.getSource();
            }
            else if (isResource())
            {
                // android.resource://package/resourceId，使用 Uri
                return this.getUri();
            }
            else if (isLocalFile())
            {
                // file://，使用 Uri 字符串
                return this.getUri().toString();
            }
            // 其他（如 http/https），使用 GlideUrl
            return new GlideUrl(this.getUri().toString());
        }

        public int getResourceId()
        {
            // Because res: sources are rewritten in the constructor, resourceId is nonzero only
            // for sources that started as res:; a source that was already android.resource reports
            // 0.
            return isResource() ? resourceId : 0;
        }
    }
}
