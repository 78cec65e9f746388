/*
 * Serializable holder for one message record, with every field a String behind plain accessors and
 * no validation, so the whole object can be passed in an Intent extra.
 */
package com.data;

import java.io.Serializable;

public class MessageData implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private String MessageID;
    private String VisitUserID;
    private String VisitNickName;
    /**
     * Flag and HasRead are strings rather than booleans or enums, so tests on them must use equals
     * on the exact text, because == compares references.
     */
    private String Flag;
    private String HasRead;
    private String Content;
    private String ObjectID;
    private String ImageUrl;
    /**
     * AddDate is stored unparsed.
     */
    private String AddDate;

	public String getMessageID()
	{
		return MessageID;
	}

	public void setMessageID(String messageID)
	{
		MessageID = messageID;
	}

	public String getVisitUserID()
	{
		return VisitUserID;
	}

	public void setVisitUserID(String visitUserID)
	{
		VisitUserID = visitUserID;
	}

	public String getVisitNickName()
	{
		return VisitNickName;
	}

	public void setVisitNickName(String visitNickName)
	{
		VisitNickName = visitNickName;
	}

	public String getFlag()
	{
		return Flag;
	}

	public void setFlag(String flag)
	{
		Flag = flag;
	}

	public String getHasRead()
	{
		return HasRead;
	}

	public void setHasRead(String hasRead)
	{
		HasRead = hasRead;
	}

	public String getContent()
	{
		return Content;
	}

	public void setContent(String content)
	{
		Content = content;
	}

	public String getObjectID()
	{
		return ObjectID;
	}

	public void setObjectID(String objectID)
	{
		ObjectID = objectID;
	}

	public String getImageUrl()
	{
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl)
	{
		ImageUrl = imageUrl;
	}

	public String getAddDate()
	{
		return AddDate;
	}

	public void setAddDate(String addDate)
	{
		AddDate = addDate;
	}   
    
}
