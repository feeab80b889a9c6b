/*
 * Plain holder of seven account, token and contact strings, each with a getter and setter that
 * store and return the value unchanged. Two fields, cscAccId and authorAccId, are declared after
 * their accessors, which Java allows because field order does not affect access from methods. The
 * class is not Serializable, so it cannot be sent through Java serialization.
 */
package me.gold.day.android.entity;

public class UserAdviserInfo {
    private String customerAccId;
    private String customerToken;
    private String saleAccId;
    private String webChat;

    public String getCscAccId() {
        return cscAccId;
    }

    public void setCscAccId(String cscAccId) {
        this.cscAccId = cscAccId;
    }

    private String cscAccId;

	public String getAuthorAccId() {
		return authorAccId;
	}

	public void setAuthorAccId(String authorAccId) {
		this.authorAccId = authorAccId;
	}

	private String authorAccId;

	public String getCustomerAccId() {
        return customerAccId;
    }

    public void setCustomerAccId(String customerAccId) {
        this.customerAccId = customerAccId;
    }

    public String getCustomerToken() {
        return customerToken;
    }

    public void setCustomerToken(String customerToken) {
        this.customerToken = customerToken;
    }

    public String getSaleAccId() {
        return saleAccId;
    }

    public void setSaleAccId(String saleAccId) {
        this.saleAccId = saleAccId;
    }

    public String getWebChat() {
        return webChat;
    }

    public void setWebChat(String webChat) {
        this.webChat = webChat;
    }
}
