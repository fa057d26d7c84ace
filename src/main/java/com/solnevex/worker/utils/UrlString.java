/*
 * Maps integer endpoint codes to full API URLs: each public int constant is a code, and getUrl
 * switches on it to append a fixed path under MAIN_URL. Callers pass one of the constants and get
 * back the URL string. Because the codes are plain ints, any int is accepted, and one with no
 * matching case yields an empty string. MAIN_URL is the only shared state, and it is read from the
 * "main.url" system property once, when the class is first loaded, so setting that property later
 * has no effect.
 */
package com.solnevex.worker.utils;

/**
 * Holds only static members. The codes run from 0 to 43 with 34 unassigned. Each value must stay
 * unique because the constants are used as case labels in getUrl, and a duplicate label would not
 * compile.
 */
public class UrlString {
	/**
	 * 主链接
	 */
	public static final String MAIN_URL = System.getProperty("main.url", "http://admin.community.example/index.php");
	/**
	 * 一共有三个secrek 分别为
	 * 物业放
	 * 业主方
	 * 商户方
	 */
	/**
	 * 物业放  Secret Key 
	 */
	public static final int PROPERTY_KEY = 0;
	/**
	 * 业主方secren Key
	 */
	public static final int OWNER_KEY = 1;
	/**
	 * 商户方secren Key
	 */
	public static final int MERCHANT_KEY = 2;
	/**
	 * 物业方登录
	 */
	public static final int PROPERTY_LOGIN = 3;
	/**
	 * 当前物业方代办站内信
	 */
	public static final int PROPERTY_BAO_MESSAGE = 4;
	/**
	 * 获取指定代办详情
	 */
	public static final int PROPERTY_BAOANTZ_DETAIL =  5;
	/**
	 * 保安出门
	 */
	public static final int PROPERTY_BAOAN_CHUMEN =  6;
	/**
	 * 出门详情
	 */
	public static final int PROPERTY_CHUMEN_DETAIL =  7;
	/**
	 * 出门历史列表
	 */
	public static final int PROPERTY_CHUMEN_HISTORY =  8;
	/**
	 * 保安放行
	 */
	public static final int PROPERTY_BAOAN_FANGXING =  9;
	/**
	 * 保安拒绝放行
	 */
	public static final int PROPERTY_BAOAN_JUJUE =  10;
	/**
	 * 呼叫保安列表
	 */
	public static final int PROPERTY_HJ_BAOAN =  11;
	/**
	 * 呼叫保安完成列表
	 */
	public static final int PROPERTY_HJ_BAOANWC =  12;
	/**
	 * 物业方呼叫保安历史列表
	 */
	public static final int PROPERTY_HJ_BAOANLS =  13;
	/**
	 * 获取某个呼叫保安的详情
	 */
	public static final int PROPERTY_HJ_BAOAN_DETAIL =  14;
	/**
	 * 物业方获取微信报修消息
	 */
	public static final int PROPERTY_WX_MESSAGE =  15;
	/**
	 * 获取指定微信通知的详情
	 */
	public static final int PROPERTY_WX_TZ_DETAIL =  16;
	/**
	 * 物业方获取当班队长
	 */
	public static final int PROPERTY_CAPTAIN =  17;
	/**
	 * 物业方批量工单
	 */
	public static final int PROPERTY_PL_ORDER =  18;
	/**
	 * 获取所有可分配的员工
	 */
	public static final int PROPERTY_YUANGONG_LST =  19;
	/**
	 * 物业方工单-分配
	 */
	public static final int PROPERTY_ALLOT =  20;
	/**
	 * 物业方批量-工单-分配
	 */
	public static final int PROPERTY_PL_ALLOT =  21;
	/**
	 * 物业方完成工单
	 */
	public static final int PROPERTY_COMPLETE =  22;
	/**
	 * 物业方获取工单详情
	 */
	public static final int PROPERTY_GORDER_DETAIL =  23;
	/**
	 * 物业方获取工单队员
	 */
	public static final int PROPERTY_TEAMER =  24;
	/**
	 * 物业方退回
	 */
	public static final int PROPERTY_TUIHUI =  25;
	/**
	 * 客服接单
	 */
	public static final int PROPERTY_JIEDAN =  26;
	/**
	 * 接单签到时的地点
	 */
	public static final int PROPERTY_QIAN_DT =  27;
	/**
	 * 客服站内信
	 */
	public static final int PROPERTY_KF_MESSAGE =  28;
	/**
	 * 客服通知详情
	 */
	public static final int PROPERTY_KF_TZ_DETAIL =  29;
	/**
	 * 客服投诉列表
	 */
	public static final int PROPERTY_KF_COMPLAINT_LST =  30;
	/**
	 * 客服投诉详情
	 */
	public static final int PROPERTY_KF_COMPLAINT_DETAIL =  31;
	/**
	 * 回复投诉
	 */
	public static final int PROPERTY_HF_COMPLAIN =  32;
	/**
	 * 获取保安当前工单
	 */
	public static final int PROPERTY_MY_ORDER =  33;
	
