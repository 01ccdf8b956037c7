/*
 * Stand-in for the phone's Nokia UI class, which no package registry serves. It holds only what
 * GameCanvas uses: a Canvas that takes the whole display.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
