/*
 * Holds one activity entry: title, summary and link URL, an image given as an image URL or as a
 * local drawable id, and an item type number. add_time and image_url have getters only, so they
 * come from parsing; the other fields can also be set by hand.
 */
package cn.calrenor.day.entity;

/**
 * An activity of the find page or the event list.
 */
public class EventInfo {

    private String id;
    private String title;
    private String summary;
    private String url;
    private String add_time;
    private String image_url;
    /**
     * A primitive int, so it is 0 until set.
     */
    private int drawableId;
    private int itemTYpe;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getItemTYpe() {
        return itemTYpe;
    }

    public void setItemTYpe(int itemTYpe) {
        this.itemTYpe = itemTYpe;
    }
}
