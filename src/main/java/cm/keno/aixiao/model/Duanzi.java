/*
 * Gson fills this bean by matching JSON keys to the field names as written, so renaming a field
 * stops that key from being read. It arrives inside DuanziPage.dzList.
 */
package cm.keno.aixiao.model;

public class Duanzi {
	private String art_id;
	private String content;
	private long pub_time;
	private int comment_sum;
	private int ding;
	
	public String getArt_id() {
		return art_id;
	}
	public void setArt_id(String art_id) {
		this.art_id = art_id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getPub_time() {
		return pub_time;
	}
	public void setPub_time(long pub_time) {
		this.pub_time = pub_time;
	}
	public int getComment_sum() {
		return comment_sum;
	}
	public void setComment_sum(int comment_sum) {
		this.comment_sum = comment_sum;
	}
	public int getDing() {
		return ding;
	}
	public void setDing(int ding) {
		this.ding = ding;
	}
}
