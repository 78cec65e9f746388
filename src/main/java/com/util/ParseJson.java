/*
 * Turns JSON text from a server into values the app can use: a single status or field string, a
 * '#'-joined record, or a list of data objects from com.data. Every method is static and keeps no
 * state, so calls can happen in any order. Each one parses the text with org.json, picks a named
 * array (or treats the whole text as an array), reads fields by key, and copies them out. No
 * method lets a JSONException escape: each prints the stack trace and returns what it had, which
 * is null for the string readers and a possibly shorter list for the list readers.
 */
package com.util;

import com.data.ActiveData;
import com.data.ActivePostData;
import com.data.CFriendsData;
import com.data.FriendsData;
import com.data.GroupsData;
import com.data.MessageData;
import com.data.NewsData;
import com.data.ProductsData;
import com.data.QuotesData;
import com.data.ShopData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析工具类
 * 
 */

//解析Json格式字符串的方法
public class ParseJson {

	// 获得首个标题
	public static String parseTitle(String jsonStr) {
		// Stays null unless every step below succeeds, so null is the only failure signal the
		// caller gets.
		String title = null;
		try 
		{
			// The text must be an object whose "CategoryList" is an array; only the first
			// element's "name" is read, and an empty array throws at index 0, which makes the
			// method return null.
			JSONArray jsonArr = new JSONObject(jsonStr)
					.getJSONArray("CategoryList");
			title = jsonArr.getJSONObject(0).getString("name");		
		} 
		catch (JSONException e1) 
		{
			// The error is only printed; control falls through to return the still-null title.
			e1.printStackTrace();
		}
		return title;
	}
	
	// 获得好友详细资料
	public static String parseCFriendsInformation(String jsonStr) {
		// Assigned only after all twenty fields are read, so a caller never gets a partly filled
		// record.
		String result = null;
		try 
		{
			// The whole record comes from element 0 of "GetInformation"; later elements, if any,
			// are ignored.
			JSONObject jsonObj = new JSONObject(jsonStr);		
			JSONArray jsonArray = jsonObj.getJSONArray("GetInformation");
			// Each getString throws if its key is absent, so one missing field sends control to
			// the catch and the method returns null instead of a record.
			String strPara1 = jsonArray.getJSONObject(0).getString(
					"UserId");	
			String strPara2 = jsonArray.getJSONObject(0).getString(
					"UserName");	
			String strPara3 = jsonArray.getJSONObject(0).getString(
					"UserPassword");
			String strPara4 = jsonArray.getJSONObject(0).getString(
					"NickName");
			String strPara5 = jsonArray.getJSONObject(0).getString(
					"HeadPic");
			String strPara6 = jsonArray.getJSONObject(0).getString(
					"Province");
			String strPara7 = jsonArray.getJSONObject(0).getString(
					"City");
			String strPara8 = jsonArray.getJSONObject(0).getString(
					"Gender");
			String strPara9 = jsonArray.getJSONObject(0).getString(
					"BirthYear");
			String strPara10 = jsonArray.getJSONObject(0).getString(
					"BirthMonth");
			String strPara11 = jsonArray.getJSONObject(0).getString(
					"BirthDay");
			String strPara12 = jsonArray.getJSONObject(0).getString(
					"SignName");
			String strPara13 = jsonArray.getJSONObject(0).getString(
					"RegSource");
			String strPara14 = jsonArray.getJSONObject(0).getString(
					"RegDevice");
			String strPara15 = jsonArray.getJSONObject(0).getString(
					"Mood");
			String strPara16 = jsonArray.getJSONObject(0).getString(
					"Work");
			String strPara17 = jsonArray.getJSONObject(0).getString(
					"Industry");
			String strPara18 = jsonArray.getJSONObject(0).getString(
					"Marry");
			String strPara19 = jsonArray.getJSONObject(0).getString(
					"MessageNum");
			String strPara20 = jsonArray.getJSONObject(0).getString(
					"AddDate");
			// Joins 20 values in fixed order with '#', giving 19 separators; a caller splitting on
			// '#' finds UserId at index 0, NickName at 3, MessageNum at 18 and AddDate at 19, so
			// inserting or moving a field here shifts every index after it.
			result = strPara1+"#"+strPara2+"#"+strPara3+"#"+strPara4+"#"+strPara5+"#"+strPara6+"#"+strPara7+"#"+strPara8+"#"+strPara9+"#"+strPara10+"#"+strPara11+"#"+strPara12+"#"+strPara13+"#"+strPara14+"#"+strPara15+"#"+strPara16+"#"+strPara17+"#"+strPara18+"#"+strPara19+"#"+strPara20;
		} 
		catch (JSONException e) 
		{
			// Printed only; result is still null at this point because the join above never ran.
			e.printStackTrace();
		}
		return result;
	}

