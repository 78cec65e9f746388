/*
 * Serializable record for one shop, kept as Strings behind plain accessors with no validation.
 * ShopAdapter shows ShopName, ShopAddress and Distance in a list row and passes ShopPics to
 * BitmapManager as the picture address. When a row is tapped, ShopAdapter puts the whole object
 * into an Intent extra, which is why it must be Serializable.
 */
package com.data;

import java.io.Serializable;

public class ShopData implements Serializable
{
    /**
     * ShopAdapter serializes this object into Intent extras, and the explicit ID keeps the
     * serialized class ID stable across edits.
     */
    private static final long serialVersionUID = 1L;
    
    private String ShopId;
    private String ShopName;
    private String ShopAddress;
    private String ShopTelphone;
    private String ShopHours;
    private String ShopBus;
    private String ShopParking;
    private String ShopTags;
    /**
     * ShopPics is passed unchanged to BitmapManager.loadBitmap as a single image address.
     */
    private String ShopPics;
    private String ShopDetails;
    /**
     * CategoryPId and CategoryId are kept as plain strings with no lookup.
     */
    private String CategoryPId;
    private String CategoryId;
    private String City;
    private String DiscountInfo;
    
    /**
     * The four evaluate fields are strings, and ShopAdapter does not read them because its star
     * image is fixed.
     */
    private String ServiceEvaluate;
    private String EnvironmentEvaluate;
    private String SoundEvaluate;
    private String AllEvaluate;
    /**
     * Distance goes straight into TextView.setText, so it must already hold display-ready text,
     * and it is not derived from any other field here.
     */
    private String Distance;
    /**
     * AddDate is stored unparsed.
     */
    private String AddDate;
    
    
	public String getShopId()
	{
		return ShopId;
	}
	public void setShopId(String shopId)
	{
		ShopId = shopId;
	}
	public String getShopName()
	{
		return ShopName;
	}
	public void setShopName(String shopName)
	{
		ShopName = shopName;
	}
	public String getShopAddress()
	{
		return ShopAddress;
	}
	public void setShopAddress(String shopAddress)
	{
		ShopAddress = shopAddress;
	}
	public String getShopTelphone()
	{
		return ShopTelphone;
	}
	public void setShopTelphone(String shopTelphone)
	{
		ShopTelphone = shopTelphone;
	}
	public String getShopHours()
	{
		return ShopHours;
	}
	public void setShopHours(String shopHours)
	{
		ShopHours = shopHours;
	}
	public String getShopBus()
	{
		return ShopBus;
	}
	public void setShopBus(String shopBus)
	{
		ShopBus = shopBus;
	}
	public String getShopParking()
	{
		return ShopParking;
	}
	public void setShopParking(String shopParking)
	{
		ShopParking = shopParking;
	}
	public String getShopTags()
	{
		return ShopTags;
	}
	public void setShopTags(String shopTags)
	{
		ShopTags = shopTags;
	}
	public String getShopPics()
	{
		return ShopPics;
	}
	public void setShopPics(String shopPics)
	{
		ShopPics = shopPics;
	}
	public String getShopDetails()
	{
		return ShopDetails;
	}
	public void setShopDetails(String shopDetails)
	{
		ShopDetails = shopDetails;
	}
	public String getCategoryPId()
	{
		return CategoryPId;
	}
	public void setCategoryPId(String categoryPId)
	{
		CategoryPId = categoryPId;
	}
	public String getCategoryId()
	{
		return CategoryId;
	}
	public void setCategoryId(String categoryId)
	{
		CategoryId = categoryId;
	}
	public String getCity()
	{
		return City;
	}
	public void setCity(String city)
	{
		City = city;
	}
	public String getDiscountInfo()
	{
		return DiscountInfo;
	}
	public void setDiscountInfo(String discountInfo)
	{
		DiscountInfo = discountInfo;
	}
	public String getServiceEvaluate()
	{
		return ServiceEvaluate;
	}
	public void setServiceEvaluate(String serviceEvaluate)
	{
		ServiceEvaluate = serviceEvaluate;
	}
	public String getEnvironmentEvaluate()
	{
		return EnvironmentEvaluate;
	}
	public void setEnvironmentEvaluate(String environmentEvaluate)
	{
		EnvironmentEvaluate = environmentEvaluate;
	}
	public String getSoundEvaluate()
	{
		return SoundEvaluate;
	}
	public void setSoundEvaluate(String soundEvaluate)
	{
		SoundEvaluate = soundEvaluate;
	}
	public String getAllEvaluate()
	{
		return AllEvaluate;
	}
	public void setAllEvaluate(String allEvaluate)
	{
		AllEvaluate = allEvaluate;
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
