/*
 * An empty AppGlideModule, so Glide's annotation processor generates the app-level API with
 * default configuration.
 */
package com.prilefen.shsimage;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
@SuppressWarnings("unused")
public final class SHSImageGlideModule extends AppGlideModule
{
}
