/*
 * Holds a shared constant, the byte size of one float, used to size native vertex buffers.
 */
package com.belrerix.libzzors2d.utils;

public class Constants {
    public static final int BYTES_PER_FLOAT = 4;
}
