/*
 * Stand-in for Glide's SimpleTarget (see com.bumptech.glide.Glide): a target that only takes the
 * resource.
 */
package com.bumptech.glide.request.target;

public abstract class SimpleTarget<Z> implements Target<Z> {
}
