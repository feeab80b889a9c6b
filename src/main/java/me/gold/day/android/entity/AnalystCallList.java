/*
 * Empty serializable type with a fixed version id.
 */
package me.gold.day.android.entity;

import java.io.Serializable;

/**
 * An analyst's newest call in AnalystDetail; the app reads no field of it.
 */
public class AnalystCallList implements Serializable {

    private static final long serialVersionUID = 1L;
}
