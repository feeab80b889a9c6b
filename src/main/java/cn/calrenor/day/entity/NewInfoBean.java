/*
 * Read-only article record: title, body and creation time, all kept as the text received and none
 * parsed.
 */
package cn.calrenor.day.entity;

/**
 * One news article (headline or oil news) as ShowNewsActivity shows it.
 */
public class NewInfoBean {

    private String node_title;
    private String body;
    private String createTime;

    public String getNode_title() {
        return node_title;
    }

    public String getBody() {
        return body;
    }

    public String getCreateTime() {
        return createTime;
    }
}
