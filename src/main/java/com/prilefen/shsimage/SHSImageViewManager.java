/*
 * Exposes a native image view to React Native under the name SHSImageView and drives Glide loads
 * from its source and resizeMode props. createViewInstance captures a Glide RequestManager when
 * the context leads to a live Activity. setSource then validates the source, emits a start event
 * and loads the main image into the view, with an optional thumbnail and the converter's cache
 * options. The manager field is shared by every view this class creates. Load events go to
 * JavaScript as direct events keyed by the view id, and dropping a view clears its Glide request.
 */
package com.prilefen.shsimage;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView.ScaleType;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

class SHSImageViewManager extends SimpleViewManager<SHSImageView>
{
    /**
     * Each event name is also its own registration name in
     * getExportedCustomDirectEventTypeConstants, so the JavaScript component receives these events
     * under the same prop names.
     */
    public static final String REACT_EVENT_ON_LOAD_START = "onSHSImageLoadStart";
    public static final String REACT_EVENT_ON_LOAD_SUCCESS = "onSHSImageLoadSuccess";
    public static final String REACT_EVENT_ON_LOAD_ERROR = "onSHSImageLoadError";
    public static final String REACT_EVENT_ON_LOAD_END = "onSHSImageLoadEnd";
    private static final String MANAGER_NAME = "SHSImageView";
    /**
     * A single manager for all views. Each createViewInstance with a live Activity replaces it,
     * while any other context leaves the previous value, which is null until the first success.
     */
    @Nullable
    private RequestManager requestManager = null;

    @NotNull
    @Override
    public String getName()
    {
        return MANAGER_NAME;
    }

    @NotNull
    @Override
    protected SHSImageView createViewInstance(@NotNull ThemedReactContext reactContext)
    {
        if (isValidContextForGlide(reactContext))
        {
            requestManager = Glide.with(reactContext);
        }
        return new SHSImageView(reactContext);
    }

    @Override
    public void onDropViewInstance(@NotNull SHSImageView view)
    {
        super.onDropViewInstance(view);
        // Cancels any in-flight load so that it doesn't deliver into a view React has removed.
        clearRequest(view);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants()
    {
        return MapBuilder.<String, Object>builder()
                .put(REACT_EVENT_ON_LOAD_START, MapBuilder.of("registrationName", REACT_EVENT_ON_LOAD_START))
                .put(REACT_EVENT_ON_LOAD_SUCCESS, MapBuilder.of("registrationName", REACT_EVENT_ON_LOAD_SUCCESS))
                .put(REACT_EVENT_ON_LOAD_ERROR, MapBuilder.of("registrationName", REACT_EVENT_ON_LOAD_ERROR))
                .put(REACT_EVENT_ON_LOAD_END, MapBuilder.of("registrationName", REACT_EVENT_ON_LOAD_END))
                .build();
    }

    @ReactProp(name = "source")
    public void setSource(@NotNull SHSImageView view, @Nullable ReadableMap source)
    {
        // A missing, null or blank uri (for example "  ") counts as no image: the current request
        // is cleared and no event is sent.
        if (source == null || !source.hasKey("uri") || isNullOrEmpty(source.getString("uri")))
        {
            clearRequest(view);
            return;
        }
        Context context = view.getContext();
        SHSImageSource imageSource = SHSImagePropConverter.getImageSource(context, source);
        // The parsed uri can still be empty when the wrapper can't resolve the source. That case
        // is reported as an error event here instead of throwing later in getUriForLoad.
        if (imageSource.getUri().toString().isEmpty())
        {
            emitEvent(view, REACT_EVENT_ON_LOAD_ERROR, null);
            if (requestManager != null)
            {
                requestManager.clear(view);
            }
            return;
        }
        emitEvent(view, REACT_EVENT_ON_LOAD_START, null);
        if (requestManager != null)
        {
            RequestBuilder<Drawable> requestBuilder = requestManager.load(imageSource.getUriForLoad());
            Object thumbnailSource = imageSource.getThumbnailForLoad();
            if (thumbnailSource != null)
            {
                RequestOptions thumbnailOptions = SHSImagePropConverter.getThumbnailOptions(context, imageSource, source);
                // The thumbnail builder comes from Glide.with(context) rather than the shared
                // requestManager, and its options carry no placeholder.
                RequestBuilder<Drawable> thumbnail = Glide.with(context)
                        .load(thumbnailSource)
                        .apply(thumbnailOptions);
                requestBuilder = requestBuilder.thumbnail(thumbnail);
            }
            // Options are applied after the thumbnail is attached; into(view) replaces any earlier
            // request on this view.
            requestBuilder
                    .apply(SHSImagePropConverter.getOptions(context, imageSource, source))
                    .listener(new SHSImageRequestListener())
                    .into(view);
        }
        else
        {
            // Without a RequestManager nothing loads, so the start event already sent is paired
            // with an end event.
            emitEvent(view, REACT_EVENT_ON_LOAD_END, null);
        }
    }

    @ReactProp(name = "resizeMode")
    public void setResizeMode(@NotNull SHSImageView view, @Nullable String resizeModeStr)
    {
        // A null value falls back to cover; an unknown mode throws before the view is changed.
        ScaleType resizeMode = SHSImagePropConverter.getScaleType(resizeModeStr);
        view.setScaleType(resizeMode);
    }

    private void clearRequest(@Nullable SHSImageView view)
    {
        // Clears only when Glide has stored a Request in the view's tag under that id, so a view
        // that never loaded is left alone.
        if (requestManager != null && view != null
                && view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) instanceof Request)
        {
            requestManager.clear(view);
        }
    }

    private boolean isNullOrEmpty(@Nullable String value)
    {
        // Whitespace-only strings count as empty; for example, "  " gives true.
        return value == null || value.trim().isEmpty();
    }

    /**
     * Glide rejects a destroyed Activity, so a RequestManager is only obtained for an Activity
     * that is neither destroyed nor finishing.
     */
    private static boolean isValidContextForGlide(@Nullable final Context context)
    {
        Activity activity = getActivityFromContext(context);
        if (activity == null)
        {
            return false;
        }
        return !isActivityDestroyed(activity);
    }

    @Nullable
    private static Activity getActivityFromContext(@Nullable final Context context)
    {
        if (context instanceof Activity)
        {
            return (Activity) context;
        }
        else if (context instanceof ThemedReactContext)
        {
            Context baseContext = ((ThemedReactContext) context).getBaseContext();
            if (baseContext instanceof Activity)
            {
                return (Activity) baseContext;
            }
            else if (baseContext instanceof ContextWrapper)
            {
                Context baseBaseContext = ((ContextWrapper) baseContext).getBaseContext();
                if (baseBaseContext instanceof Activity)
                {
                    return (Activity) baseBaseContext;
                }
            }
        }
        return null;
    }

    private static boolean isActivityDestroyed(@NotNull Activity activity)
    {
        // From API 17, a destroyed or finishing Activity is rejected; below that, an Activity that
        // is changing configuration is rejected as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            return (activity.isDestroyed() || activity.isFinishing());
        }
        else
        {
            return (activity.isDestroyed() || activity.isFinishing() ||
                    activity.isChangingConfigurations());
        }
    }

    /**
     * Casts the view's context to ThemedReactContext, as created in createViewInstance, and sends
     * the event to the JavaScript component registered under the view's id.
     */
    public static void emitEvent(View view, String eventName, WritableMap event)
    {
        ((ThemedReactContext) view.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), eventName, event);
    }
}
