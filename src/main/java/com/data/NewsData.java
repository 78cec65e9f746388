/*
 * Holds the article exactly as given, with no parsing, so counts and dates stay text and any field
 * is null until set. Author, Source, Type and the four count fields have setters only, so this
 * class offers no way to read them back.
 */
package com.data;

import java.io.Serializable;

/**
 * Serializable record for one news or college article, passed under "newsContent". Every field is text.
 */
public class NewsData implements Serializable
{
    /**
     * Fixed so that serialized articles stay readable after compatible edits; a new value makes
     * older serialized instances fail to load.
     */
    private static final long serialVersionUID = 1L;
    
    private String Id;
    private String Title;
    private String Summary;
    private String Content;
    private String Author;
    private String Source;
    private String Type;
    /**
     * The counts are strings, so a value such as "12" must be parsed before any arithmetic.
     */
    private String LikeNum;
    private String CommentsNum;
    private String VisitNum;
    private String ShareNum;
    private String ImageUrl;
    private String AddDate;
    
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getSummary() {
		return Summary;
	}
	public void setSummary(String summary) {
		Summary = summary;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public void setAuthor(String author) {
		Author = author;
	}
	public void setSource(String source) {
		Source = source;
	}
	public void setType(String type) {
		Type = type;
	}
	public void setLikeNum(String likeNum) {
		LikeNum = likeNum;
	}
	public void setCommentsNum(String commentsNum) {
		CommentsNum = commentsNum;
	}
	public void setVisitNum(String visitNum) {
		VisitNum = visitNum;
	}
	public void setShareNum(String shareNum) {
		ShareNum = shareNum;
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
