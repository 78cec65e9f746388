/*
 * Serializable record for one user profile, with every field a String that is set and read through
 * plain accessors without validation or conversion. Because all fields are Strings, the whole
 * object can go into an Intent extra or another serialized stream. The birth date is split across
 * three string fields that are never checked against each other.
 */
package com.data;

import java.io.Serializable;

public class CFriendsData implements Serializable
{
    /**
     * An explicit ID keeps serialized instances readable after edits that would change the default
     * computed one.
     */
    private static final long serialVersionUID = 1L;
    
    private String UserId;
    private String UserName;
    private String UserPassword;
    private String NickName;
    private String HeadPic;
    private String City;
    private String Province;
    /**
     * Gender is stored as given, and no set of allowed values is enforced.
     */
    private String Gender;
    /**
     * BirthYear, BirthMonth and BirthDay are separate strings, and nothing checks that together
     * they form a real date, so a caller building one must parse and validate each part.
     */
    private String BirthYear;
    private String BirthMonth;
    private String BirthDay;
    private String SignName;
    private String RegSource;
    private String RegDevice;
    private String Work;
    private String Industry;
    private String Marry;
    /**
     * Distance is stored rather than computed here, and as a String it can go straight into
     * TextView.setText as text.
     */
    private String Distance;
    /**
     * AddDate is raw text with no parsing.
     */
    private String AddDate;
    
    public String getUserId()
	{
		return UserId;
	}
	public void setUserId(String userId)
	{
		UserId = userId;
	}
	public String getUserName()
	{
		return UserName;
	}
	public void setUserName(String userName)
	{
		UserName = userName;
	}
	public String getUserPassword()
	{
		return UserPassword;
	}
	public void setUserPassword(String userPassword)
	{
		UserPassword = userPassword;
	}
	public String getNickName()
	{
		return NickName;
	}
	public void setNickName(String nickName)
	{
		NickName = nickName;
	}
	public String getHeadPic()
	{
		return HeadPic;
	}
	public void setHeadPic(String headPic)
	{
		HeadPic = headPic;
	}
	public String getCity()
	{
		return City;
	}
	public void setCity(String city)
	{
		City = city;
	}
	public String getProvince()
	{
		return Province;
	}
	public void setProvince(String province)
	{
		Province = province;
	}
	public String getGender()
	{
		return Gender;
	}
	public void setGender(String gender)
	{
		Gender = gender;
	}
	public String getBirthYear()
	{
		return BirthYear;
	}
	public void setBirthYear(String birthYear)
	{
		BirthYear = birthYear;
	}
	public String getBirthMonth()
	{
		return BirthMonth;
	}
	public void setBirthMonth(String birthMonth)
	{
		BirthMonth = birthMonth;
	}
	public String getBirthDay()
	{
		return BirthDay;
	}
	public void setBirthDay(String birthDay)
	{
		BirthDay = birthDay;
	}
	public String getSignName()
	{
		return SignName;
	}
	public void setSignName(String signName)
	{
		SignName = signName;
	}
	public String getRegSource()
	{
		return RegSource;
	}
	public void setRegSource(String regSource)
	{
		RegSource = regSource;
	}
	public String getRegDevice()
	{
		return RegDevice;
	}
	public void setRegDevice(String regDevice)
	{
		RegDevice = regDevice;
	}
	public String getWork()
	{
		return Work;
	}
	public void setWork(String work)
	{
		Work = work;
	}
	public String getIndustry()
	{
		return Industry;
	}
	public void setIndustry(String industry)
	{
		Industry = industry;
	}
	public String getMarry()
	{
		return Marry;
	}
	public void setMarry(String marry)
	{
		Marry = marry;
	}
	public String getDistance()
	{
		return Distance;
	}
	public void setDistance(String distance)
	{
		Distance = distance;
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
