package cm.keno.aixiao.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 收藏表。Id 是来源条目的编号，与 type 一起确定一条收藏。
 */
@DatabaseTable(tableName = "LocalJoke")
public class LocalJoke {
	@DatabaseField(generatedId = true, columnName = "_id")
	private int _id;
	@DatabaseField(columnName = "Id")
	public String Id;
	@DatabaseField(columnName = "type")
	public int type;
	@DatabaseField
	private String content;
	@DatabaseField
	private Date updateTime;

	/**
	 * OrmLite needs this no-argument constructor to build the rows it reads.
	 */
	public LocalJoke() {
	}

	public LocalJoke(String id, int type, String content) {
		this.Id = id;
		this.type = type;
		this.content = content;
		// Set to the moment of construction; rows loaded by OrmLite keep their stored value
		// instead.
		this.updateTime = new Date();
	}

	public String getContent() {
		return content;
	}

	public Date getUpdateTime() {
		return updateTime;
	}
}
