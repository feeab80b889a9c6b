/*
 * Serializable record of an analyst's profile fields plus two nested objects: the newest
 * AnalystCallList and the newest AnalystView. Each is set and read through plain getters and
 * setters with no checks. Serializing an instance also serializes both nested objects, so any
 * non-null one must itself be serializable or writing fails with NotSerializableException. No
 * explicit serialVersionUID is declared, so the default one is derived from the class members and
 * changes whenever they change.
 */
package me.gold.day.android.entity;

import java.io.Serializable;

public class AnalystDetail implements Serializable {

    private AnalystCallList newestAdviceModel;
    private AnalystView newestViewpointModel;
    private long createTime;
    private String authorName;
    private long viptzlId;
    private String authorTags;
    private String professionalTitle;
    /**
     * Held as a long, while AnalystView keeps authorId as an int, so copying a value from here
     * into a view narrows it, and values beyond the int range would not survive the cast.
     */
    private long authorId;
    private String authorAvatar;
    private String introduction;

    public void setCreateTime(long createTime){
        this.createTime=createTime;
    }
    public void setAuthorName(String authorName){
        this.authorName=authorName;
    }
    public void setViptzlId(long viptzlId){
        this.viptzlId=viptzlId;
    }
    public void setAuthorTags(String authorTags){
        this.authorTags=authorTags;
    }
    public void setProfessionalTitle(String professionalTitle){
        this.professionalTitle=professionalTitle;
    }
    public void setAuthorId(long authorId){
        this.authorId=authorId;
    }
    public void setAuthorAvatar(String authorAvatar){
        this.authorAvatar=authorAvatar;
    }
    public void setIntroduction(String introduction){
        this.introduction=introduction;
    }
    public long getCreateTime(){
        return  createTime;
    }
    public String getAuthorName(){
        return  authorName;
    }
    public long getViptzlId(){
        return  viptzlId;
    }
    public String getAuthorTags(){
        return  authorTags;
    }
    public String getProfessionalTitle(){
        return  professionalTitle;
    }
    public long getAuthorId(){
        return  authorId;
    }
    public String getAuthorAvatar(){
        return  authorAvatar;
    }
    public String getIntroduction(){
        return  introduction;
    }

	public AnalystCallList getNewestAdviceModel() {
		return newestAdviceModel;
	}

	public void setNewestAdviceModel(AnalystCallList newestAdviceModel) {
		this.newestAdviceModel = newestAdviceModel;
	}

	public AnalystView getNewestViewpointModel() {
		return newestViewpointModel;
	}

	public void setNewestViewpointModel(AnalystView newestViewpointModel) {
		this.newestViewpointModel = newestViewpointModel;
	}
}
