// Written by hand in place of Glide's annotation processor output.
package com.velvinex.orangediary;

import com.bumptech.glide.request.RequestOptions;

/**
 * Declares no members, so it behaves exactly as RequestOptions.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
