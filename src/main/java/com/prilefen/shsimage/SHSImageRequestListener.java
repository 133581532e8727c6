/*
 * Sends the outcome of a Glide image load to JavaScript as events on the view that the load draws
 * into. Both Glide callbacks go through emitEvents, which sends the result event and then the end
 * event, so JS always gets success or error before end. Both callbacks return false, so the
 * listener only reports and never takes over the request.
 */
package com.prilefen.shsimage;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reports the main request's outcome to JS on the target's view: success or error, then end.
 * Returns false so Glide still shows the result.
 */
class SHSImageRequestListener implements RequestListener<Drawable>
{
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NotNull Target<Drawable> target, boolean isFirstResource)
    {
        emitEvents(target, SHSImageViewManager.REACT_EVENT_ON_LOAD_ERROR);
        return false;
    }

    @Override
    public boolean onResourceReady(@NotNull Drawable resource, @NotNull Object model, Target<Drawable> target, @NotNull DataSource dataSource, boolean isFirstResource)
    {
        emitEvents(target, SHSImageViewManager.REACT_EVENT_ON_LOAD_SUCCESS);
        return false;
    }

    private static void emitEvents(Target<Drawable> target, String resultEvent)
    {
        // Targets that are not ViewTargets have no view to address events to, so a load into such
        // a target sends neither its result nor its end event.
        if (target instanceof ViewTarget)
        {
            View view = ((ViewTarget<?, ?>) target).getView();
            SHSImageViewManager.emitEvent(view, resultEvent, null);
            SHSImageViewManager.emitEvent(view, SHSImageViewManager.REACT_EVENT_ON_LOAD_END, null);
        }
    }
}
