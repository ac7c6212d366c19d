/*
 * Gson target for JsonUtils.ConvertJsonToMahua, mapping ret, cpagenum and data by name.
 */
package cm.keno.aixiao.model;

import java.io.Serializable;
import java.util.List;

public class MahuaPage implements Serializable  {
	private int ret;
	private int cpagenum ;
	private List<Mahua> data;
	public int getRet() {
		return ret;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	public int getCpagenum() {
		return cpagenum;
	}
	public void setCpagenum(int cpagenum) {
		this.cpagenum = cpagenum;
	}
	public List<Mahua> getData() {
		return data;
	}
	public void setData(List<Mahua> data) {
		this.data = data;
	}
	/**
	 * Fixed so serialized copies still read back after edits to the class, as long as this value
	 * stays the same.
	 */
	private static final long serialVersionUID = 189653792435151887L;
}
