/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.zennoza.unity;

public final class MarkerG {}
