/*
 * Gson model for a joke: an id and a nested content object that holds the text, exposed through
 * getters only.
 */
package cm.keno.aixiao.model;

/**
 * 段子条目，正文在嵌套的 content 对象里，由 Gson 绑定。
 */
public class JokeItem {
	private String id;
	private Content content;

	public String getId() {
		return id;
	}

	public Content getContent() {
		return content;
	}

	public static class Content {
		private String text;

		public String getText() {
			return text;
		}
	}
}
