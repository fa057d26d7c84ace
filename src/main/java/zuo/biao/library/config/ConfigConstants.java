package zuo.biao.library.config;

/**通用配置常量
 * The constant for request
 *  TODO 属性要填入正确的参数
 */
public class ConfigConstants {

	/**true为开启Log，可在logcat中查看你需要的Log(不同类型的Log用Tag区分)，但正式发布时应改为false以节省系统开销(不需要去掉代码中所有Log输出代码)。*/
	public static boolean IS_LOG = true;
	
	/**API接口服务器*/
	public static String APP_SERVER_API = "http://api.appserver.example/index.php";
	
	/**要获取数据的个数*/
	public static int PAGE_SIZE = 20;
	
	/**限制图片的个数*/
	public static final int SELECT_IMG_NUM = 9;
	
	/**
	 * This is the message for a failed server connection. Like the other strings here it is public
	 * and non-final, so any code can reassign it at runtime.
	 */
	public static String API_SERVER_ERR = "服务器链接错误~";
	/**网络不好*/
	public static String NETWORK_STATE = "亲，您的手机网络不太顺畅喔~";
	/**网络不可用*/
	public static String NETWORK_STATE_NO_USE = "亲，您的手机网络不可用~";
	/**没有更多数据*/
	public static String NO_MORE_DATA = "没有更多数据了~";
	/**没有搜索到数据*/
	public static String NO_SEARCH_DATA = "没有搜索到数据了~";
	
}
