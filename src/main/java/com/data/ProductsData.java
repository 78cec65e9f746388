/*
 * Serializable record for one product, holding descriptive text, figures and engagement counts,
 * all as Strings behind plain getters and setters. None of the accessors validates, trims or
 * converts, so each getter returns exactly what was last set, including null. Because every field
 * is a String, the whole instance serializes directly, for example into an Intent extra.
 */
package com.data;

import java.io.Serializable;

public class ProductsData implements Serializable
{
    /**
     * An explicit ID keeps serialized instances readable after edits that would change the default
     * computed one.
     */
    private static final long serialVersionUID = 1L;
    
    private String ProductID;
    private String ProductName;
    private String ShouTuoRen;
    private String GuanLiRen;
    private String ProductType;
    private String Description;
    private String ZiJinYingYong;
    private String FengXianTuoShi;
    private String CunXuQi;
    /**
     * CreateTime is unparsed text.
     */
    private String CreateTime;
    /**
     * Rate, GuiMo and StartMoney are text, so comparing or sorting them without parsing is
     * lexical; for example "9" sorts after "10" because '9' is greater than '1'.
     */
    private String Rate;
    private String Remark;
    private String GuiMo;
    private String StartMoney;
    private String ImageUrl;
    /**
     * Color is raw text, and no format is checked here.
     */
    private String Color;
    /**
     * Status is a free string, and no set of allowed values is enforced.
     */
    private String Status;
    
    /**
     * The counters from here through EmailsNum are strings, so incrementing one means parsing it,
     * adding to it and writing the text back.
     */
    private String ReservationNum;
    private String ReadNum;
    private String LikeNum;
    private String FavoriteNum;
    private String ShareNum;
    private String CommentsNum;
    private String EmailsNum;
    /**
     * WebUrl is stored unchecked, and nothing here confirms it is a well-formed URL.
     */
    private String WebUrl;
    
    public String getProductID()
	{
		return ProductID;
	}
	public void setProductID(String productID)
	{
		ProductID = productID;
	}
	public String getProductName()
	{
		return ProductName;
	}
	public void setProductName(String productName)
	{
		ProductName = productName;
	}
	public String getShouTuoRen()
	{
		return ShouTuoRen;
	}
	public void setShouTuoRen(String shouTuoRen)
	{
		ShouTuoRen = shouTuoRen;
	}
	public String getGuanLiRen()
	{
		return GuanLiRen;
	}
	public void setGuanLiRen(String guanLiRen)
	{
		GuanLiRen = guanLiRen;
	}
	public String getProductType()
	{
		return ProductType;
	}
	public void setProductType(String productType)
	{
		ProductType = productType;
	}
	public String getDescription()
	{
		return Description;
	}
	public void setDescription(String description)
	{
		Description = description;
	}
	public String getZiJinYingYong()
	{
		return ZiJinYingYong;
	}
	public void setZiJinYingYong(String ziJinYingYong)
	{
		ZiJinYingYong = ziJinYingYong;
	}
	public String getFengXianTuoShi()
	{
		return FengXianTuoShi;
	}
	public void setFengXianTuoShi(String fengXianTuoShi)
	{
		FengXianTuoShi = fengXianTuoShi;
	}
	public String getCunXuQi()
	{
		return CunXuQi;
	}
	public void setCunXuQi(String cunXuQi)
	{
		CunXuQi = cunXuQi;
	}
	public String getCreateTime()
	{
		return CreateTime;
	}
	public void setCreateTime(String createTime)
	{
		CreateTime = createTime;
	}
	public String getRate()
	{
		return Rate;
	}
	public void setRate(String rate)
	{
		Rate = rate;
	}
	public String getRemark()
	{
		return Remark;
	}
	public void setRemark(String remark)
	{
		Remark = remark;
	}
	public String getGuiMo()
	{
		return GuiMo;
	}
	public void setGuiMo(String guiMo)
	{
		GuiMo = guiMo;
	}
	public String getStartMoney()
	{
		return StartMoney;
	}
	public void setStartMoney(String startMoney)
	{
		StartMoney = startMoney;
	}
	public String getImageUrl()
	{
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl)
	{
		ImageUrl = imageUrl;
	}
	
	public String getColor()
	{
		return Color;
	}
	public void setColor(String color)
	{
		Color = color;
	}
	public String getStatus()
	{
		return Status;
	}
	public void setStatus(String status)
	{
		Status = status;
	}
	public String getReservationNum()
	{
		return ReservationNum;
	}
	public void setReservationNum(String reservationNum)
	{
		ReservationNum = reservationNum;
	}
	public String getReadNum()
	{
		return ReadNum;
	}
	public void setReadNum(String readNum)
	{
		ReadNum = readNum;
	}
	public String getLikeNum()
	{
		return LikeNum;
	}
	public void setLikeNum(String likeNum)
	{
		LikeNum = likeNum;
	}
	public String getFavoriteNum()
	{
		return FavoriteNum;
	}
	public void setFavoriteNum(String favoriteNum)
	{
		FavoriteNum = favoriteNum;
	}
	public String getShareNum()
	{
		return ShareNum;
	}
	public void setShareNum(String shareNum)
	{
		ShareNum = shareNum;
	}
	public String getCommentsNum()
	{
		return CommentsNum;
	}
	public void setCommentsNum(String commentsNum)
	{
		CommentsNum = commentsNum;
	}
	public String getEmailsNum()
	{
		return EmailsNum;
	}
	public void setEmailsNum(String emailsNum)
	{
		EmailsNum = emailsNum;
	}
	public String getWebUrl()
	{
		return WebUrl;
	}
	public void setWebUrl(String web_url)
	{
		// Stores the argument as is, including null.
		WebUrl = web_url;
	}
}
