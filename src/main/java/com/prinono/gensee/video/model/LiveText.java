/*
 * Serializable data holder for one text-live post, made only of getter and setter pairs with no
 * logic. DataJsonHelper.parseTextLiveList fills it from JSON, and items can link to a parent and
 * carry child items.
 */
package com.prinono.gensee.video.model;

import java.io.Serializable;
import java.util.List;

import me.gold.day.android.entity.LiveTeacherViewChildItem;

public class LiveText implements Serializable{
   private long authorId;	
   private long textId;
   /**
    * Read as a long from createTime, 0 when the key is absent.
    */
   private long createTime;
   /**
    * Filled from the viptzlId JSON key.
    */
   private long platformId;
   private String authorAvatar;
   private String authorName;
   private String content;
   /**
    * Parsed entries have none. When set, Java serialization also writes the whole parent chain.
    */
   private LiveText parent;
   /**
    * Defaults to 0, and the JSON parser never sets it.
    */
   private int type ;
   /**
    * Null until set. Serializing a LiveText also serializes this list and its elements.
    */
   private List<LiveTeacherViewChildItem> childItems;
   
   public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}



	public void setAuthorAvatar(String authorAvatar) {
		this.authorAvatar = authorAvatar;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setTextId(long textId) {
		this.textId = textId;
	}


	public void setParent(LiveText parent) {
		this.parent = parent;
	}



	public void setPlatformId(long platformId) {
		this.platformId = platformId;
	}

	public void setAuthorId(long authorId) {
		this.authorId = authorId;
	}

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}



	public String getAuthorAvatar() {
		return authorAvatar;
	}

	public String getAuthorName() {
		return authorName;
	}

	public long getTextId() {
		return textId;
	}



	public LiveText getParent() {
		return parent;
	}



	public long getPlatformId() {
		return platformId;
	}

	public long getAuthorId() {
		return authorId;
	}

	public int getType() {
    	return type;
    }

	public void setType(int type) {
    	this.type = type;
    }

	public List<LiveTeacherViewChildItem> getChildItems() {
    	return childItems;
    }

	public void setChildItems(List<LiveTeacherViewChildItem> childItems) {
    	this.childItems = childItems;
    }
   
}
