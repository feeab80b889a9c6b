/*
 * Serializable record for one viewpoint entry: text fields, author data, counters and flags, all
 * exposed through getters and setters that store and return values unchanged. Unset fields keep
 * Java defaults: null strings, zero numbers and false for currentUserSupport, so a missing count
 * reads as 0 rather than as unknown.
 */
package me.gold.day.android.entity;

import java.io.Serializable;

public class AnalystView implements Serializable {
    private String summary;
    /**
     * sourceId and authorId are ints while contentId and createTime are longs. The widths are
     * fixed here, so a larger id would need this field's type changed along with its getter and
     * setter.
     */
    private int sourceId;
    private String avatarPic;
    private int supportCount;
    private String level;
    private String author;
    private String authorTags;
    private long contentId;
    /**
     * Defaults to false. The getter uses the boolean is-prefix convention, so bean tools see the
     * property as currentUserSupport.
     */
    private boolean currentUserSupport;
    private int authorId;
    private int type;
    private String title;
    private String content;
    /**
     * A plain stored value that is not kept in step with any comment list; nothing in the class
     * changes it except the setter.
     */
    private int commentCount;
    /**
     * Held as an int with no range check, so any integer the caller sets is kept.
     */
    private int top;
    private long createTime;
    private String imageUrl;

    public void setSummary(String summary){
        this.summary=summary;
    }
    public void setSourceId(int sourceId){
        this.sourceId=sourceId;
    }
    public void setAvatarPic(String avatarPic){
        this.avatarPic=avatarPic;
    }
    public void setSupportCount(int supportCount){
        this.supportCount=supportCount;
    }
    public void setLevel(String level){
        this.level=level;
    }
    public void setAuthor(String author){
        this.author=author;
    }
    public void setAuthorTags(String authorTags){
        this.authorTags=authorTags;
    }
    public void setContentId(long contentId){
        this.contentId=contentId;
    }
    public void setCurrentUserSupport(boolean currentUserSupport){
        this.currentUserSupport=currentUserSupport;
    }
    public void setAuthorId(int authorId){
        this.authorId=authorId;
    }
    public void setType(int type){
        this.type=type;
    }
    public void setTitle(String title){
        this.title=title;
    }
    public void setContent(String content){
        this.content=content;
    }
    public void setCommentCount(int commentCount){
        this.commentCount=commentCount;
    }
    public void setTop(int top){
        this.top=top;
    }
    public void setCreateTime(long createTime){
        this.createTime=createTime;
    }
    public void setImageUrl(String imageUrl){
        this.imageUrl=imageUrl;
    }
    public String getSummary(){
        return  summary;
    }
    public int getSourceId(){
        return  sourceId;
    }
    public String getAvatarPic(){
        return  avatarPic;
    }
    public int getSupportCount(){
        return  supportCount;
    }
    public String getLevel(){
        return  level;
    }
    public String getAuthor(){
        return  author;
    }
    public String getAuthorTags(){
        return  authorTags;
    }
    public long getContentId(){
        return  contentId;
    }
    public boolean  isCurrentUserSupport(){
        return  currentUserSupport;
    }
    public int getAuthorId(){
        return  authorId;
    }
    public int getType(){
        return  type;
    }
    public String getTitle(){
        return  title;
    }
    public String getContent(){
        return  content;
    }
    public int getCommentCount(){
        return  commentCount;
    }
    public int getTop(){
        return  top;
    }
    public long getCreateTime(){
        return  createTime;
    }
    public String getImageUrl(){
        return  imageUrl;
    }
}
