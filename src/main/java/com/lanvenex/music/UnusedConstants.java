/*
 * Declares an empty final class with no fields or methods.
 */
package com.lanvenex.music;

public final class UnusedConstants {
}
