/*
 * Stand-in for the image loader's transformation type (a renamed image-loading library): turns a
 * loaded bitmap into the one shown.
 */
package com.bumptech.glide.load;

public interface Transformation<T> {
    T transform(T resource);
}
