package com.prilefen.shsimage;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Plain image view. Glide keeps the active request in its tag, which clearRequest checks.
 */
class SHSImageView extends AppCompatImageView
{

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public SHSImageView(Context context)
    {
        super(context);
    }
}
