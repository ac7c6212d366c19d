/*
 * Outcome of a CURDHelper write: a success flag plus a message for display. The no-argument
 * constructor leaves it false with a null message until setResult fills both.
 */
package cm.keno.aixiao.model;

public class ReturnReulst {

	private String msg; // 返回信息

	private boolean isSucceed; // 是否操作成功

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isSucceed() {
		return isSucceed;
	}

	public void setSucceed(boolean isSucceed) {
		this.isSucceed = isSucceed;
	}

	public ReturnReulst() {
		super();
	}
	
	public void setResult(boolean isSucceed,String msg){
		this.isSucceed=isSucceed;
		this.msg=msg;
	}

	public ReturnReulst(boolean isSucceed, String msg) {
		super();
		this.isSucceed = isSucceed;
		this.msg = msg;
	}

}
