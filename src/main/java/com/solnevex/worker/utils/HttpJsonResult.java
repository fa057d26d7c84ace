/*
 * Builds and sends the form posts behind the owner and property-staff screens. Each static method
 * fills a new list of Parameter name/value pairs and posts it with HttpManager.getInstance().post
 * to the URL that UrlString.getUrl returns for one UrlString constant. requestId and the listener
 * are passed through, so each reply reaches the caller's callback tagged with that id, and no
 * method returns anything. Every field except secret_key, and except account and pwd in
 * httpPropertyLoginStart, goes through CodeUtils.StringToHexString first. Property-staff calls
 * read secret_key from SpUitls under PROPERTY_SAFE_KEY, and owner calls read it from preferences
 * under Owner_key. No method here writes either key, so only the two calls that post an empty list
 * run without a stored value.
 */
package com.solnevex.worker.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.bean.Parameter;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.PreferenceUtils;
import zuo.biao.library.util.SimpleHUD;

/**
 * 网络请求工具类
 */

public class HttpJsonResult {

    //业主端-获取接口密钥
    public static void httpOwnerSecretKey(Context context, int requestId, HttpManager.OnHttpResponseListener listener) {
        // The list stays empty, so this post carries no secret_key and reads no stored id. Unlike
        // the login and list calls, it depends on nothing saved on the device. Nothing in this
        // method keeps the reply; it goes straight to listener with requestId.
        List<Parameter> mparents = new ArrayList<Parameter>();
        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.OWNER_KEY), requestId, listener);
    }

    //物业小秘书-获取接口密钥
    public static void httpPropertySecret_Key(Context context, int requestId, HttpManager.OnHttpResponseListener listener) {
        // No loading HUD is shown for either key request, so neither call changes what is on
        // screen while it runs.
        List<Parameter> mparents = new ArrayList<Parameter>();
        // The endpoint is PROPERTY_KEY here and OWNER_KEY for the owner key, so the two key fetches
        // must not be swapped.
        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_KEY), requestId, listener);
    }

    //物业小秘书-经理登录接口
    public static void httpPropertyLogin(Context context, String account, String pwd, int requestId, HttpManager.OnHttpResponseListener listener) {
        // The loading message goes up before the body is built. No method in this class hides a
        // SimpleHUD message, so it stays until code outside these methods hides it.
        SimpleHUD.showLoadingMessage(context, "正在登录", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        // account and pwd both go through CodeUtils.StringToHexString here, while
        // httpPropertyLoginStart sends them as given. A caller holding credentials in one form
        // must pick the method that matches that form.
        mparents.add(new Parameter("account", CodeUtils.StringToHexString(account)));//账号
        mparents.add(new Parameter("pwd", CodeUtils.StringToHexString(pwd)));//密码
        // registrationId is read from preferences at call time, with an empty-string default. A
        // device with no saved id still sends the registration field; it is never left out of the
        // body.
        mparents.add(new Parameter("registration", CodeUtils.StringToHexString(PreferenceUtils.getPrefString(context, "registrationId", ""))));//极光推送id
        // secret_key is added without StringToHexString in every method of this class. The value
        // sent is whatever SpUitls holds under PROPERTY_SAFE_KEY at the moment of the call; this
        // method only reads it.
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));   //物业接口登录密钥

        // Nothing comes back to the caller from this call. Success or failure arrives through
        // listener with requestId attached, which lets one listener tell this reply apart from the
        // others it handles.
        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_LOGIN), requestId, listener);
    }

    //物业小秘书-经理端的开始登录接口(账号密码不做转换)
    public static void httpPropertyLoginStart(Context context, String account, String pwd, int requestId, HttpManager.OnHttpResponseListener listener) {
        // No HUD is shown here, unlike httpPropertyLogin, so this login runs with no loading
        // message on screen.
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("account", account));//账号
        mparents.add(new Parameter("pwd", pwd));//密码
        // registration is still converted even though account and pwd are not. So the body differs
        // from httpPropertyLogin's only in those two values.
        mparents.add(new Parameter("registration", CodeUtils.StringToHexString(PreferenceUtils.getPrefString(context, "registrationId", ""))));//极光推送id
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));   //物业接口登录密钥

        // This posts to the same endpoint, PROPERTY_LOGIN, as httpPropertyLogin. The two methods
        // differ only in the loading message and in encoding of account and pwd.
        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_LOGIN), requestId, listener);
    }

    //物业小秘书-报安列表接口(保安)
    public static void httpPropertyBao_Message(Context context, String property_admin_id, String property_id, String page, String page_size, int requestId, HttpManager.OnHttpResponseListener listener) {
        // This is a paged list. page and page_size are strings and are converted like the ids, so
        // callers pass the numbers as text, for example page "1" with page_size "10".
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("property_admin_id", CodeUtils.StringToHexString(property_admin_id)));//当前登录的物业id
        mparents.add(new Parameter("property_id", CodeUtils.StringToHexString(property_id)));//当前员工id
        mparents.add(new Parameter("page", CodeUtils.StringToHexString(page)));//页码
        mparents.add(new Parameter("page_size", CodeUtils.StringToHexString(page_size)));//每页多少条数据
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        // The body order is property_admin_id, property_id, page, page_size, secret_key. An
        // ArrayList keeps insertion order, so this is the order handed to post.
        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_BAO_MESSAGE), requestId, listener);
    }

    //物业小秘书-报安详情接口
    public static void httpPropertyBaoantz_Detail(Context context, String id, String property_id, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        // property_id comes from the caller here. httpPropertyChumen_Detail instead reads it from
        // the login_id preference, so in this detail call the caller decides which id is sent.
        mparents.add(new Parameter("id", CodeUtils.StringToHexString(id)));//当前列表选择的id
        mparents.add(new Parameter("property_id", CodeUtils.StringToHexString(property_id)));
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_BAOANTZ_DETAIL), requestId, listener);
    }

    //物业小秘书-出门列表接口
    public static void httpPropertyBaoan_Chumen(Context context, String shequ_id, String property_admin_id, String page, String page_size, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("shequ_id", CodeUtils.StringToHexString(shequ_id)));//当前登录的小区ID
        mparents.add(new Parameter("property_admin_id", CodeUtils.StringToHexString(property_admin_id)));//当前登录的物业id
        // property_id is not a parameter of this method. It is read from the login_id preference
        // on every call, so it is whatever id is stored when the request is built, and the
        // converted default if nothing is stored.
        mparents.add(new Parameter("property_id", CodeUtils.StringToHexString(PreferenceUtils.getPrefString(context, "login_id", ""))));//当前登录的id
        mparents.add(new Parameter("page", CodeUtils.StringToHexString(page)));//页码
        mparents.add(new Parameter("page_size", CodeUtils.StringToHexString(page_size)));//每页多少条
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_BAOAN_CHUMEN), requestId, listener);
    }

    //物业小秘书-出门详情接口
    public static void httpPropertyChumen_Detail(Context context, String id, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("id", CodeUtils.StringToHexString(id)));//当前列表选择的id
        // This reads the same stored login_id as httpPropertyBaoan_Chumen. The list and the detail
        // therefore send the same property_id as long as the preference does not change between
        // the two calls.
        mparents.add(new Parameter("property_id", CodeUtils.StringToHexString(PreferenceUtils.getPrefString(context, "login_id", ""))));//当前登录的id
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_CHUMEN_DETAIL), requestId, listener);
    }

    //物业小秘书-出门历史列表接口
    public static void httpPropertyChumen_History(Context context, String shequ_id, String property_admin_id, String pid, String page, String page_size, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("shequ_id", CodeUtils.StringToHexString(shequ_id)));//当前登录的小区ID
        mparents.add(new Parameter("property_admin_id", CodeUtils.StringToHexString(property_admin_id)));//当前登录的物业id
        // The caller supplies pid directly and no preference is read. httpPropertyBaoan_Chumen
        // instead puts the stored login_id into a field named property_id.
        mparents.add(new Parameter("pid", CodeUtils.StringToHexString(pid)));//当前登录的id
        mparents.add(new Parameter("page", CodeUtils.StringToHexString(page)));//页码
        mparents.add(new Parameter("page_size", CodeUtils.StringToHexString(page_size)));//每页多少条
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_CHUMEN_HISTORY), requestId, listener);
    }

    //物业小秘书-保安放行接口
    public static void httpPropertyBaoan_Fangxing(Context context, String id, String pid, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        // Two converted ids and the key make up the whole body, and no reason field is sent.
        // httpPropertyBaoan_Jujue posts the same id and pid, plus con, to PROPERTY_BAOAN_JUJUE.
        mparents.add(new Parameter("id", CodeUtils.StringToHexString(id)));//当前登录的id
        mparents.add(new Parameter("pid", CodeUtils.StringToHexString(pid)));//当前列表的id
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_BAOAN_FANGXING), requestId, listener);
    }

    //物业小秘书-保安拒绝接口
    public static void httpPropertyBaoan_Jujue(Context context, String id, String pid, String con, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("id", CodeUtils.StringToHexString(id)));//当前登录的id
        mparents.add(new Parameter("pid", CodeUtils.StringToHexString(pid)));//当前列表的id
        // con is added after id and pid and converted the same way. The only difference from the
        // release request is this extra field and the endpoint.
        mparents.add(new Parameter("con", CodeUtils.StringToHexString(con)));//拒绝理由
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_BAOAN_JUJUE), requestId, listener);
    }

    //物业小秘书-保安巡逻端的列表的接口
    public static void httpPropertyHj_Baoan(Context context, String property_admin_id, String shequ_id, String pid, String page, String page_size, int requestId, HttpManager.OnHttpResponseListener listener) {
        // The fields here match httpPropertyHj_Baoanls one for one and in the same order:
        // property_admin_id, shequ_id, pid, page, page_size, secret_key. Only PROPERTY_HJ_BAOAN
        // versus PROPERTY_HJ_BAOANLS separates the two requests.
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("property_admin_id", CodeUtils.StringToHexString(property_admin_id)));//当前登录的物业ID
        mparents.add(new Parameter("shequ_id", CodeUtils.StringToHexString(shequ_id)));//当前登录的小区id
        mparents.add(new Parameter("pid", CodeUtils.StringToHexString(pid)));//当前列表的id
        mparents.add(new Parameter("page", CodeUtils.StringToHexString(page)));//页码
        mparents.add(new Parameter("page_size", CodeUtils.StringToHexString(page_size)));//每页多少条
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_HJ_BAOAN), requestId, listener);
    }

    //物业小秘书-保安巡逻结束接口
    public static void httpPropertyHj_Baoanwc(Context context, String id, String pid, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        // id and pid plus the key give the same shape as httpPropertyBaoan_Fangxing. The endpoint
        // alone tells the server which action is meant, so calling the wrong method still sends a
        // well-formed body.
        mparents.add(new Parameter("id", CodeUtils.StringToHexString(id)));//活动ID
        mparents.add(new Parameter("pid", CodeUtils.StringToHexString(pid)));//当前列表的id
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_HJ_BAOANWC), requestId, listener);
    }

    //物业小秘书-保安巡逻历史记录接口
    public static void httpPropertyHj_Baoanls(Context context, String property_admin_id, String shequ_id, String pid, String page, String page_size, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("property_admin_id", CodeUtils.StringToHexString(property_admin_id)));//当前登录的物业id
        mparents.add(new Parameter("shequ_id", CodeUtils.StringToHexString(shequ_id)));//当前小区id
        mparents.add(new Parameter("pid", CodeUtils.StringToHexString(pid)));//当前登录的id
        mparents.add(new Parameter("page", CodeUtils.StringToHexString(page)));//页码
        mparents.add(new Parameter("page_size", CodeUtils.StringToHexString(page_size)));//每页多少条
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_HJ_BAOANLS), requestId, listener);
    }

    //物业小秘书-保安详情的接口
    public static void httpPropertyHj_Baoan_Detail(Context context, String property_admin_id, String shequ_id, String id, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("property_admin_id", CodeUtils.StringToHexString(property_admin_id)));//当前登录的物业id
        mparents.add(new Parameter("shequ_id", CodeUtils.StringToHexString(shequ_id)));//当前登录的小区id
        // property_id comes from the stored login_id, while property_admin_id, shequ_id and id
        // come from the caller. This detail request therefore mixes stored and passed identity
        // values.
        mparents.add(new Parameter("property_id", CodeUtils.StringToHexString(PreferenceUtils.getPrefString(context, "login_id", ""))));//当前登录的员工id
        mparents.add(new Parameter("id", CodeUtils.StringToHexString(id)));//当前列表的id
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_HJ_BAOAN_DETAIL), requestId, listener);
    }

    //物业小秘书-维修报事列表接口
    public static void httpPropertyWx_Message(Context context, String property_admin_id, String property_id, String page, String page_size, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("property_admin_id", CodeUtils.StringToHexString(property_admin_id)));//当前登录的物业ID
        // The property_id argument is sent under the name pid. The server sees pid even though the
        // method signature calls it property_id.
        mparents.add(new Parameter("pid", CodeUtils.StringToHexString(property_id)));//当前登录的id
        mparents.add(new Parameter("page", CodeUtils.StringToHexString(page)));//页码
        mparents.add(new Parameter("page_size", CodeUtils.StringToHexString(page_size)));//每页多少条
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_WX_MESSAGE), requestId, listener);
    }

    //物业小秘书-维修详情接口
    public static void httpPropertyWx_Tz_Detail(Context context, String id, String property_id, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("id", CodeUtils.StringToHexString(id)));//当前列表的id
        // property_id is renamed to pid here, as in httpPropertyWx_Message.
        // httpPropertyBaoantz_Detail keeps the name property_id for its matching argument.
        mparents.add(new Parameter("pid", CodeUtils.StringToHexString(property_id)));//当前登录的id
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_WX_TZ_DETAIL), requestId, listener);
    }

    //物业小秘书-主管端的列表接口
    public static void httpPropertyCaptain(Context context, String property_admin_id, String shequ_id, String property_id, String position, String state, String page, String page_size, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("property_admin_id", CodeUtils.StringToHexString(property_admin_id)));//当前登录的物业ID
        mparents.add(new Parameter("shequ_id", CodeUtils.StringToHexString(shequ_id)));//当前登录的小区id
        mparents.add(new Parameter("pid", CodeUtils.StringToHexString(property_id)));//当前登录的id
        // position and state are converted and sent as given. This class does not check them, so
        // any string the caller passes reaches the server.
        mparents.add(new Parameter("position", CodeUtils.StringToHexString(position)));//职位
        mparents.add(new Parameter("state", CodeUtils.StringToHexString(state)));//状态
        mparents.add(new Parameter("page", CodeUtils.StringToHexString(page)));//页码
        mparents.add(new Parameter("page_size", CodeUtils.StringToHexString(page_size)));//每页多少条
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_CAPTAIN), requestId, listener);
    }

    //物业小秘书-派工单基础数据
    public static void httpPropertyPl_Order(Context context, String property_admin_id, String shequ_id, String position, String page, String page_size, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        // No login id of any kind is sent. The list is scoped only by property_admin_id, shequ_id
        // and position, plus paging.
        mparents.add(new Parameter("property_admin_id", CodeUtils.StringToHexString(property_admin_id)));//当前登录的物业ID
        mparents.add(new Parameter("shequ_id", CodeUtils.StringToHexString(shequ_id)));//当前登录的小区id
        mparents.add(new Parameter("position", CodeUtils.StringToHexString(position)));//职位
        mparents.add(new Parameter("page", CodeUtils.StringToHexString(page)));//页码
        mparents.add(new Parameter("page_size", CodeUtils.StringToHexString(page_size)));//每页多少条
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_PL_ORDER), requestId, listener);
    }

    //物业小秘书-派工单-员工列表接口
    public static void httpPropertyYuangong_Lst(Context context, String property_admin_id, String type, String page, String page_size, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("property_admin_id", CodeUtils.StringToHexString(property_admin_id)));//当前登录的物业ID
        // type is converted like the ids and not checked here. Paging works as in the other list
        // calls, with page and page_size passed as text.
        mparents.add(new Parameter("type", CodeUtils.StringToHexString(type)));//类型
        mparents.add(new Parameter("page", CodeUtils.StringToHexString(page)));//页码
        mparents.add(new Parameter("page_size", CodeUtils.StringToHexString(page_size)));//每页多少条
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_YUANGONG_LST), requestId, listener);
    }

    //物业小秘书-分配维修工单的接口
    public static void httpPropertyAllot(Context context, String gid, String pid, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("gid", CodeUtils.StringToHexString(gid)));//当前登录的物业员工gid
        // pid here refers to a property_work_order row. httpPropertyPl_allot posts the same field
        // names for a clean_work_order row to a different endpoint, PROPERTY_PL_ALLOT, so the
        // method choice alone decides which table the id is read against.
        mparents.add(new Parameter("pid", CodeUtils.StringToHexString(pid)));//property_work_order 表的id
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        // The field set gid, pid, secret_key is shared with httpPropertyPl_allot,
        // httpPropertyTuihui and httpPropertyJiedan. These four actions differ only in their
        // endpoint, so calling the wrong method sends a well-formed body to the wrong action.
        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_ALLOT), requestId, listener);
    }

    //物业小秘书-分配保洁工单的接口
    public static void httpPropertyPl_allot(Context context, String gid, String pid, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("gid", CodeUtils.StringToHexString(gid)));//当前登录的物业员工gid
        mparents.add(new Parameter("pid", CodeUtils.StringToHexString(pid)));//clean_work_order 表的id
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        // Apart from the endpoint, this body is identical to httpPropertyAllot's, including field
        // order.
        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_PL_ALLOT), requestId, listener);
    }

    //物业小秘书-员工工单详情的接口
    public static void httpPropertyGorder_Detail(Context context, String gid, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("gid", CodeUtils.StringToHexString(gid)));//当前登录的物业员工gid
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        // Only gid and the key are sent, so the server resolves the
        // orders from gid alone.
        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_GORDER_DETAIL), requestId, listener);
    }

    //物业小秘书-班长端列表接口
    public static void httpPropertyTeamer(Context context, String property_admin_id, String shequ_id, String property_id, String position, String state, String page, String page_size, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("property_admin_id", CodeUtils.StringToHexString(property_admin_id)));//当前登录的物业ID
        mparents.add(new Parameter("shequ_id", CodeUtils.StringToHexString(shequ_id)));//当前登录的小区id
        // The team-leader list sends property_id as "pid", matching httpPropertyCaptain. Its
        // fields are identical to the supervisor list, and only the endpoint differs
        // (PROPERTY_TEAMER instead of PROPERTY_CAPTAIN).
        mparents.add(new Parameter("pid", CodeUtils.StringToHexString(property_id)));//当前登录的id
        mparents.add(new Parameter("position", CodeUtils.StringToHexString(position)));//职位
        mparents.add(new Parameter("state", CodeUtils.StringToHexString(state)));//状态
        mparents.add(new Parameter("page", CodeUtils.StringToHexString(page)));//页码
        mparents.add(new Parameter("page_size", CodeUtils.StringToHexString(page_size)));//每页多少条
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_TEAMER), requestId, listener);
    }

    //物业小秘书-退回维修工单的接口
    public static void httpPropertyTuihui(Context context, String gid, String pid, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("gid", CodeUtils.StringToHexString(gid)));//当前登录的物业员工gid
        mparents.add(new Parameter("pid", CodeUtils.StringToHexString(pid)));//property_work_order表的id
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        // The body matches httpPropertyJiedan exactly. Only PROPERTY_TUIHUI versus PROPERTY_JIEDAN
        // decides which action the server runs.
        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_TUIHUI), requestId, listener);
    }

    //物业小秘书-接单维修员工端的接口
    public static void httpPropertyJiedan(Context context, String gid, String pid, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("gid", CodeUtils.StringToHexString(gid)));//当前登录的物业员工gid
        mparents.add(new Parameter("pid", CodeUtils.StringToHexString(pid)));//property_work_order表的id
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_JIEDAN), requestId, listener);
    }

    //物业小秘书-员工端签到按钮的切换接口
    public static void httpPropertyQian_Dt(Context context, String is_working, String pid, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        // is_working is neither checked nor toggled here. Whatever string the caller holds, such
        // as "0" or "1", is converted and sent as it is.
        mparents.add(new Parameter("is_working", CodeUtils.StringToHexString(is_working)));//签到状态 未签到:0  或 已签到:1
        mparents.add(new Parameter("pid", CodeUtils.StringToHexString(pid)));//当前登录的物业员工id
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_QIAN_DT), requestId, listener);
    }

    //物业小秘书-客服部消息列表的接口
    public static void httpPropertyKf_Message(Context context, String property_admin_id, String page, String page_size, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("property_admin_id", CodeUtils.StringToHexString(property_admin_id)));//当前登录的物业id
        // property_id is read from the login_id preference rather than taken as an argument. Only
        // property_admin_id and paging come from the caller.
        mparents.add(new Parameter("property_id", CodeUtils.StringToHexString(PreferenceUtils.getPrefString(context, "login_id", ""))));//当前登录的id
        mparents.add(new Parameter("page", CodeUtils.StringToHexString(page)));//页码
        mparents.add(new Parameter("page_size", CodeUtils.StringToHexString(page_size)));//每页多少条
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_KF_MESSAGE), requestId, listener);
    }

    //物业小秘书-客服部消息详情的接口
    public static void httpPropertyKf_Tz_Detail(Context context, String id, String property_id, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("id", CodeUtils.StringToHexString(id)));//列表id
        // This detail takes property_id from the caller, while httpPropertyKf_Message reads
        // login_id. The two calls send the same id only if the caller passes the stored login_id.
        mparents.add(new Parameter("property_id", CodeUtils.StringToHexString(property_id)));//当前登录的id
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_KF_TZ_DETAIL), requestId, listener);
    }

    //物业小秘书-投诉业主列表的接口
    public static void httpPropertyKf_Complaint_Lst(Context context, String property_admin_id, String type, String page, String page_size, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("property_admin_id", CodeUtils.StringToHexString(property_admin_id)));//当前登录的物业id
        mparents.add(new Parameter("property_id", CodeUtils.StringToHexString(PreferenceUtils.getPrefString(context, "login_id", ""))));//当前登录的id
        // type sits between the stored property_id and the paging fields. Like every other value
        // here, it is converted and not checked.
        mparents.add(new Parameter("type", CodeUtils.StringToHexString(type)));//类型
        mparents.add(new Parameter("page", CodeUtils.StringToHexString(page)));//页码
        mparents.add(new Parameter("page_size", CodeUtils.StringToHexString(page_size)));//每页多少条
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_KF_COMPLAINT_LST), requestId, listener);
    }

    //物业小秘书-投诉业主列表详情的接口
    public static void httpPropertyKf_Complaint_Detail(Context context, String id, String table, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("id", CodeUtils.StringToHexString(id)));//列表id
        mparents.add(new Parameter("property_id", CodeUtils.StringToHexString(PreferenceUtils.getPrefString(context, "login_id", ""))));//当前登录的id
        // table is sent alongside id and the stored login_id. httpPropertyHf_Complain takes the
        // same id and table pair, with hf_id and con added.
        mparents.add(new Parameter("table", CodeUtils.StringToHexString(table)));//表类型
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_KF_COMPLAINT_DETAIL), requestId, listener);
    }

    //物业小秘书-客服回复业主的接口
    public static void httpPropertyHf_Complain(Context context, String hf_id, String id, String table, String con, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        // hf_id is a caller argument and is not read from login_id, unlike in the complaint list
        // and detail requests.
        mparents.add(new Parameter("hf_id", CodeUtils.StringToHexString(hf_id)));//回复人的property_id
        mparents.add(new Parameter("id", CodeUtils.StringToHexString(id)));//列表id
        mparents.add(new Parameter("table", CodeUtils.StringToHexString(table)));//表类型
        mparents.add(new Parameter("con", CodeUtils.StringToHexString(con)));//回复的内容
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_HF_COMPLAIN), requestId, listener);
    }

    //物业小秘书-我的工单列表的接口
    public static void httpPropertyMy_Order(Context context, String property_admin_id, String shequ_id, String user_type, String state, String page, String page_size, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("property_admin_id", CodeUtils.StringToHexString(property_admin_id)));//当前登录的物业id
        mparents.add(new Parameter("shequ_id", CodeUtils.StringToHexString(shequ_id)));//小区id
        // The stored login_id is sent as property_id, while user_type and state come from the
        // caller and are converted unchecked.
        mparents.add(new Parameter("property_id", CodeUtils.StringToHexString(PreferenceUtils.getPrefString(context, "login_id", ""))));//当前登录的id
        mparents.add(new Parameter("user_type", CodeUtils.StringToHexString(user_type)));//用户类型
        mparents.add(new Parameter("state", CodeUtils.StringToHexString(state)));//工单状态
        mparents.add(new Parameter("page", CodeUtils.StringToHexString(page)));//页码
        mparents.add(new Parameter("page_size", CodeUtils.StringToHexString(page_size)));//每页多少条
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_MY_ORDER), requestId, listener);
    }

    //物业小秘书-客服放行的接口
    public static void httpPropertyKefu_Fangxing(Context context, String id, String kf_id, String state, String con, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("id", CodeUtils.StringToHexString(id)));//列表id
        mparents.add(new Parameter("kf_id", CodeUtils.StringToHexString(kf_id)));//当前登录的物业人员的id
        // The accept-or-refuse choice travels only in state, with con as its reason. This one
        // method serves both outcomes; the caller picks the outcome through the string it passes.
        mparents.add(new Parameter("state", CodeUtils.StringToHexString(state)));//同意或拒绝
        mparents.add(new Parameter("con", CodeUtils.StringToHexString(con)));//同意和拒绝的理由
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//登录密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_KEFU_FANGXING), requestId, listener);
    }

    //业主端-保安交互列表接口
    public static void httpOwnerCall_Security_Interaction_Lst(Context context, String owner_id, String call_security_id, String property_id,
                                                              String page, String page_size, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("owner_id", CodeUtils.StringToHexString(owner_id)));//登录人的ID
        mparents.add(new Parameter("call_security_id", CodeUtils.StringToHexString(call_security_id)));//联系列表id
        mparents.add(new Parameter("property_id", CodeUtils.StringToHexString(property_id)));
        mparents.add(new Parameter("page", CodeUtils.StringToHexString(page)));//页码
        mparents.add(new Parameter("page_size", CodeUtils.StringToHexString(page_size)));//每页多少条
        // Owner-side calls send the key stored under the Owner_key preference, read with an
        // empty-string default, rather than the SpUitls PROPERTY_SAFE_KEY value used by the
        // property calls.
        mparents.add(new Parameter("secret_key", PreferenceUtils.getPrefString(context, "Owner_key", "")));//密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.OWNERCall_Security_Interaction_Lst), requestId, listener);
    }

    //业主端-保安交互发表的接口
    public static void httpOwnerCall_Security_Interaction_Add(Context context, String owner_id, String call_security_id, String property_id, String type,
                                                              String content, int requestId, HttpManager.OnHttpResponseListener listener) {
        // No HUD is shown here, unlike in httpOwnerCall_Security_Interaction_Lst, so posting a
        // message shows no loading overlay.
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("owner_id", CodeUtils.StringToHexString(owner_id)));//登录人的ID
        mparents.add(new Parameter("call_security_id", CodeUtils.StringToHexString(call_security_id)));//联系列表id
        mparents.add(new Parameter("property_id", CodeUtils.StringToHexString(property_id)));
        mparents.add(new Parameter("type", CodeUtils.StringToHexString(type)));//类型
        // content is converted like the ids. type travels alongside it and is not checked here.
        mparents.add(new Parameter("content", CodeUtils.StringToHexString(content)));//内容数据
        mparents.add(new Parameter("secret_key", PreferenceUtils.getPrefString(context, "Owner_key", "")));//密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.OWNERCall_Security_Interaction_Add), requestId, listener);
    }

    //物业推荐业主的接口
    public static void httpPropertyOwner_Rec(Context context, String owner_id, String house_property_id, String property_admin_id, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("owner_id", CodeUtils.StringToHexString(owner_id)));//业主id
        mparents.add(new Parameter("house_property_id", CodeUtils.StringToHexString(house_property_id)));//楼栋单位的id
        mparents.add(new Parameter("property_admin_id", CodeUtils.StringToHexString(property_admin_id)));//物业id
        // Although this call carries owner ids, it sends the property key from SpUitls rather than
        // Owner_key.
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_OWNER_REC), requestId, listener);
    }

    //版本更新接口
    public static void httpOwnerVersion(Context context, String type, int requestId, HttpManager.OnHttpResponseListener listener) {
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("type", CodeUtils.StringToHexString(type)));//判断类型
        // per_type is a fixed literal converted on every call, not a parameter. Only type varies
        // between callers.
        mparents.add(new Parameter("per_type", CodeUtils.StringToHexString("2"))); //平台类型
        // This uses the Owner_key preference even though the endpoint constant is
        // PROPERTY_OWNER_VERSION. No loading message is shown for it.
        mparents.add(new Parameter("secret_key", PreferenceUtils.getPrefString(context, "Owner_key", "")));//密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_OWNER_VERSION), requestId, listener);
    }

    //物业员工未读消息的接口
    public static void httpPropertyProperty_Weidu(Context context, String property_id, int requestId, HttpManager.OnHttpResponseListener listener) {
        // No HUD is shown, so this unread-count request can run without changing the screen.
        List<Parameter> mparents = new ArrayList<Parameter>();
        mparents.add(new Parameter("property_id", CodeUtils.StringToHexString(property_id)));//property表的id
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_PROPERTY_WEIDU), requestId, listener);
    }

    //物业员工信息详情的接口
    public static void httpPropertyNotice_Detail(Context context, String id, String property_id, int requestId, HttpManager.OnHttpResponseListener listener) {
        SimpleHUD.showLoadingMessage(context, "等待", true);
        List<Parameter> mparents = new ArrayList<Parameter>();
        // id and property_id both come from the caller, and neither is read from login_id.
        mparents.add(new Parameter("id", CodeUtils.StringToHexString(id)));//列表id
        mparents.add(new Parameter("property_id", CodeUtils.StringToHexString(property_id)));//当前登录的id
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//密钥
        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_NOTICE_DETAIL), requestId, listener);
    }


    //物业员工-退出登录的接口
    public static void httpPropertySign_Out(Context context, String id, String login_key, int requestId, HttpManager.OnHttpResponseListener listener) {
        // No HUD is shown for sign-out. The reply reaches the caller only through listener.
        List<Parameter> mparents = new ArrayList<Parameter>();
        // The id argument is sent under the name property_id. login_key is converted the same way
        // as the id.
        mparents.add(new Parameter("property_id", CodeUtils.StringToHexString(id)));//员工id
        mparents.add(new Parameter("login_key", CodeUtils.StringToHexString(login_key)));
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_SIGN_OUT), requestId, listener);
    }

    //物业群聊的接口
    public static void httpPropertyWeiLin(Context context, String id, String type, int requestId, HttpManager.OnHttpResponseListener listener) {
        List<Parameter> mparents = new ArrayList<Parameter>();
        // As in httpPropertySign_Out, id is sent as property_id. type is converted and not
        // checked, and no loading message is shown.
        mparents.add(new Parameter("property_id", CodeUtils.StringToHexString(id)));//员工id
        mparents.add(new Parameter("type", CodeUtils.StringToHexString(type)));//判断类型
        mparents.add(new Parameter("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY")));//密钥

        HttpManager.getInstance().post(mparents, UrlString.getUrl(UrlString.PROPERTY_WEILIN), requestId, listener);
    }

}
