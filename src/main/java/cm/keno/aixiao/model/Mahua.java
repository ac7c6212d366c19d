/*
 * OrmLite entity for the Mahua table that is also Serializable, so an instance can be written to a
 * stream as a whole.
 */
package cm.keno.aixiao.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 麻花条目，id 为服务器上的编号。
 */
@DatabaseTable(tableName = "Mahua")
public class Mahua implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * _id is the local row key; id holds the server's number in a separate column.
	 */
	@DatabaseField(generatedId = true, columnName = "_id")
	private int _id;
	@DatabaseField(columnName = "id")
	private String id;
	@DatabaseField
	private String title;
	@DatabaseField
	private String content;

	public Mahua() {
	}

	public Mahua(String id, String title, String content) {
		this.id = id;
		this.title = title;
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
