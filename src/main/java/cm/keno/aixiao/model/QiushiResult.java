package cm.keno.aixiao.model;

import java.util.List;

/**
 * 糗事列表，由 Gson 绑定。
 */
public class QiushiResult {
	public List<Qiushi> items;
}
