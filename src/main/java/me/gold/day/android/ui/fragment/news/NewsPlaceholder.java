/*
 * An empty package-private class with no fields or methods.
 */
package me.gold.day.android.ui.fragment.news;

class NewsPlaceholder {

}
