/*
 * Cache policies a source can request through its cacheControl string.
 */
package com.prilefen.shsimage;

enum SHSImageCacheControl
{
    DEFAULT,
    CACHE_ONLY,
    NO_CACHE
}
