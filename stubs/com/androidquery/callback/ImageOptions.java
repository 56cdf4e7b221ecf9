// Stand-in for the ad SDK's bundled AQuery ImageOptions (com.androidquery.callback): options of an image load; none are read.
package com.androidquery.callback;

/**
 * Has none of the library's public fields, such as memCache.
 */
public class ImageOptions {
}
