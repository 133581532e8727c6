/*
 * Turns the JavaScript source map and the resizeMode string into native objects for the view
 * manager. getImageSource wraps the placeholder, thumbnail and uri strings. getOptions and
 * getThumbnailOptions then derive Glide RequestOptions from the parsed source and the same map's
 * cacheControl value. String props are looked up in two fixed tables. An absent value falls back
 * to a default name, while an unknown name throws JSApplicationIllegalArgumentException.
 */
package com.prilefen.shsimage;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ApplicationVersionSignature;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

class SHSImagePropConverter
{
    /**
     * Keys are case-sensitive HashMap keys, so a value such as "NoCache" is rejected.
     */
    private static final Map<String, SHSImageCacheControl> IMAGE_CACHE_CONTROL_MAP;
    /**
     * Maps React Native resizeMode names onto ImageView scale types; for example, cover crops to
     * fill the view and contain fits the whole image inside it.
     */
    private static final Map<String, ImageView.ScaleType> IMAGE_RESIZE_MODE_MAP;

    static
    {
        IMAGE_CACHE_CONTROL_MAP = new HashMap<>();
        IMAGE_CACHE_CONTROL_MAP.put("default", SHSImageCacheControl.DEFAULT);
        IMAGE_CACHE_CONTROL_MAP.put("cacheOnly", SHSImageCacheControl.CACHE_ONLY);
        IMAGE_CACHE_CONTROL_MAP.put("noCache", SHSImageCacheControl.NO_CACHE);

        IMAGE_RESIZE_MODE_MAP = new HashMap<>();
        IMAGE_RESIZE_MODE_MAP.put("contain", ImageView.ScaleType.FIT_CENTER);
        IMAGE_RESIZE_MODE_MAP.put("cover", ImageView.ScaleType.CENTER_CROP);
        IMAGE_RESIZE_MODE_MAP.put("stretch", ImageView.ScaleType.FIT_XY);
        IMAGE_RESIZE_MODE_MAP.put("center", ImageView.ScaleType.CENTER_INSIDE);
    }

    public static SHSImageSource getImageSource(Context context, ReadableMap source)
    {
        String placeholder = source.getString("placeholder");
        String thumbnail = source.getString("thumbnail");
        String uri = source.getString("uri");
        return new SHSImageSource(context, placeholder, thumbnail, uri);
    }

    public static RequestOptions getOptions(Context context, SHSImageSource imageSource, ReadableMap source)
    {
        return getRequestOptions(context, imageSource, source, false);
    }

    public static RequestOptions getThumbnailOptions(Context context, SHSImageSource imageSource, ReadableMap source)
    {
        return getRequestOptions(context, imageSource, source, true);
    }

    /**
     * Builds the cache settings shared by the main and thumbnail requests; only the main request
     * gets the placeholder.
     */
    private static RequestOptions getRequestOptions(Context context, SHSImageSource imageSource, ReadableMap source, boolean isThumbnail)
    {
        SHSImageCacheControl cacheControl = getCacheControl(source);
        DiskCacheStrategy cacheStrategy = DiskCacheStrategy.AUTOMATIC;

        boolean onlyRetrieveFromCache = false;
        // Starts as true so that only NO_CACHE leaves the memory cache skipped; both other
        // branches reset it to false.
        boolean skipMemoryCache = true;

        switch (cacheControl)
        {
            // CACHE_ONLY falls through into default. Like DEFAULT, it reads the memory cache and
            // uses automatic disk caching, but the load fails instead of fetching when the image
            // isn't cached.
            case CACHE_ONLY:
                onlyRetrieveFromCache = true;
            default:
                skipMemoryCache = false;
                break;
            // NO_CACHE turns off disk caching and leaves skipMemoryCache true, so neither cache is
            // used.
            case NO_CACHE:
                cacheStrategy = DiskCacheStrategy.NONE;
                break;
        }

        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(cacheStrategy)
                .onlyRetrieveFromCache(onlyRetrieveFromCache)
                .skipMemoryCache(skipMemoryCache);
        if (!isThumbnail)
        {
            int placeholderId = imageSource.getPlaceholderForLoad();
            // 0 means the placeholder did not resolve to a resource id, so no placeholder is set.
            if (placeholderId != 0)
            {
                requestOptions = requestOptions.placeholder(placeholderId);
            }
        }
        // Bundled resources keep the same android.resource URI across app updates, so the
        // app-version signature stops an update from reusing images cached by an older build. This
        // test looks at the main uri, even when the options are for the thumbnail.
        if (imageSource.isResource())
        {
            Key versionSignature = ApplicationVersionSignature.obtain(context);
            requestOptions = requestOptions.apply(RequestOptions.signatureOf(versionSignature));
        }
        return requestOptions;
    }

    public static ImageView.ScaleType getScaleType(String propValue)
    {
        // A null value picks "cover", which gives CENTER_CROP; an unknown value such as "repeat"
        // throws.
        return getValue("resizeMode", IMAGE_RESIZE_MODE_MAP, propValue, "cover");
    }

    private static SHSImageCacheControl getCacheControl(ReadableMap source)
    {
        return getValueFromSource("cacheControl", IMAGE_CACHE_CONTROL_MAP, source, "default");
    }

    /**
     * Swaps null for the default name, then requires the lookup to succeed. For example,
     * cacheControl null becomes "default" and then DEFAULT, while "none" throws with the prop name
     * and value in the message.
     */
    private static <T> T getValue(String propName, Map<String, T> map, String propValue, String defaultPropValue)
    {
        if (propValue == null)
        {
            propValue = defaultPropValue;
        }
        T value = map.get(propValue);
        if (value == null)
        {
            throw new JSApplicationIllegalArgumentException("SHSImage, invalid " + propName + " : " + propValue);
        }
        return value;
    }

    private static <T> T getValueFromSource(String propName, Map<String, T> map, ReadableMap source, String defaultPropValue)
    {
        String value = null;
        // A null map, or any exception while reading the key, leaves value null so that the
        // default applies; only an unrecognised string reaches the throw in getValue.
        try
        {
            if (source != null)
            {
                value = source.getString(propName);
            }
        } catch (Exception ignored)
        {
        }
        return getValue(propName, map, value, defaultPropValue);
    }
}
