/*
 * Serializable closed-order history built as a three-level tree. The top object holds totals and a
 * list of WpWrapClosedOrderModel, and each of those pairs a closeOrderDate string with a list of
 * WpClosedOrderModel entries. The int type field selects between TYPE_TIME and TYPE_DATA. Both
 * nested classes are static and Serializable, so they carry no hidden reference to an outer
 * instance. Lists start as null, and every value other than type and types is text.
 */
package me.gold.day.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 平仓历史对象bean
 */
public class PingCangHistoryEntity implements Serializable {

	/**
	 * Values for the type field. Because an int field defaults to 0, an instance whose type was
	 * never set reads as TYPE_TIME.
	 */
	public final static int TYPE_TIME = 0;
	public final static int TYPE_DATA = 1;

	/**
	 * Totals are kept as strings and are not derived from the nested lists, so they may not match
	 * a count of the entries.
	 */
	private String cnt;
	private String handcnt;
	private String netpl;
	private int type;
	//子项
	private List<WpWrapClosedOrderModel> wpWrapClosedOrderModelList;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getNetpl() {
		return netpl;
	}

	public void setNetpl(String netpl) {
		this.netpl = netpl;
	}

	public String getCnt() {
		return cnt;
	}

	public void setCnt(String cnt) {
		this.cnt = cnt;
	}

	public String getHandcnt() {
		return handcnt;
	}

	public void setHandcnt(String handcnt) {
		this.handcnt = handcnt;
	}

	public List<WpWrapClosedOrderModel> getWpWrapClosedOrderModelList() {
		return wpWrapClosedOrderModelList;
	}

	public void setWpWrapClosedOrderModelList(
			List<WpWrapClosedOrderModel> wpWrapClosedOrderModelList) {
		this.wpWrapClosedOrderModelList = wpWrapClosedOrderModelList;
	}

	/**
	 * wpWrapClosedOrderModelList子项
	 */
	public static class WpWrapClosedOrderModel implements Serializable {
		/**
		 * The date key is plain text, and the entries in wpClosedOrderList are not checked against
		 * it.
		 */
		private String closeOrderDate;
		private List<WpClosedOrderModel> wpClosedOrderList;
		public String getCloseOrderDate() {
			return closeOrderDate;
		}
		public void setCloseOrderDate(String closeOrderDate) {
			this.closeOrderDate = closeOrderDate;
		}
		public List<WpClosedOrderModel> getWpClosedOrderList() {
			return wpClosedOrderList;
		}
		public void setWpClosedOrderList(
				List<WpClosedOrderModel> wpClosedOrderList) {
			this.wpClosedOrderList = wpClosedOrderList;
		}

		/**
		 * wpWrapClosedOrderModelList子项 的子项
		 */
		public static class WpClosedOrderModel implements Serializable {

			private String holdno;
			private String cleardate;
			private String cname;
			/**
			 * String type and int types are distinct fields with their own accessors: getType and
			 * getTypes return different values, and setting one leaves the other unchanged.
			 */
			private String type;
			private String oqty;
			private String clearfl;
			private String commodityid;
			/**
			 * groupDate and time are set independently of the enclosing closeOrderDate, and
			 * nothing copies one into another.
			 */
			private String groupDate;
			private String time;
			private int types;
			public String getGroupDate() {
				return groupDate;
			}
			public void setGroupDate(String groupDate) {
				this.groupDate = groupDate;
			}
			public String getTime() {
				return time;
			}
			public void setTime(String time) {
				this.time = time;
			}
			public int getTypes() {
				return types;
			}
			public void setTypes(int types) {
				this.types = types;
			}
			public String getHoldno() {
				return holdno;
			}
			public void setHoldno(String holdno) {
				this.holdno = holdno;
			}
			public String getCleardate() {
				return cleardate;
			}
			public void setCleardate(String cleardate) {
				this.cleardate = cleardate;
			}
			public String getCname() {
				return cname;
			}
			public void setCname(String cname) {
				this.cname = cname;
			}
			public String getType() {
				return type;
			}
			public void setType(String type) {
				this.type = type;
			}
			public String getOqty() {
				return oqty;
			}
			public void setOqty(String oqty) {
				this.oqty = oqty;
			}
			public String getClearfl() {
				return clearfl;
			}
			public void setClearfl(String clearfl) {
				this.clearfl = clearfl;
			}
			public String getCommodityid() {
				return commodityid;
			}
			public void setCommodityid(String commodityid) {
				this.commodityid = commodityid;
			}
		}
	}
}
