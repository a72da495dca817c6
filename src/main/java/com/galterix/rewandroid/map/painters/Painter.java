/*
 * Empty abstract base that the polygon and radius painters extend.
 */
package com.galterix.rewandroid.map.painters;

public abstract class Painter {
    public Painter() {
    }
}
