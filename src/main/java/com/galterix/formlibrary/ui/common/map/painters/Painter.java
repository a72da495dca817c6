package com.galterix.formlibrary.ui.common.map.painters;

/**
 * Base class for the painters of map shapes on GoogleMaps. The shape could be a polygon, radius etc.
 */
public abstract class Painter {


}
