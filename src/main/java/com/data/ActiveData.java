/*
 * Serializable holder for one activity record, with every field kept as a String and read or
 * written through plain getters and setters. No setter validates or converts, so nulls and
 * unparsed numbers are stored exactly as given, and callers must parse counts, times and
 * coordinates themselves. Because every field is a String, the whole object can be placed in an
 * Intent extra.
 */
package com.data;

import java.io.Serializable;

public class ActiveData implements Serializable
{
    /**
     * An explicit ID keeps serialized instances readable after edits that would change the default
     * computed one. Change it only when old serialized data should be rejected.
     */
    private static final long serialVersionUID = 1L;
    
    private String ActiveID;
    private String ActiveTitle;
    /**
     * StartTime and EndTime are raw strings, and nothing checks their format or that one comes
     * before the other.
     */
    private String StartTime;
    private String EndTime;
    private String ActiveContent;
    private String UserID;
    private String NickName;
    private String ImageUrl;
    private String Address;
    private String City;
    /**
     * The count fields from here through ActiveNum are strings too, so any arithmetic needs
     * Integer.parseInt, which throws on null or non-numeric text.
     */
    private String VisitNum;
    private String ShareNum;
    private String LikeNum;
    private String PostNum;
    /**
     * Lat and Lng are text and must be converted, for example with Double.parseDouble, before any
     * distance math.
     */
    private String Lat;
    private String Lng;
    private String PersonNum;
    private String SignupNum;
    private String MainID;
    private String SubID;
    private String ActiveNum;
    /**
     * Distance is stored as set rather than computed from Lat and Lng.
     */
    private String Distance;
    /**
     * AddDate is kept unparsed.
     */
    private String AddDate;
    
    public String getActiveID() {
		return ActiveID;
	}
	public void setActiveID(String activeID) {
		ActiveID = activeID;
	}
	public String getActiveTitle() {
		return ActiveTitle;
	}
	public void setActiveTitle(String activeTitle) {
		ActiveTitle = activeTitle;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public String getActiveContent() {
		return ActiveContent;
	}
	public void setActiveContent(String activeContent) {
		ActiveContent = activeContent;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getVisitNum() {
		return VisitNum;
	}
	public void setVisitNum(String visitNum) {
		VisitNum = visitNum;
	}
	public String getShareNum() {
		return ShareNum;
	}
	public void setShareNum(String shareNum) {
		ShareNum = shareNum;
	}
	public String getLikeNum() {
		return LikeNum;
	}
	public void setLikeNum(String likeNum) {
		LikeNum = likeNum;
	}
	public String getPostNum() {
		return PostNum;
	}
	public void setPostNum(String postNum) {
		PostNum = postNum;
	}
	public String getLat() {
		return Lat;
	}
	public void setLat(String lat) {
		Lat = lat;
	}
	public String getLng() {
		return Lng;
	}
	public void setLng(String lng) {
		Lng = lng;
	}
	public String getPersonNum() {
		return PersonNum;
	}
	public void setPersonNum(String personNum) {
		PersonNum = personNum;
	}
	public String getSignupNum() {
		return SignupNum;
	}
	public void setSignupNum(String signupNum) {
		SignupNum = signupNum;
	}
	public String getMainID() {
		return MainID;
	}
	public void setMainID(String mainID) {
		MainID = mainID;
	}
	public String getSubID() {
		return SubID;
	}
	public void setSubID(String subID) {
		SubID = subID;
	}
	public String getActiveNum() {
		return ActiveNum;
	}
	public void setActiveNum(String activeNum) {
		ActiveNum = activeNum;
	}
	public String getDistance() {
		return Distance;
	}
	public void setDistance(String distance) {
		Distance = distance;
	}
	public String getAddDate() {
		return AddDate;
	}
	public void setAddDate(String addDate) {
		AddDate = addDate;
	}
}
