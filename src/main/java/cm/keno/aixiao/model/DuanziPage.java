/*
 * Gson target for JsonUtils.ConvertJsonToDuanzi, with hasNext, dzList and total read from JSON
 * keys of the same names.
 */
package cm.keno.aixiao.model;

import java.util.List;

/**
 * 段子列表实体类
 */
public class DuanziPage {
	/**
	 * An int rather than a boolean, so the JSON value must be numeric.
	 */
	private int hasNext;

	public int getHasNext() {
		return hasNext;
	}

	public void setHasNext(int hasNext) {
		this.hasNext = hasNext;
	}

	public List<Duanzi> getDzList() {
		return dzList;
	}

	public void setDzList(List<Duanzi> dzList) {
		this.dzList = dzList;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<Duanzi> dzList;
	public String total;
	
}
