/*
 * Plain holder of a post's seven string fields with no checks, defaults or conversion, so each
 * field is null until its setter runs. Being Serializable lets an instance be put into a Bundle or
 * Intent extra as one object.
 */
package com.data;

import java.io.Serializable;

/**
 * Serializable record for one post on an activity.
 */
public class ActivePostData implements Serializable
{
    /**
     * Kept fixed so that instances serialized before a field change still deserialize; changing it
     * makes them fail to load.
     */
    private static final long serialVersionUID = 1L;
    
    private String PostID;
    private String ActiveID;
    private String PostContent;
    private String NickName;
    private String UserID;
    private String ImageUrl;
    private String AddDate;
    
	public void setPostID(String postID) {
		PostID = postID;
	}
	public String getActiveID() {
		return ActiveID;
	}
	public void setActiveID(String activeID) {
		ActiveID = activeID;
	}
	public String getPostContent() {
		return PostContent;
	}
	public void setPostContent(String postContent) {
		PostContent = postContent;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	public String getAddDate() {
		return AddDate;
	}
	public void setAddDate(String addDate) {
		AddDate = addDate;
	}
}
