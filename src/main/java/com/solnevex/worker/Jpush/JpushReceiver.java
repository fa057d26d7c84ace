/*
 * Handles JPush broadcasts by their action: it stores the registration ID, posts EventBus events
 * when notifications arrive, and opens screens when a notification is tapped. Each broadcast's
 * extras go through printBundle, which copies known keys from the extra JSON into a JpushBean.
 * That bean is parsed back into the jpushBean field, and the branches read it. On a tap, the
 * stored login_type picks a home activity, and the bean's type picks a detail screen. Any
 * exception thrown while handling ends that broadcast without further action.
 */
package com.solnevex.worker.Jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.solnevex.worker.actvity.base.CustomerServiceActivity;
import com.solnevex.worker.actvity.base.EnsureSafeActivity;
import com.solnevex.worker.actvity.base.MaintainActivity;
import com.solnevex.worker.actvity.maintain.Jiaoliu;
import com.solnevex.worker.actvity.maintain.MainOrderDetailActivity;
import com.solnevex.worker.actvity.safe.count.HistoryCallMoreActivity;
import com.solnevex.worker.actvity.safe.count.OutDoorActivity;
import com.solnevex.worker.actvity.safe.msg.MsgDetailActivity;
import com.solnevex.worker.actvity.service.ComplaintDetailActivity;
import com.solnevex.worker.actvity.service.OutOrderDetailActivity;
import com.solnevex.worker.bean.JpushBean;
import com.solnevex.worker.utils.Event;

import de.greenrobot.event.EventBus;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.util.PreferenceUtils;

/**
 * 自定义接收器
 */
