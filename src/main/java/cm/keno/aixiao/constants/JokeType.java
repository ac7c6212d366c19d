/*
 * Lists five joke categories, each with a Chinese label and an integer code from 0 to 4. Only the
 * code is readable.
 */
package cm.keno.aixiao.constants;

public enum JokeType {
	JieCao("节操",0),Qiushi("糗事",1),JIONGWEN("囧闻",2),DUANZI("段子",3),JOKE("笑话",4);
    //定义私有变量
    private String name;
    private int value;
    //构造函数，枚举类型只能为私有
    private JokeType(String name,int value ) {
        this.name = name;
        this.value = value;
    }

	public int getValue() {
		return value;
	}

}
