/*
 * Argument to NumberProgressBar.setTextVisibility: Visible shows the percentage label, Invisible
 * hides it.
 */
package com.lanvenex.music.view;

public enum Visibility {
    Visible, Invisible;
}
