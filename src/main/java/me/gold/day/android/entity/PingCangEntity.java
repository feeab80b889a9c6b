/*
 * Serializable holder of three strings (cid, holding average price and fee), each stored and
 * returned as text without parsing.
 */
package me.gold.day.android.entity;

import java.io.Serializable;

public class PingCangEntity implements Serializable{

	private String cid;
	private String holdPrice;//持仓均价
	private String feev;//平仓点差手续费
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getHoldPrice() {
		return holdPrice;
	}
	public void setHoldPrice(String holdPrice) {
		this.holdPrice = holdPrice;
	}
	public String getFeev() {
		return feev;
	}
	public void setFeev(String feev) {
		this.feev = feev;
	}
	
}