	/**
	 * 客服放行
	 */
	public static final int PROPERTY_KEFU_FANGXING =  35;
	/**
	 * 呼叫保安交互列表
	 */
	public static final int OWNERCall_Security_Interaction_Lst =  36;
	/**
	 * 添加呼叫保安交互
	 */
	public static final int OWNERCall_Security_Interaction_Add =  37;
	
	/**
	 * Code 38 has no description here; getUrl maps it to the property owner_rec path.
	 */
	public static final int PROPERTY_OWNER_REC =  38;
	
	/**
	 * 检查版本
	 */
	public static final int PROPERTY_OWNER_VERSION =  39;
	
	/**
	 * 物业方未读数量
	 */
	public static final int PROPERTY_PROPERTY_WEIDU =  40;
	
	/**
	 * 公告详情
	 */
	public static final int PROPERTY_NOTICE_DETAIL =  41;
	
  /**
   * 签退
   */
  public static final int PROPERTY_SIGN_OUT =  42;
  
  /**
   * Code 43, like 38, has no description; getUrl maps it to the property weilin path.
   */
  public static final int PROPERTY_WEILIN =  43;
  
  
	/**
	 * Builds the result by concatenating MAIN_URL with the path for the given code. For example,
	 * getUrl(PROPERTY_LOGIN) returns MAIN_URL followed by /api/Property/login. A new string is
	 * built on every call, and nothing is cached.
	 */
	public static String getUrl(int type){
		// Starts empty so that a code with no case, such as 34, -1 or 44, returns "" rather than
		// null. An empty result therefore means the code was not recognised.
		String url = "";
		switch (type) {
		// The first four paths use capitalised segments (Property, Owner, Merchant) while all
		// later ones are lowercase. The strings are used exactly as written, so keep that case
		// when editing or adding entries.
		case PROPERTY_KEY:
			url = MAIN_URL+"/api/Property/secret_key";
			break;
		case OWNER_KEY:
			url = MAIN_URL+"/api/Owner/secret_key";
			break;
		case MERCHANT_KEY:
			url = MAIN_URL+"/api/Merchant/secret_key";
			break;
		case PROPERTY_LOGIN:
			url = MAIN_URL+"/api/Property/login";
			break;
		case PROPERTY_BAO_MESSAGE:
			url = MAIN_URL+"/api/property/bao_message";
			break;
		case PROPERTY_BAOANTZ_DETAIL:
			url = MAIN_URL+"/api/property/baoantz_detail";
			break;
		case PROPERTY_BAOAN_CHUMEN:
			url = MAIN_URL+"/api/property/baoan_chumen";
			break;
		case PROPERTY_CHUMEN_DETAIL:
			url = MAIN_URL+"/api/property/chumen_detail";
			break;
		case PROPERTY_CHUMEN_HISTORY:
			url = MAIN_URL+"/api/property/chumen_history";
			break;
		case PROPERTY_BAOAN_FANGXING:
			url = MAIN_URL+"/api/property/baoan_fangxing";
			break;
		case PROPERTY_BAOAN_JUJUE:
			url = MAIN_URL+"/api/property/baoan_jujue";
			break;
		case PROPERTY_HJ_BAOAN:
			url = MAIN_URL+"/api/property/hj_baoan";
			break;
		case PROPERTY_HJ_BAOANWC:
			url = MAIN_URL+"/api/property/hj_baoanwc";
			break;
		case PROPERTY_HJ_BAOANLS:
			url = MAIN_URL+"/api/property/hj_baoanls";
			break;
		case PROPERTY_HJ_BAOAN_DETAIL:
			url = MAIN_URL+"/api/property/hj_baoan_detail";
			break;
		case PROPERTY_WX_MESSAGE:
			url = MAIN_URL+"/api/property/wx_message";
			break;
		case PROPERTY_WX_TZ_DETAIL:
			url = MAIN_URL+"/api/property/wx_tz_detail";
			break;
		case PROPERTY_CAPTAIN:
			url = MAIN_URL+"/api/property/captain";
			break;
		case PROPERTY_PL_ORDER:
			url = MAIN_URL+"/api/property/pl_order";
			break;
		case PROPERTY_YUANGONG_LST:
			url = MAIN_URL+"/api/property/yuangong_lst";
			break;
		case PROPERTY_ALLOT:
			url = MAIN_URL+"/api/property/allot";
			break;
		case PROPERTY_PL_ALLOT:
			url = MAIN_URL+"/api/property/pl_allot";
			break;
		case PROPERTY_COMPLETE:
			url = MAIN_URL+"/api/property/complete";
			break;
		case PROPERTY_GORDER_DETAIL:
			url = MAIN_URL+"/api/property/gorder_detail";
			break;
		case PROPERTY_TEAMER:
			url = MAIN_URL+"/api/property/teamer";
			break;
		case PROPERTY_TUIHUI:
			url = MAIN_URL+"/api/property/tuihui";
			break;
		case PROPERTY_JIEDAN:
			url = MAIN_URL+"/api/property/jiedan";
			break;
		case PROPERTY_QIAN_DT:
			url = MAIN_URL+"/api/property/qian_dt";
			break;
		case PROPERTY_KF_MESSAGE:
			url = MAIN_URL+"/api/property/kf_message";
			break;
		case PROPERTY_KF_TZ_DETAIL:
			url = MAIN_URL+"/api/property/kf_tz_detail";
			break;
		case PROPERTY_KF_COMPLAINT_LST:
			url = MAIN_URL+"/api/property/kf_complaint_lst";
			break;
		case PROPERTY_KF_COMPLAINT_DETAIL:
			url = MAIN_URL+"/api/property/kf_complaint_detail";
			break;
		case PROPERTY_HF_COMPLAIN:
			url = MAIN_URL+"/api/property/hf_complain";
			break;
		case PROPERTY_MY_ORDER:
			url = MAIN_URL+"/api/property/my_order";
			break;
		case PROPERTY_KEFU_FANGXING:
			url = MAIN_URL+"/api/property/kefu_fangxing";
			break;
		// These two codes resolve under /api/owner rather than /api/property, even though the
		// surrounding constants are mostly property codes.
		case OWNERCall_Security_Interaction_Lst:
			url = MAIN_URL+"/api/owner/call_security_interaction_lst";
			break;
		case OWNERCall_Security_Interaction_Add:
			url = MAIN_URL+"/api/owner/call_security_interaction_add";
			break;
		case PROPERTY_OWNER_REC:
			url = MAIN_URL+"/api/property/owner_rec";
			break;
		// Although the constant is named with a PROPERTY_ prefix, it is routed to the owner
		// version path.
		case PROPERTY_OWNER_VERSION:
			url = MAIN_URL+"/api/owner/version";
			break;
		case PROPERTY_PROPERTY_WEIDU:
			url = MAIN_URL+"/api/property/property_weidu";
			break;
		case PROPERTY_NOTICE_DETAIL:
			url = MAIN_URL+"/api/property/notice_detail";
			break;
    case PROPERTY_SIGN_OUT:
      url = MAIN_URL+"/api/property/sign_out";
      break;
    case PROPERTY_WEILIN:
      url = MAIN_URL+"/api/property/weilin";
      break;
		// Unrecognised codes land here and leave url as the empty string set above.
		default:
			break;
		}
		// The result is always either a full URL beginning with MAIN_URL or the empty string, and
		// never null.
		return url;
	}
}
