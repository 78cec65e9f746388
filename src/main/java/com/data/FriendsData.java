package com.data;

import java.io.Serializable;

/**
 * Serializable record for one friend, passed under "FriendsContent".
 */
public class FriendsData implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private String UserId;
    private String UserName;
    private String UserPassword;
    private String NickName;
    private String HeadPic;
    private String Province;
    private String City;
    private String Gender;
    private String BirthYear;
    private String BirthMonth;
    private String BirthDay;
    private String SignName;
    private String RegSource;
    private String RegDevice;
    private String AddDate;
    
	public void setUserId(String userId) {
		UserId = userId;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public void setUserPassword(String userPassword) {
		UserPassword = userPassword;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getHeadPic() {
		return HeadPic;
	}
	public void setHeadPic(String headPic) {
		HeadPic = headPic;
	}
	public void setProvince(String province) {
		Province = province;
	}
	public void setCity(String city) {
		City = city;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	public void setBirthYear(String birthYear) {
		BirthYear = birthYear;
	}
	public void setBirthMonth(String birthMonth) {
		BirthMonth = birthMonth;
	}
	public void setBirthDay(String birthDay) {
		BirthDay = birthDay;
	}
	public String getSignName() {
		return SignName;
	}
	public void setSignName(String signName) {
		SignName = signName;
	}
	public void setRegSource(String regSource) {
		RegSource = regSource;
	}
	public void setRegDevice(String regDevice) {
		RegDevice = regDevice;
	}
	public void setAddDate(String addDate) {
		AddDate = addDate;
	}
}
