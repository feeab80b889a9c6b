/*
 * Serializable record of one closed position's details, with every field (prices, fees, quantities
 * and times) kept as a String and passed through getters and setters unchanged. No parsing,
 * rounding or validation happens here, so a value like "12.50" stays exactly that text, and any
 * arithmetic or comparison must first parse it in the caller. Unset fields are null, not empty or
 * zero.
 */
package me.gold.day.android.entity;

import java.io.Serializable;

/**
 * ClassName: PingCangDetailEntity Description: 平仓记录详情bean
 */
public class PingCangDetailEntity implements Serializable {

	private String holdno;// 持仓单号
	private String holdtime;// 持仓时间
	private String tradetime;// 平仓时间
	private String name;// 品种
	/**
	 * Stored as raw text with no check against a fixed set of values; compare it with equals,
	 * since == tests object identity rather than text.
	 */
	private String bsflag;// 买卖类型
	/**
	 * The quantity is text, so "2" and "2.0" are different values to equals even though they are
	 * numerically equal.
	 */
	private String quantity;// 平仓手数
	private String tradepl;// 平仓明细
	private String openprice;// MC价格
	private String price;// 加权价格（持仓价格）
	private String mavs;// 持有费（持有仓位手续费）
	private String feevs;// 平仓手续费
	private String income;// 总收入
	private String contangos;// 点差点
	/**
	 * Given alongside income, fees and holding costs as separate fields. Nothing here derives it
	 * from them, so it is only as consistent as the source that set it.
	 */
	private String pl;// 盈亏总计
	private String stoplossprice;// 止损价格
	private String stopprofitprice;// 止盈价格

	public String getHoldno() {
		return holdno;
	}

	public void setHoldno(String holdno) {
		this.holdno = holdno;
	}

	public String getHoldtime() {
		return holdtime;
	}

	public void setHoldtime(String holdtime) {
		this.holdtime = holdtime;
	}

	public String getTradetime() {
		return tradetime;
	}

	public void setTradetime(String tradetime) {
		this.tradetime = tradetime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBsflag() {
		return bsflag;
	}

	public void setBsflag(String bsflag) {
		this.bsflag = bsflag;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getTradepl() {
		return tradepl;
	}

	public void setTradepl(String tradepl) {
		this.tradepl = tradepl;
	}

	public String getOpenprice() {
		return openprice;
	}

	public void setOpenprice(String openprice) {
		this.openprice = openprice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMavs() {
		return mavs;
	}

	public void setMavs(String mavs) {
		this.mavs = mavs;
	}

	public String getFeevs() {
		return feevs;
	}

	public void setFeevs(String feevs) {
		this.feevs = feevs;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getContangos() {
		return contangos;
	}

	public void setContangos(String contangos) {
		this.contangos = contangos;
	}

	public String getPl() {
		return pl;
	}

	public void setPl(String pl) {
		this.pl = pl;
	}

	public String getStoplossprice() {
		return stoplossprice;
	}

	public void setStoplossprice(String stoplossprice) {
		this.stoplossprice = stoplossprice;
	}

	public String getStopprofitprice() {
		return stopprofitprice;
	}

	public void setStopprofitprice(String stopprofitprice) {
		this.stopprofitprice = stopprofitprice;
	}
}