	// 获得一个活动信息详情
	public static String parseOneActiveDetails(String jsonStr) {
		// Null unless all 22 keys are present in the first element.
		String result = null;
		try 
		{
			// Reads element 0 of "GetInformation", the same array name used by the user and shop
			// detail readers, so the caller must pass the response that matches this method.
			JSONObject jsonObj = new JSONObject(jsonStr);		
			JSONArray jsonArray = jsonObj.getJSONArray("GetInformation");
			// Any one of the 22 lookups failing aborts the whole read; no default is put in for a
			// missing key.
			String strPara1 = jsonArray.getJSONObject(0).getString(
					"ActiveID");	
			String strPara2 = jsonArray.getJSONObject(0).getString(
					"ActiveTitle");	
			String strPara3 = jsonArray.getJSONObject(0).getString(
					"StartTime");
			String strPara4 = jsonArray.getJSONObject(0).getString(
					"EndTime");
			String strPara5 = jsonArray.getJSONObject(0).getString(
					"ActiveContent");
			String strPara6 = jsonArray.getJSONObject(0).getString(
					"UserID");
			String strPara7 = jsonArray.getJSONObject(0).getString(
					"NickName");
			String strPara8 = jsonArray.getJSONObject(0).getString(
					"ImageUrl");
			String strPara9 = jsonArray.getJSONObject(0).getString(
					"Address");
			String strPara10 = jsonArray.getJSONObject(0).getString(
					"VisitNum");
			String strPara11 = jsonArray.getJSONObject(0).getString(
					"ShareNum");
			String strPara12 = jsonArray.getJSONObject(0).getString(
					"LikeNum");
			String strPara13 = jsonArray.getJSONObject(0).getString(
					"PostNum");
			String strPara14 = jsonArray.getJSONObject(0).getString(
					"Lat");
			String strPara15 = jsonArray.getJSONObject(0).getString(
					"Lng");
			String strPara16 = jsonArray.getJSONObject(0).getString(
					"PersonNum");
			String strPara17 = jsonArray.getJSONObject(0).getString(
					"SignupNum");
			String strPara18 = jsonArray.getJSONObject(0).getString(
					"MainID");
			String strPara19 = jsonArray.getJSONObject(0).getString(
					"SubID");
			// Coordinates, counts and distance are all kept as the server's strings; no number
			// parsing happens here, so a non-numeric value passes through unchanged.
			String strPara20 = jsonArray.getJSONObject(0).getString(
					"ActiveNum");
			String strPara21 = jsonArray.getJSONObject(0).getString(
					"Distance");
			String strPara22 = jsonArray.getJSONObject(0).getString(
					"AddDate");
			// 22 values give 21 separators: ActiveID at index 0, Lat at 13, Lng at 14, Distance at
			// 20 and AddDate at 21 after splitting on '#'.
			result = strPara1+"#"+strPara2+"#"+strPara3+"#"+strPara4+"#"+strPara5+"#"+strPara6+"#"+strPara7+"#"+strPara8+"#"+strPara9+"#"+strPara10+"#"+strPara11+"#"+strPara12+"#"+strPara13+"#"+strPara14+"#"+strPara15+"#"+strPara16+"#"+strPara17+"#"+strPara18+"#"+strPara19+"#"+strPara20+"#"+strPara21+"#"+strPara22;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return result;
	}

	// 获得一个网点详细信息
	public static String parseOneShopInformation(String jsonStr) {
		// Null on any failure, otherwise a 19-value '#' record.
		String result = null;
		try 
		{
			// Same shape as the other detail readers: object, then "GetInformation", then element
			// 0.
			JSONObject jsonObj = new JSONObject(jsonStr);		
			JSONArray jsonArray = jsonObj.getJSONArray("GetInformation");
			// Keys are matched exactly as written, including their case and spelling, so
			// "ShopTelphone" is looked up as spelled here.
			String strPara1 = jsonArray.getJSONObject(0).getString(
					"ShopId");	
			String strPara2 = jsonArray.getJSONObject(0).getString(
					"ShopName");	
			String strPara3 = jsonArray.getJSONObject(0).getString(
					"ShopAddress");
			String strPara4 = jsonArray.getJSONObject(0).getString(
					"ShopTelphone");
			String strPara5 = jsonArray.getJSONObject(0).getString(
					"ShopHours");
			String strPara6 = jsonArray.getJSONObject(0).getString(
					"ShopBus");
			String strPara7 = jsonArray.getJSONObject(0).getString(
					"ShopParking");
			String strPara8 = jsonArray.getJSONObject(0).getString(
					"ShopTags");
			String strPara9 = jsonArray.getJSONObject(0).getString(
					"ShopPics");
			String strPara10 = jsonArray.getJSONObject(0).getString(
					"ShopDetails");
			String strPara11 = jsonArray.getJSONObject(0).getString(
					"CategoryPId");
			String strPara12 = jsonArray.getJSONObject(0).getString(
					"CategoryId");
			String strPara13 = jsonArray.getJSONObject(0).getString(
					"City");
			String strPara14 = jsonArray.getJSONObject(0).getString(
					"DiscountInfo");
			String strPara15 = jsonArray.getJSONObject(0).getString(
					"ServiceEvaluate");
			String strPara16 = jsonArray.getJSONObject(0).getString(
					"EnvironmentEvaluate");
			String strPara17 = jsonArray.getJSONObject(0).getString(
					"SoundEvaluate");
			String strPara18 = jsonArray.getJSONObject(0).getString(
					"AllEvaluate");
			String strPara19 = jsonArray.getJSONObject(0).getString(
					"AddDate");
			// 19 values give 18 separators: ShopId at index 0, City at 12, AllEvaluate at 17 and
			// AddDate at 18.
			result = strPara1+"#"+strPara2+"#"+strPara3+"#"+strPara4+"#"+strPara5+"#"+strPara6+"#"+strPara7+"#"+strPara8+"#"+strPara9+"#"+strPara10+"#"+strPara11+"#"+strPara12+"#"+strPara13+"#"+strPara14+"#"+strPara15+"#"+strPara16+"#"+strPara17+"#"+strPara18+"#"+strPara19;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	
	// 获得手机验证返回状态
	public static String parseCheckMobile(String jsonStr) {
		// One of many status readers below that share one pattern: object, named array, element 0,
		// one key.
		String result = null;
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Reads "Status" from the first element of "Results" and returns it as is; for
			// {"Results":[{"Status":"1"}]} the result is "1", and what that value means is left to
			// the caller.
			JSONArray jsonArray = jsonObj.getJSONArray("Results");
			String status = jsonArray.getJSONObject(0).getString(
					"Status");
			result = status;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return result;
	}

	// 由手机号获得用户名
	public static String parseGetMobile(String jsonStr) {
		// The code reads the same "Results"/"Status" pair as parseCheckMobile, so the two return
		// the same value for the same input.
		String result = null;
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Only the "Status" key is read; no other field of the element is returned.
			JSONArray jsonArray = jsonObj.getJSONArray("Results");
			String status = jsonArray.getJSONObject(0).getString(
					"Status");
			result = status;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	
	// 用户登陆成功/失败
	public static String parseUserLogin(String jsonStr) {
		// Null if either key is missing, even when the other is present.
		String result = null;
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Both values come from the same first element of "Results".
			JSONArray jsonArray = jsonObj.getJSONArray("Results");
			String status = jsonArray.getJSONObject(0).getString(
					"Status");
			String userid = jsonArray.getJSONObject(0).getString(
					"UserID");
			// Status first, then user ID, joined by '#';
			// {"Results":[{"Status":"1","UserID":"42"}]} gives "1#42", so a caller splits and
			// takes index 0 for the status and index 1 for the ID.
			result = status+"#"+userid;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	
	// 获得活动地图坐标
	public static String parseActiveMaps(String jsonStr) {
		// Null on failure, else the raw "LatLng" text.
		String result = null;
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			JSONArray jsonArray = jsonObj.getJSONArray("Results");
			// Returned as one string; splitting it into latitude and longitude is left to the
			// caller.
			String latLng = jsonArray.getJSONObject(0).getString(
					"LatLng");
			result = latLng;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return result;
	}

	// 获得好友头像
	public static String parseCFriendsGridViewPictures(String jsonStr) {
		// Null on failure, else the raw "Pictures" text.
		String result = null;
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			JSONArray jsonArray = jsonObj.getJSONArray("Results");
			// The picture value is returned whole; no splitting or URL handling happens here.
			String pictures = jsonArray.getJSONObject(0).getString(
					"Pictures");
			result = pictures;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	
	// 添加好友
	public static String parseAddFriends(String jsonStr) {
		// Null on failure, else the raw status.
		String result = null;
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Reads element 0's "Status" from "Results", the same keys as the other status
			// readers.
			JSONArray jsonArray = jsonObj.getJSONArray("Results");
			String status = jsonArray.getJSONObject(0).getString(
					"Status");
			result = status;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	
	// 添加兴趣组
	public static String parseAddGroups(String jsonStr) {
		// Null on failure, else the raw status.
		String result = null;
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Same "Results"/"Status" read as parseAddFriends; the two differ only in name.
			JSONArray jsonArray = jsonObj.getJSONArray("Results");
			String status = jsonArray.getJSONObject(0).getString(
					"Status");
			result = status;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	
	// 是否分享成功
	public static String parseAddShare(String jsonStr) {
		// Null on failure, else the raw status.
		String result = null;
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Element 0 of "Results", key "Status"; a reply with an empty array yields null.
			JSONArray jsonArray = jsonObj.getJSONArray("Results");
			String status = jsonArray.getJSONObject(0).getString(
					"Status");
			result = status;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return result;
	}

	// 是否顶/取消顶成功
	public static String parseAddLike(String jsonStr) {
		// Null on failure, else the raw status.
		String result = null;
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// The same status read serves both the set and unset reply; the caller must know which
			// request it sent.
			JSONArray jsonArray = jsonObj.getJSONArray("Results");
			String status = jsonArray.getJSONObject(0).getString(
					"Status");
			result = status;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	
	// 是否报名/取消报名成功
	public static String parseActiveAddSignup(String jsonStr) {
		// Null on failure, else the raw status.
		String result = null;
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Element 0 of "Results", key "Status", returned unchanged.
			JSONArray jsonArray = jsonObj.getJSONArray("Results");
			String status = jsonArray.getJSONObject(0).getString(
					"Status");
			result = status;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	
	// 是否新增成功
	public static String parseActiveAdd(String jsonStr) {
		// Null on failure, else the raw status.
		String result = null;
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Same read as the other "Results" status methods.
			JSONArray jsonArray = jsonObj.getJSONArray("Results");
			String status = jsonArray.getJSONObject(0).getString(
					"Status");
			result = status;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	
	// 更新活动访问次数是否成功
	public static String parseActiveUpdateVisit(String jsonStr) {
		// Null on failure, else the raw status.
		String result = null;
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Unlike most status readers this one looks under "UpdateStatus", not "Results"; a
			// reply using "Results" throws and the method returns null.
			JSONArray jsonArray = jsonObj.getJSONArray("UpdateStatus");
			String status = jsonArray.getJSONObject(0).getString(
					"Status");
			result = status;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	
	// 是否成功发布留言到空间
	public static String parseSpaceLeaveMessage(String jsonStr) {
		// Null on failure, else the raw status.
		String result = null;
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Element 0 of "Results", key "Status".
			JSONArray jsonArray = jsonObj.getJSONArray("Results");
			String status = jsonArray.getJSONObject(0).getString(
					"Status");
			result = status;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	
	// 是否成功更新提醒
	public static String parseMessage(String jsonStr) {
		// Null on failure, else the raw status.
		String result = null;
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Same "Results"/"Status" read; the value is not checked or converted.
			JSONArray jsonArray = jsonObj.getJSONArray("Results");
			String status = jsonArray.getJSONObject(0).getString(
					"Status");
			result = status;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return result;
	}

	// 获得网点地址
	public static String parseShopAddress(String jsonStr) {
		// Null on failure, else the address string.
		String result = null;
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Reads "ShopAddress" from element 0 of "Results", not from the "GetInformation" array
			// the full shop reader uses.
			JSONArray jsonArray = jsonObj.getJSONArray("Results");
			String address = jsonArray.getJSONObject(0).getString(
					"ShopAddress");
			result = address;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	
	// 用户注册成功/失败
	public static String parseUserRegister(String jsonStr) {
		// Null on failure, else the raw status.
		String result = null;
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Looks under "RegisterStatus" rather than "Results", so it matches only a reply that
			// uses that array name.
			JSONArray jsonArray = jsonObj.getJSONArray("RegisterStatus");
			String status = jsonArray.getJSONObject(0).getString(
					"Status");
			result = status;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return result;
	}

	// 获得用户积分
	public static String parseUserScore(String jsonStr) {
		// Null on failure, else the score as text.
		String result = null;
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Reads "Score" from element 0 of "GetInformation"; the value stays a string, so the
			// caller converts it if it needs a number.
			JSONArray jsonArray = jsonObj.getJSONArray("GetInformation");
			String score = jsonArray.getJSONObject(0).getString(
					"Score");
			result = score;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	
	// 解析新闻类
	public static ArrayList<NewsData> parseContent(String jsonStr)
	{
		// Built before parsing so the method never returns null; on failure the caller gets
		// whatever was added before the exception.
		ArrayList<NewsData> list = new ArrayList<NewsData>();
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Expects an object holding "NewsList"; if that key is missing the method returns an
			// empty list right away.
			JSONArray jsonArray = jsonObj.getJSONArray("NewsList");
			// Length is read once; the loop visits elements 0 through length-1 in array order, so
			// list order matches server order.
			int jsonLen = jsonArray.length();
			for (int i = 0; i < jsonLen; i++) 
			{
				// A new object for each element, so list entries share no state.
				NewsData newsData = new NewsData();
				newsData.setId(jsonArray.getJSONObject(i).getString("Id"));
				newsData.setTitle(jsonArray.getJSONObject(i).getString("Title"));
				newsData.setSummary(jsonArray.getJSONObject(i).getString("Summary"));
				newsData.setContent(jsonArray.getJSONObject(i).getString("Content"));
				newsData.setAuthor(jsonArray.getJSONObject(i).getString("Author"));
				newsData.setSource(jsonArray.getJSONObject(i).getString("Source"));
				newsData.setType(jsonArray.getJSONObject(i).getString("Type"));
				newsData.setLikeNum(jsonArray.getJSONObject(i).getString("LikeNum"));
				newsData.setCommentsNum(jsonArray.getJSONObject(i).getString("CommentsNum"));
				newsData.setVisitNum(jsonArray.getJSONObject(i).getString("VisitNum"));
				newsData.setShareNum(jsonArray.getJSONObject(i).getString("ShareNum"));
				newsData.setImageUrl(jsonArray.getJSONObject(i).getString("ImageUrl"));
				newsData.setAddDate(jsonArray.getJSONObject(i).getString("AddDate"));
				// Added only after all 13 keys are read; an element missing any key is never added
				// and the loop stops there, dropping it and every later element. With three items
				// where the second lacks "Summary", the list holds just the first.
				list.add(newsData);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return list;
	}

	// 解析图片类
	public static ArrayList<NewsData> parsePictures(String jsonStr)
	{
		// Never null; an empty list means either an empty array or a failure before the first add.
		ArrayList<NewsData> list = new ArrayList<NewsData>();
		try 
		{
			// Unlike parseContent, the text must itself be a JSON array, not an object wrapping
			// "NewsList"; an object here throws at once and the list stays empty.
			JSONArray jsonArray = new JSONArray(jsonStr);
			int jsonLen = jsonArray.length();
			for (int i = 0; i < jsonLen; i++) 
			{
				// Reads the same 13 keys into NewsData as parseContent, so both give objects of
				// the same shape.
				NewsData newsData = new NewsData();
				newsData.setId(jsonArray.getJSONObject(i).getString("Id"));
				newsData.setTitle(jsonArray.getJSONObject(i).getString("Title"));
				newsData.setContent(jsonArray.getJSONObject(i).getString("Content"));
				newsData.setSummary(jsonArray.getJSONObject(i).getString("Summary"));
				newsData.setAuthor(jsonArray.getJSONObject(i).getString("Author"));
				newsData.setSource(jsonArray.getJSONObject(i).getString("Source"));
				newsData.setType(jsonArray.getJSONObject(i).getString("Type"));
				newsData.setLikeNum(jsonArray.getJSONObject(i).getString("LikeNum"));
				newsData.setCommentsNum(jsonArray.getJSONObject(i).getString("CommentsNum"));
				newsData.setVisitNum(jsonArray.getJSONObject(i).getString("VisitNum"));
				newsData.setShareNum(jsonArray.getJSONObject(i).getString("ShareNum"));
				newsData.setImageUrl(jsonArray.getJSONObject(i).getString("ImageUrl"));
				newsData.setAddDate(jsonArray.getJSONObject(i).getString("AddDate"));
				// Added only once every key of this element has been read.
				list.add(newsData);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return list;
	}
	
	// 解析产品类
	public static ArrayList<ProductsData> parseProducts(String jsonStr)
	{
		// Never null; partial on failure mid-loop.
		ArrayList<ProductsData> list = new ArrayList<ProductsData>();
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Expects an object holding "ProductList".
			JSONArray jsonArray = jsonObj.getJSONArray("ProductList");
			int jsonLen = jsonArray.length();
			for (int i = 0; i < jsonLen; i++) 
			{
				ProductsData products = new ProductsData();
				// The element's "Id" key is stored through setProductID.
				products.setProductID(jsonArray.getJSONObject(i).getString("Id"));
				products.setProductName(jsonArray.getJSONObject(i).getString("ProductName"));
				products.setShouTuoRen(jsonArray.getJSONObject(i).getString("ShouTuoRen"));
				products.setGuanLiRen(jsonArray.getJSONObject(i).getString("GuanLiRen"));
				products.setProductType(jsonArray.getJSONObject(i).getString("ProductType"));
				products.setDescription(jsonArray.getJSONObject(i).getString("Description"));
				products.setZiJinYingYong(jsonArray.getJSONObject(i).getString("ZiJinYingYong"));
				products.setFengXianTuoShi(jsonArray.getJSONObject(i).getString("FengXianTuoShi"));
				products.setCunXuQi(jsonArray.getJSONObject(i).getString("CunXuQi"));
				products.setCreateTime(jsonArray.getJSONObject(i).getString("CreateTime"));
				products.setRate(jsonArray.getJSONObject(i).getString("Rate"));
				products.setRemark(jsonArray.getJSONObject(i).getString("Remark"));
				products.setGuiMo(jsonArray.getJSONObject(i).getString("GuiMo"));
				products.setStartMoney(jsonArray.getJSONObject(i).getString("StartMoney"));
				// The JSON key is "Image" while the setter is setImageUrl; the key name, not the
				// setter, decides what is looked up.
				products.setImageUrl(jsonArray.getJSONObject(i).getString("Image"));
				products.setColor(jsonArray.getJSONObject(i).getString("Color"));
				products.setStatus(jsonArray.getJSONObject(i).getString("Status"));
				products.setReservationNum(jsonArray.getJSONObject(i).getString("ReservationNum"));
				products.setReadNum(jsonArray.getJSONObject(i).getString("ReadNum"));
				products.setLikeNum(jsonArray.getJSONObject(i).getString("LikeNum"));
				products.setFavoriteNum(jsonArray.getJSONObject(i).getString("FavoriteNum"));
				products.setShareNum(jsonArray.getJSONObject(i).getString("ShareNum"));
				products.setCommentsNum(jsonArray.getJSONObject(i).getString("CommentsNum"));
				products.setEmailsNum(jsonArray.getJSONObject(i).getString("EmailsNum"));
				products.setWebUrl(jsonArray.getJSONObject(i).getString("WebUrl"));
				// All 25 keys must be present for an element to be added; a missing counter or
				// "WebUrl" stops the loop at that element.
				list.add(products);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return list;
	}
	
	// 解析产品的图片类
	public static ArrayList<ProductsData> parseProductsPictures(String jsonStr)
	{
		// Never null; partial on failure mid-loop.
		ArrayList<ProductsData> list = new ArrayList<ProductsData>();
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Reads the same "ProductList" array as parseProducts but only its first 17 keys,
			// ending at "Status".
			JSONArray jsonArray = jsonObj.getJSONArray("ProductList");
			int jsonLen = jsonArray.length();
			for (int i = 0; i < jsonLen; i++) 
			{
				ProductsData products = new ProductsData();
				products.setProductID(jsonArray.getJSONObject(i).getString("Id"));
				products.setProductName(jsonArray.getJSONObject(i).getString("ProductName"));
				products.setShouTuoRen(jsonArray.getJSONObject(i).getString("ShouTuoRen"));
				products.setGuanLiRen(jsonArray.getJSONObject(i).getString("GuanLiRen"));
				products.setProductType(jsonArray.getJSONObject(i).getString("ProductType"));
				products.setDescription(jsonArray.getJSONObject(i).getString("Description"));
				products.setZiJinYingYong(jsonArray.getJSONObject(i).getString("ZiJinYingYong"));
				products.setFengXianTuoShi(jsonArray.getJSONObject(i).getString("FengXianTuoShi"));
				products.setCunXuQi(jsonArray.getJSONObject(i).getString("CunXuQi"));
				products.setCreateTime(jsonArray.getJSONObject(i).getString("CreateTime"));
				products.setRate(jsonArray.getJSONObject(i).getString("Rate"));
				products.setRemark(jsonArray.getJSONObject(i).getString("Remark"));
				products.setGuiMo(jsonArray.getJSONObject(i).getString("GuiMo"));
				products.setStartMoney(jsonArray.getJSONObject(i).getString("StartMoney"));
				// As in parseProducts, the "Image" key feeds setImageUrl.
				products.setImageUrl(jsonArray.getJSONObject(i).getString("Image"));
				products.setColor(jsonArray.getJSONObject(i).getString("Color"));
				products.setStatus(jsonArray.getJSONObject(i).getString("Status"));
				// The count fields and "WebUrl" are not read, so an element lacking them is still
				// added here, where parseProducts would stop.
				list.add(products);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return list;
	}
	
	// 解析报价类
	public static ArrayList<QuotesData> parseQuotes(String jsonStr)
	{
		// Never null; partial on failure mid-loop.
		ArrayList<QuotesData> list = new ArrayList<QuotesData>();
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Expects an object holding "QuotesList".
			JSONArray jsonArray = jsonObj.getJSONArray("QuotesList");
			int jsonLen = jsonArray.length();
			for (int i = 0; i < jsonLen; i++) 
			{
				QuotesData quotes = new QuotesData();
				quotes.setCode(jsonArray.getJSONObject(i).getString("Code"));
				quotes.setName(jsonArray.getJSONObject(i).getString("Name"));
				// Prices and rates are kept as the server's strings; no number parsing happens, so
				// any format the server sends passes through unchanged.
				quotes.setPriceNow(jsonArray.getJSONObject(i).getString("PriceNow"));
				quotes.setPriceUpRate(jsonArray.getJSONObject(i).getString("PriceUpRate"));
				quotes.setPriceDownRate(jsonArray.getJSONObject(i).getString("PriceDownRate"));
				quotes.setPriceOpen(jsonArray.getJSONObject(i).getString("PriceOpen"));
				quotes.setPriceHigh(jsonArray.getJSONObject(i).getString("PriceHigh"));
				quotes.setPriceLow(jsonArray.getJSONObject(i).getString("PriceLow"));
				quotes.setPriceRate(jsonArray.getJSONObject(i).getString("PriceRate"));
				quotes.setPriceBuy(jsonArray.getJSONObject(i).getString("PriceBuy"));
				quotes.setPriceSale(jsonArray.getJSONObject(i).getString("PriceSale"));
				quotes.setTime(jsonArray.getJSONObject(i).getString("Time"));
				// Added only when all 12 keys were found.
				list.add(quotes);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return list;
	}
	
	// 解析活动类
	public static ArrayList<ActiveData> parseActives(String jsonStr)
	{
		// Never null; partial on failure mid-loop.
		ArrayList<ActiveData> list = new ArrayList<ActiveData>();
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Expects an object holding "ActiveList"; each element needs all 23 keys to be added.
			JSONArray jsonArray = jsonObj.getJSONArray("ActiveList");
			int jsonLen = jsonArray.length();
			for (int i = 0; i < jsonLen; i++) 
			{
				ActiveData actives = new ActiveData();
				actives.setActiveID(jsonArray.getJSONObject(i).getString("ActiveID"));
				actives.setActiveTitle(jsonArray.getJSONObject(i).getString("ActiveTitle"));
				actives.setStartTime(jsonArray.getJSONObject(i).getString("StartTime"));
				actives.setEndTime(jsonArray.getJSONObject(i).getString("EndTime"));
				actives.setActiveContent(jsonArray.getJSONObject(i).getString("ActiveContent"));
				actives.setUserID(jsonArray.getJSONObject(i).getString("UserID"));
				actives.setNickName(jsonArray.getJSONObject(i).getString("NickName"));
				actives.setImageUrl(jsonArray.getJSONObject(i).getString("ImageUrl"));
				actives.setCity(jsonArray.getJSONObject(i).getString("City"));
				actives.setAddress(jsonArray.getJSONObject(i).getString("Address"));
				actives.setVisitNum(jsonArray.getJSONObject(i).getString("VisitNum"));
				actives.setShareNum(jsonArray.getJSONObject(i).getString("ShareNum"));
				actives.setLikeNum(jsonArray.getJSONObject(i).getString("LikeNum"));
				actives.setPostNum(jsonArray.getJSONObject(i).getString("PostNum"));
				// Coordinates stay strings here; any conversion to numbers happens elsewhere.
				actives.setLat(jsonArray.getJSONObject(i).getString("Lat"));
				actives.setLng(jsonArray.getJSONObject(i).getString("Lng"));
				actives.setPersonNum(jsonArray.getJSONObject(i).getString("PersonNum"));
				actives.setSignupNum(jsonArray.getJSONObject(i).getString("SignupNum"));
				actives.setMainID(jsonArray.getJSONObject(i).getString("MainID"));
				actives.setSubID(jsonArray.getJSONObject(i).getString("SubID"));
				actives.setActiveNum(jsonArray.getJSONObject(i).getString("ActiveNum"));
				// "Distance" is taken as sent; nothing here computes it.
				actives.setDistance(jsonArray.getJSONObject(i).getString("Distance"));
				actives.setAddDate(jsonArray.getJSONObject(i).getString("AddDate"));
				list.add(actives);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return list;
	}

	// 解析活动地图类
	public static ArrayList<ActiveData> parseActivesMaps(String jsonStr)
	{
		// Never null; partial on failure mid-loop.
		ArrayList<ActiveData> list = new ArrayList<ActiveData>();
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Reads the "ActiveMaps" array, whose elements carry only the four keys read below.
			JSONArray jsonArray = jsonObj.getJSONArray("ActiveMaps");
			int jsonLen = jsonArray.length();
			for (int i = 0; i < jsonLen; i++) 
			{
				ActiveData actives = new ActiveData();
				actives.setActiveID(jsonArray.getJSONObject(i).getString("ActiveID"));
				actives.setActiveTitle(jsonArray.getJSONObject(i).getString("ActiveTitle"));
				// Here the keys are "ActiveLat" and "ActiveLng", not "Lat" and "Lng" as in
				// "ActiveList", yet they go into the same setLat and setLng used by parseActives.
				actives.setLat(jsonArray.getJSONObject(i).getString("ActiveLat"));
				actives.setLng(jsonArray.getJSONObject(i).getString("ActiveLng"));
				// Only four setters are called; nothing here sets the other fields of ActiveData.
				list.add(actives);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return list;
	}
	
	// 解析活动留言类
	public static ArrayList<ActivePostData> parseActivesPost(String jsonStr)
	{
		// Never null; partial on failure mid-loop.
		ArrayList<ActivePostData> list = new ArrayList<ActivePostData>();
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Expects an object holding "PostList".
			JSONArray jsonArray = jsonObj.getJSONArray("PostList");
			int jsonLen = jsonArray.length();
			for (int i = 0; i < jsonLen; i++) 
			{
				ActivePostData activePost = new ActivePostData();
				activePost.setPostID(jsonArray.getJSONObject(i).getString("PostID"));
				activePost.setActiveID(jsonArray.getJSONObject(i).getString("ActiveID"));
				activePost.setPostContent(jsonArray.getJSONObject(i).getString("PostContent"));
				activePost.setNickName(jsonArray.getJSONObject(i).getString("NickName"));
				activePost.setUserID(jsonArray.getJSONObject(i).getString("UserID"));
				// The poster's "HeadImage" key is stored through setImageUrl.
				activePost.setImageUrl(jsonArray.getJSONObject(i).getString("HeadImage"));
				activePost.setAddDate(jsonArray.getJSONObject(i).getString("AddDate"));
				// Added only after all seven keys are read.
				list.add(activePost);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return list;
	}
	
	// 解析网点类
	public static ArrayList<ShopData> parseShop(String jsonStr)
	{
		// Never null; partial on failure mid-loop.
		ArrayList<ShopData> list = new ArrayList<ShopData>();
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Expects an object holding "ShopList"; each element needs all 20 keys.
			JSONArray jsonArray = jsonObj.getJSONArray("ShopList");
			int jsonLen = jsonArray.length();
			for (int i = 0; i < jsonLen; i++) 
			{
				ShopData shops = new ShopData();
				shops.setShopId(jsonArray.getJSONObject(i).getString("ShopId"));
				shops.setShopName(jsonArray.getJSONObject(i).getString("ShopName"));
				shops.setShopAddress(jsonArray.getJSONObject(i).getString("ShopAddress"));
				shops.setShopTelphone(jsonArray.getJSONObject(i).getString("ShopTelphone"));
				shops.setShopHours(jsonArray.getJSONObject(i).getString("ShopHours"));
				shops.setShopBus(jsonArray.getJSONObject(i).getString("ShopBus"));
				shops.setShopParking(jsonArray.getJSONObject(i).getString("ShopParking"));
				shops.setShopTags(jsonArray.getJSONObject(i).getString("ShopTags"));
				shops.setShopPics(jsonArray.getJSONObject(i).getString("ShopPics"));
				shops.setShopDetails(jsonArray.getJSONObject(i).getString("ShopDetails"));
				shops.setCategoryPId(jsonArray.getJSONObject(i).getString("CategoryPId"));
				shops.setCategoryId(jsonArray.getJSONObject(i).getString("CategoryId"));
				shops.setCity(jsonArray.getJSONObject(i).getString("City"));
				shops.setDiscountInfo(jsonArray.getJSONObject(i).getString("DiscountInfo"));
				shops.setServiceEvaluate(jsonArray.getJSONObject(i).getString("ServiceEvaluate"));
				shops.setEnvironmentEvaluate(jsonArray.getJSONObject(i).getString("EnvironmentEvaluate"));
				shops.setSoundEvaluate(jsonArray.getJSONObject(i).getString("SoundEvaluate"));
				shops.setAllEvaluate(jsonArray.getJSONObject(i).getString("AllEvaluate"));
				// The list form reads "Distance", which the single-shop reader above does not.
				shops.setDistance(jsonArray.getJSONObject(i).getString("Distance"));
				shops.setAddDate(jsonArray.getJSONObject(i).getString("AddDate"));
				list.add(shops);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return list;
	}
	
	// 解析网点地图类
	public static ArrayList<ShopData> parseShopMap(String jsonStr)
	{
		// Never null; partial on failure mid-loop.
		ArrayList<ShopData> list = new ArrayList<ShopData>();
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Same "ShopList" key as parseShop, but only five fields are read, so elements lacking
			// the rest are still added.
			JSONArray jsonArray = jsonObj.getJSONArray("ShopList");
			int jsonLen = jsonArray.length();
			for (int i = 0; i < jsonLen; i++) 
			{
				ShopData shops = new ShopData();
				shops.setShopId(jsonArray.getJSONObject(i).getString("ShopId"));
				shops.setShopName(jsonArray.getJSONObject(i).getString("ShopName"));
				shops.setShopAddress(jsonArray.getJSONObject(i).getString("ShopAddress"));
				shops.setShopTelphone(jsonArray.getJSONObject(i).getString("ShopTelphone"));
				shops.setShopPics(jsonArray.getJSONObject(i).getString("ShopPics"));
				// Fields not read above are left untouched on the new ShopData.
				list.add(shops);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return list;
	}
	
	// 获得附近好友
	public static ArrayList<CFriendsData> parseCFriends(String jsonStr)
	{
		// Never null; partial on failure mid-loop.
		ArrayList<CFriendsData> list = new ArrayList<CFriendsData>();
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Expects an object holding "UsersList", the same key parseFriends reads.
			JSONArray jsonArray = jsonObj.getJSONArray("UsersList");
			int jsonLen = jsonArray.length();
			for (int i = 0; i < jsonLen; i++) 
			{
				CFriendsData cFriends = new CFriendsData();
				cFriends.setUserId(jsonArray.getJSONObject(i).getString("UserId"));
				cFriends.setUserName(jsonArray.getJSONObject(i).getString("UserName"));
				cFriends.setUserPassword(jsonArray.getJSONObject(i).getString("UserPassword"));
				cFriends.setNickName(jsonArray.getJSONObject(i).getString("NickName"));
				cFriends.setHeadPic(jsonArray.getJSONObject(i).getString("HeadPic"));
				cFriends.setProvince(jsonArray.getJSONObject(i).getString("Province"));
				cFriends.setCity(jsonArray.getJSONObject(i).getString("City"));
				cFriends.setGender(jsonArray.getJSONObject(i).getString("Gender"));
				cFriends.setBirthYear(jsonArray.getJSONObject(i).getString("BirthYear"));
				cFriends.setBirthMonth(jsonArray.getJSONObject(i).getString("BirthMonth"));
				cFriends.setBirthDay(jsonArray.getJSONObject(i).getString("BirthDay"));
				cFriends.setSignName(jsonArray.getJSONObject(i).getString("SignName"));
				cFriends.setRegSource(jsonArray.getJSONObject(i).getString("RegSource"));
				cFriends.setRegDevice(jsonArray.getJSONObject(i).getString("RegDevice"));
				// Reads "Work", "Industry", "Marry" and "Distance" on top of the fields
				// parseFriends reads, 19 keys in all.
				cFriends.setWork(jsonArray.getJSONObject(i).getString("Work"));
				cFriends.setIndustry(jsonArray.getJSONObject(i).getString("Industry"));
				cFriends.setMarry(jsonArray.getJSONObject(i).getString("Marry"));
				cFriends.setDistance(jsonArray.getJSONObject(i).getString("Distance"));
				cFriends.setAddDate(jsonArray.getJSONObject(i).getString("AddDate"));
				// An element missing any of the 19 keys stops the loop before it is added.
				list.add(cFriends);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return list;
	}
	
	// 获得好友列表
	public static ArrayList<FriendsData> parseFriends(String jsonStr)
	{
		// Never null; partial on failure mid-loop.
		ArrayList<FriendsData> list = new ArrayList<FriendsData>();
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Same "UsersList" array as parseCFriends but only 15 keys, so it accepts elements
			// that lack the work, industry, marriage and distance fields.
			JSONArray jsonArray = jsonObj.getJSONArray("UsersList");
			int jsonLen = jsonArray.length();
			for (int i = 0; i < jsonLen; i++) 
			{
				FriendsData friends = new FriendsData();
				friends.setUserId(jsonArray.getJSONObject(i).getString("UserId"));
				friends.setUserName(jsonArray.getJSONObject(i).getString("UserName"));
				friends.setUserPassword(jsonArray.getJSONObject(i).getString("UserPassword"));
				friends.setNickName(jsonArray.getJSONObject(i).getString("NickName"));
				friends.setHeadPic(jsonArray.getJSONObject(i).getString("HeadPic"));
				friends.setProvince(jsonArray.getJSONObject(i).getString("Province"));
				friends.setCity(jsonArray.getJSONObject(i).getString("City"));
				friends.setGender(jsonArray.getJSONObject(i).getString("Gender"));
				friends.setBirthYear(jsonArray.getJSONObject(i).getString("BirthYear"));
				friends.setBirthMonth(jsonArray.getJSONObject(i).getString("BirthMonth"));
				friends.setBirthDay(jsonArray.getJSONObject(i).getString("BirthDay"));
				friends.setSignName(jsonArray.getJSONObject(i).getString("SignName"));
				friends.setRegSource(jsonArray.getJSONObject(i).getString("RegSource"));
				friends.setRegDevice(jsonArray.getJSONObject(i).getString("RegDevice"));
				// "AddDate" is the last key read before the element is added.
				friends.setAddDate(jsonArray.getJSONObject(i).getString("AddDate"));
				list.add(friends);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return list;
	}
	
	// 获得兴趣组列表
	public static ArrayList<GroupsData> parseGroups(String jsonStr)
	{
		// Never null; partial on failure mid-loop.
		ArrayList<GroupsData> list = new ArrayList<GroupsData>();
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Expects an object holding "GroupsList".
			JSONArray jsonArray = jsonObj.getJSONArray("GroupsList");
			int jsonLen = jsonArray.length();
			for (int i = 0; i < jsonLen; i++) 
			{
				GroupsData groups = new GroupsData();
				groups.setGroupID(jsonArray.getJSONObject(i).getString("GroupID"));
				// JSON keys here are shorter than the setter names: "Name", "Intro" and "Tags"
				// feed setGroupName, setGroupIntro and setGroupTags.
				groups.setGroupName(jsonArray.getJSONObject(i).getString("Name"));
				groups.setImageUrl(jsonArray.getJSONObject(i).getString("ImageUrl"));
				groups.setGroupIntro(jsonArray.getJSONObject(i).getString("Intro"));
				groups.setGroupTags(jsonArray.getJSONObject(i).getString("Tags"));
				// getString matches keys exactly, so changing this spelling changes which key is
				// looked up.
				groups.setMemebers(jsonArray.getJSONObject(i).getString("Memebers"));
				list.add(groups);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return list;
	}
	
	// 获得更多好友
	public static ArrayList<CFriendsData> parseCFriendsPictures(String jsonStr)
	{
		// Never null; partial on failure mid-loop.
		ArrayList<CFriendsData> list = new ArrayList<CFriendsData>();
		try 
		{
			// Like parsePictures, the text must itself be an array; an object wrapper throws at
			// once and leaves the list empty.
			JSONArray jsonArray = new JSONArray(jsonStr);
			int jsonLen = jsonArray.length();
			for (int i = 0; i < jsonLen; i++) 
			{
				CFriendsData cFriends = new CFriendsData();
				cFriends.setUserId(jsonArray.getJSONObject(i).getString("UserId"));
				cFriends.setUserName(jsonArray.getJSONObject(i).getString("UserName"));
				cFriends.setUserPassword(jsonArray.getJSONObject(i).getString("UserPassword"));
				cFriends.setNickName(jsonArray.getJSONObject(i).getString("NickName"));
				cFriends.setHeadPic(jsonArray.getJSONObject(i).getString("HeadPic"));
				cFriends.setProvince(jsonArray.getJSONObject(i).getString("Province"));
				cFriends.setCity(jsonArray.getJSONObject(i).getString("City"));
				cFriends.setGender(jsonArray.getJSONObject(i).getString("Gender"));
				cFriends.setBirthYear(jsonArray.getJSONObject(i).getString("BirthYear"));
				cFriends.setBirthMonth(jsonArray.getJSONObject(i).getString("BirthMonth"));
				cFriends.setBirthDay(jsonArray.getJSONObject(i).getString("BirthDay"));
				cFriends.setSignName(jsonArray.getJSONObject(i).getString("SignName"));
				cFriends.setRegSource(jsonArray.getJSONObject(i).getString("RegSource"));
				cFriends.setRegDevice(jsonArray.getJSONObject(i).getString("RegDevice"));
				// Reads 18 keys, the parseCFriends set without "Industry", so setIndustry is not
				// called here.
				cFriends.setWork(jsonArray.getJSONObject(i).getString("Work"));
				cFriends.setMarry(jsonArray.getJSONObject(i).getString("Marry"));
				cFriends.setDistance(jsonArray.getJSONObject(i).getString("Distance"));
				cFriends.setAddDate(jsonArray.getJSONObject(i).getString("AddDate"));
				// Added only after all 18 keys are read.
				list.add(cFriends);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return list;
	}
	
	// 获得留言提醒
	public static ArrayList<MessageData> parseMessages(String jsonStr)
	{
		// Never null; partial on failure mid-loop.
		ArrayList<MessageData> list = new ArrayList<MessageData>();
		try 
		{
			JSONObject jsonObj = new JSONObject(jsonStr);		
			// Expects an object holding "MessageList".
			JSONArray jsonArray = jsonObj.getJSONArray("MessageList");
			int jsonLen = jsonArray.length();
			for (int i = 0; i < jsonLen; i++) 
			{
				MessageData messages = new MessageData();
				messages.setMessageID(jsonArray.getJSONObject(i).getString("MessageID"));
				messages.setVisitUserID(jsonArray.getJSONObject(i).getString("VisitUserID"));
				messages.setVisitNickName(jsonArray.getJSONObject(i).getString("VisitNickName"));
				// "Flag" and "HasRead" stay raw strings; the caller decides what their values
				// mean.
				messages.setFlag(jsonArray.getJSONObject(i).getString("Flag"));
				messages.setHasRead(jsonArray.getJSONObject(i).getString("HasRead"));
				messages.setContent(jsonArray.getJSONObject(i).getString("Content"));
				messages.setObjectID(jsonArray.getJSONObject(i).getString("ObjectID"));
				messages.setImageUrl(jsonArray.getJSONObject(i).getString("ImageUrl"));
				messages.setAddDate(jsonArray.getJSONObject(i).getString("AddDate"));
				// Added only after all nine keys are read; a missing key ends the loop there.
				list.add(messages);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return list;
	}
	
}
