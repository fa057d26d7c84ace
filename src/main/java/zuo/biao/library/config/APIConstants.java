package zuo.biao.library.config;

/**API配置常量
 * The constant for request
 *  TODO 属性要填入正确的参数
 */
public class APIConstants {

	/**API接口服务器*/
	public static String APP_SERVER = "http://tunnel.devserver.example/";

	/**
	 * Built once when the class initializes. Changing APP_SERVER afterwards does not update this
	 * field or the two below it.
	 */
	public static String APP_SERVER_API = APP_SERVER+"api/";

	public static String LOGIN_API = APP_SERVER_API+"app.login";
	
	public static String REGISTER_API = APP_SERVER_API+"app.reg";
	
	
}
