/*
 * Plain holder of six strings for a group, read and written through accessors with no checks, so
 * any field is null until set. As a Serializable it can travel whole in a Bundle or Intent extra.
 */
package com.data;

import java.io.Serializable;

/**
 * Serializable record for one group, passed under "GroupsContent".
 */
public class GroupsData implements Serializable
{
    /**
     * Fixed at 1 so that serialized groups stay readable after compatible edits; changing it
     * rejects instances already written.
     */
    private static final long serialVersionUID = 1L;
    
    private String GroupID;
    private String GroupName;
    private String ImageUrl;
    private String GroupIntro;
    private String GroupTags;
    /**
     * The accessors use this same spelling, getMemebers and setMemebers.
     */
    private String Memebers;
    
	public String getGroupID() {
		return GroupID;
	}
	public void setGroupID(String groupID) {
		GroupID = groupID;
	}
	public String getGroupName() {
		return GroupName;
	}
	public void setGroupName(String groupName) {
		GroupName = groupName;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	public String getGroupIntro() {
		return GroupIntro;
	}
	public void setGroupIntro(String groupIntro) {
		GroupIntro = groupIntro;
	}
	public String getGroupTags() {
		return GroupTags;
	}
	public void setGroupTags(String groupTags) {
		GroupTags = groupTags;
	}
	public String getMemebers() {
		return Memebers;
	}
	public void setMemebers(String memebers) {
		Memebers = memebers;
	}
}
