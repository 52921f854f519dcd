/*
 * Plain record of a bound payment card whose identity is its bindid alone. equals and hashCode
 * ignore every other field, so two beans with the same bindid but a different bank name or card
 * type count as equal.
 */
package com.fentenix.interfaces.network.protocol.response;

public class PaySchemaBean{
	public String bindid;
	public String bankname;
	public String lastno;
	public String msisdn;
	public Integer ifentrustpay;
	public String cardtype;
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((bindid == null) ? 0 : bindid.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PaySchemaBean other = (PaySchemaBean) obj;
		// Two null bindid values count as equal. This matches hashCode, which maps a null bindid
		// to 0 and gives 31*1+0 = 31.
		if (bindid == null) {
			if (other.bindid != null)
				return false;
		} else if (!bindid.equals(other.bindid))
			return false;
		return true;
	}
	@Override
	public String toString() {
		return "PaySchemaBean [bindid=" + bindid + ", bankname=" + bankname
				+ ", lastno=" + lastno + ", msisdn=" + msisdn
				+ ", ifentrustpay=" + ifentrustpay + ", cardtype=" + cardtype
				+ "]";
	}
	
	
}
