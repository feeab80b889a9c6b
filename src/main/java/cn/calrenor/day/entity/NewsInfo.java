/*
 * Read-only news list entry: id, title, an image URI and a creation time as text, plus
 * node_created as a long. The two time fields are separate, and neither is derived from the other
 * here.
 */
package cn.calrenor.day.entity;

/**
 * One news item of the oil and headline lists.
 */
public class NewsInfo {

    private String nid;
    private String node_title;
    private String file_managed_file_usage_uri;
    private String createTime;
    private long node_created;

    public String getNid() {
        return nid;
    }

    public String getNode_title() {
        return node_title;
    }

    public String getFile_managed_file_usage_uri() {
        return file_managed_file_usage_uri;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getNode_created() {
        return node_created;
    }
}
