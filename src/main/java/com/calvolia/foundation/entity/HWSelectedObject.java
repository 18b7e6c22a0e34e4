/*
 * Holder of the selected site's key, built fresh by HWFragment.selectedObject.
 */
package com.calvolia.foundation.entity;

/**
 * What the screens work on: the selected site (ssPK, sent as the requests' headerID).
 */
public class HWSelectedObject {

    public long ssPK;
}
