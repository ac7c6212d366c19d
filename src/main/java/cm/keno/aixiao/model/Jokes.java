package cm.keno.aixiao.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 本地笑话表。readTime 为空表示未读。
 */
@DatabaseTable(tableName = "Jokes")
public class Jokes {
	@DatabaseField(generatedId = true, columnName = "_id")
	private int _id;
	@DatabaseField
	private int type;
	@DatabaseField
	private String title;
	@DatabaseField
	private String content;
	@DatabaseField
	private Date readTime;

	/**
	 * OrmLite needs this no-argument constructor to build the rows it reads.
	 */
	public Jokes() {
	}

	/**
	 * readTime is left null, so new rows start unread.
	 */
	public Jokes(int type, String title, String content) {
		this.type = type;
		this.title = title;
		this.content = content;
	}

	public int get_id() {
		return _id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public Date getReadTime() {
		return readTime;
	}

	public void setReadTime(Date readTime) {
		this.readTime = readTime;
	}
}
