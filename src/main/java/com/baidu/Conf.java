package com.baidu;

/**
 * 日志控制
 */
public class Conf
{
	/**
	 * 日志TAG
	 */
	public final static String TAG = "Baidu Mobstat";
}
