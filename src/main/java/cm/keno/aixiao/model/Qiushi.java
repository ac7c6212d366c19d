/*
 * Gson model with an id and text content, read through getters.
 */
package cm.keno.aixiao.model;

/**
 * 糗事条目，由 Gson 按字段名绑定。
 */
public class Qiushi {
	private String id;
	private String content;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}
}
