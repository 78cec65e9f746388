/*
 * Plain serializable holder for one quote: twelve text fields, each read and written only through
 * its getter or setter. Nothing is parsed, checked or derived, so the producer and the consumer
 * must agree on any number format.
 */
package com.data;

import java.io.Serializable;

/**
 * Serializable record for one quote, passed under "quotesContent". Prices and rates are text.
 */
public class QuotesData implements Serializable
{
    /**
     * Kept fixed at 1 so instances serialized before a field change still deserialize; fields
     * added later just come back null.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Every field starts null and stays null until its setter runs. The field names keep their
     * capitalized form, so the lowercase setter parameters need no this qualifier.
     */
    private String Code;
    private String Name;
    private String PriceNow;
    private String PriceUpRate;
    private String PriceDownRate;
    private String PriceOpen;
    private String PriceHigh;
    private String PriceLow;
    private String PriceRate;
    private String PriceBuy;
    private String PriceSale;
    private String Time;
    
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getPriceNow() {
		return PriceNow;
	}
	public void setPriceNow(String priceNow) {
		PriceNow = priceNow;
	}
	public String getPriceUpRate() {
		return PriceUpRate;
	}
	public void setPriceUpRate(String priceUpRate) {
		PriceUpRate = priceUpRate;
	}
	public String getPriceDownRate() {
		return PriceDownRate;
	}
	public void setPriceDownRate(String priceDownRate) {
		PriceDownRate = priceDownRate;
	}
	public String getPriceOpen() {
		return PriceOpen;
	}
	public void setPriceOpen(String priceOpen) {
		PriceOpen = priceOpen;
	}
	public String getPriceHigh() {
		return PriceHigh;
	}
	public void setPriceHigh(String priceHigh) {
		PriceHigh = priceHigh;
	}
	public String getPriceLow() {
		return PriceLow;
	}
	public void setPriceLow(String priceLow) {
		PriceLow = priceLow;
	}
	public void setPriceRate(String priceRate) {
		PriceRate = priceRate;
	}
	public String getPriceBuy() {
		return PriceBuy;
	}
	public void setPriceBuy(String priceBuy) {
		PriceBuy = priceBuy;
	}
	public String getPriceSale() {
		return PriceSale;
	}
	public void setPriceSale(String priceSale) {
		PriceSale = priceSale;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
}
