/*
 * Adds a read-only image URL to everything TextLinkInfo holds.
 */
package cn.calrenor.day.entity;

/**
 * An event with an image (home carousel, startup image); its link is opened as a TextLinkInfo.
 */
public class MyEventInfo extends TextLinkInfo {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