public class JpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * One Gson instance per receiver object, used to turn printBundle's JSON back into a bean.
	 */
	Gson gson = new Gson();
	/**
	 * Replaced on every onReceive; it holds only the current broadcast's push fields, and a field
	 * is null when the extra JSON lacked that key.
	 */
	JpushBean jpushBean;

	/**
	 * Branches on the intent action; the try covers every branch, so a parse failure or null value
	 * stops handling of this broadcast only.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			Bundle bundle = intent.getExtras();
			// printBundle runs here just to build the log text, and runs again on the next line;
			// each call builds a fresh bean from the same extras.
			Log.d(TAG,"[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
			jpushBean = gson.fromJson(printBundle(bundle), JpushBean.class);
			if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {    //注册成功//
				String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);       //获取极光推送分配的唯一对应设备的身份标识//
				Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
				// Saved under the key registrationId so the device identity outlives this
				// receiver.
				PreferenceUtils.setPrefString(context,"registrationId",regId);
			} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {//接收到自定义消息的动作//
				Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
				processCustomMessage(context, bundle);

			} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {//接收到通知的动作//
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
				int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);     //获取通知ID//
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
				// The constant is compared first, so a null type from a push without extras just
				// skips the chat event.
				if ("10".equals(jpushBean.getType())) {
					EventBus.getDefault().post(new Event("liaotian_shangjia", "商家对业主沟通消息"));
				}
				// Posted for every received notification, whatever its type, so subscribers
				// refresh the unread count.
				EventBus.getDefault().post(new Event("is_read", "重新请求未读消息数量"));

			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {//用户点击打开了通知//
				// With the empty default, Integer.valueOf throws NumberFormatException, the outer
				// catch takes it, and no screen opens.
				String positon = PreferenceUtils.getPrefString(context,"login_type","");
				// Roles 4, 5 and 6 to 9 each map to one home activity, which starts only while its
				// static instance reference is null, so an existing one is not relaunched.
				if(Integer.valueOf(positon) == 4) {//打开自定义的Activity
					if(CustomerServiceActivity.customerServiceActivity==null){
						Intent i = new Intent(context, CustomerServiceActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
					}
				}else if(Integer.valueOf(positon) == 5) {//打开自定义的Activity
					if(EnsureSafeActivity.ensureSafeActivity==null){
						Intent i = new Intent(context, EnsureSafeActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
					}
				}else if(Integer.valueOf(positon) == 6 || Integer.valueOf(positon) == 7 || Integer.valueOf(positon) == 8 || Integer.valueOf(positon) == 9){
					if(MaintainActivity.maintainActivity==null){
						Intent i = new Intent(context, MaintainActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
					}
				}
				Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
				// Kept apart from the chain below, but types 1 and 3 match none of its values, so
				// one tap opens at most one detail screen.
				if (jpushBean.getType().equals("1")||jpushBean.getType().equals("3")){
					Intent i = new Intent(context, MsgDetailActivity.class);
					// The push type is remapped: type 1 sends m_type 1 and type 3 sends m_type 2.
					if (jpushBean.getType().equals("1")) {
						i.putExtra("m_type", "1");
					} else if (jpushBean.getType().equals("3")) {
						i.putExtra("m_type", "2");
					}
					i.putExtra("type", "baoan");
					i.putExtra("id", jpushBean.getId());
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}
				if (jpushBean.getType().equals("10")){
					Intent i = new Intent(context, Jiaoliu.class);
					i.putExtra("name",jpushBean.getOwner_nickname());
					i.putExtra("call_security_id",jpushBean.getCall_security_id());
					i.putExtra("owner_id",jpushBean.getOwner_id());
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}else if (jpushBean.getType().equals("17")||jpushBean.getType().equals("42")||jpushBean.getType().equals("43")){
					Intent i = new Intent(context, MainOrderDetailActivity.class);
					i.putExtra("gid",jpushBean.getId());
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}else if(jpushBean.getType().equals("21")||jpushBean.getType().equals("44")){
					// For types 21 and 44 the role picks the home screen again; a role outside 4
					// to 9 leaves i null, and setFlags then throws into the outer catch.
					Intent i = null;
					if (Integer.valueOf(positon) == 4){
						i = new Intent(context, CustomerServiceActivity.class);
					}else if(Integer.valueOf(positon) == 5) {
						i = new Intent(context, EnsureSafeActivity.class);
					}else if(Integer.valueOf(positon) == 6 || Integer.valueOf(positon) == 7 || Integer.valueOf(positon) == 8 || Integer.valueOf(positon) == 9){
						i = new Intent(context, MaintainActivity.class);
					}
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
					// Posted after the start call, so a running subscriber can reload new orders.
					EventBus.getDefault().post(new Event("new_order", "物业员工沟通消息"));
				}else if(jpushBean.getType().equals("26")||jpushBean.getType().equals("41")){
					// Only roles 4 and 5 have a target here; role 4 opens the out-order detail and
					// role 5 opens the outdoor screen.
					Intent i = null;
					if (Integer.valueOf(positon) == 4) {
						i = new Intent(context, OutOrderDetailActivity.class);
					}else if(Integer.valueOf(positon) == 5){
						i = new Intent(context, OutDoorActivity.class);
					}
					i.putExtra("id",jpushBean.getId());
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}else if (jpushBean.getType().equals("45")){
					Intent i = new Intent(context, HistoryCallMoreActivity.class);
					i.putExtra("id",jpushBean.getId());
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}else if(jpushBean.getType().equals("46")||jpushBean.getType().equals("47")){
					// Complaint pushes pass table too, not just id.
					Intent i = new Intent(context, ComplaintDetailActivity.class);
					i.putExtra("id",jpushBean.getId());
					i.putExtra("table",jpushBean.getTable());
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}
			} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
				// The flag defaults to false when the extra is missing.
				boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
				Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
			} else {
				Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		}catch (Exception e){

		}
	}
	// 将 intent extra 中的推送数据解析为 JpushBean 的 JSON
	private static String printBundle(Bundle bundle) {
		JpushBean jpushBean = new JpushBean();
		Gson gson = new Gson();
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification ID is stored as an int and the connection flag as a boolean, so
			// they are read with typed getters, not getString.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// An empty extra is skipped, so the bean keeps null fields and later equals calls
				// on its type throw.
				if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}
				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
						// Only nine key names are copied; optString yields the text form of any
						// value, so a numeric id of 12 becomes 12.
						if (myKey.equals("type")){
							jpushBean.setType(json.optString(myKey));
						}else if(myKey.equals("id")){
							jpushBean.setId(json.optString(myKey));
						}else if (myKey.equals("owner_id")){
							jpushBean.setOwner_id(json.optString(myKey));
						}else if (myKey.equals("shop_id")){
							jpushBean.setShop_id(json.optString(myKey));
						}else if (myKey.equals("merchant_id")){
							jpushBean.setMerchant_id(json.optString(myKey));
						}else if (myKey.equals("property_id")){
							jpushBean.setProperty_id(json.optString(myKey));
						}else if (myKey.equals("call_security_id")){
							jpushBean.setCall_security_id(json.optString(myKey));
						}else if (myKey.equals("table")){
							jpushBean.setTable(json.optString(myKey));
						}else if (myKey.equals("owner_nickname")){
							jpushBean.setOwner_nickname(json.optString(myKey));
						}
					}

				} catch (JSONException e) {
					// Fields copied before the parse error stay set in the bean.
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		// The returned JSON holds only the bean fields; the text gathered in sb appears nowhere in
		// the result.
		return gson.toJson(jpushBean);
	}

	private void processCustomMessage(Context context, Bundle bundle) {

	}
}
