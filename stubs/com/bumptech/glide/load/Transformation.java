/*
 * Stand-in for the image loader's transformation type: turns a
 * loaded bitmap into the one shown.
 */
package com.bumptech.glide.load;

public interface Transformation<T> {
    /**
     * Glide's own transform also takes a context and the target width and height.
     */
    T transform(T resource);
}
