/*
 * An empty package-private class with no fields or methods.
 */
package me.gold.day.android.app;

class PlaceholderHolder {
}
