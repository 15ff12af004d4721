/*
 * Binds the game to the DkPlatform SDK: construction sets the app id, initialises the SDK and
 * registers a floating-window callback that turns state 2005 into a logout. Login runs as a chain:
 * Login pauses the GL surface and posts playerLogin to the main thread, and the login callback
 * stores the user and resumes the surface. It hands native callbacks to the GL thread through
 * queueEvent. RequestPaypage turns a JSON product description into a pay-center intent, and
 * destroy is forwarded to the SDK.
 */
package com.miterix.platformsdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.ui.DKPaycenterActivity;
import com.miterix.android.PhoenixGLSurfaceView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridetra platform binding. Constructing it initialises the SDK at once, so m_Activity must already
 * be set.
 */
public class PlatformSDKDK extends PlatformSDK {
	public static final String m_AppKey = "YOUR_APP_KEY";
	/**
	 * The implicit super() call resets all shared fields first, then m_Appid is set here before
	 * initSDK reads it in initApp; reversing these steps would initialise the SDK with an empty
	 * id.
	 */
	public PlatformSDKDK(){
		m_Appid = "YOUR_APP_ID";
		m_Platform = "bridetra";
		initSDK();
	}
	
	public void initSDK() {
		initApp();	
		setDkSuspendWindowCallBack();
	}
	
	public void Login(){
		clientTrytoLogin();
	}
	public void clientTrytoLogin() {		
        //此处为游戏发起登录的地方
		playerReqLogin();
		// The game surface is paused while the login UI is shown and resumed when it answers with
		// success, cancel or logout.
		PhoenixGLSurfaceView.GetSurfaceView().onSpecialPause();
	}
	
	/** 
	 * 处理悬浮窗回调：state_code 为 2005（多设备登录注销）时通知游戏登出
	 */
	private void setDkSuspendWindowCallBack() {
		DkPlatform.setDKSuspendWindowCallBack(new IDKSDKCallBack() {

			@Override
			public void onResponse(String response) {
				// Stays 0 if the response is not JSON or lacks state_code, so a malformed message
				// never triggers a logout.
				int _stateCode = 0;
				try {
					JSONObject js = new JSONObject(response);
					_stateCode = js.getInt("state_code");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (_stateCode == 2005) {
				      // 登出
					 PhoenixGLSurfaceView.GetSurfaceView().queueEvent(new Runnable(){
			       		public void run(){
			       			onPlatformLogout();
			       		}
			       	});
				}

			}
		});
	}	
	public void playerReqLogin() {
		  //此处为游戏发起登录的地方。
	    //登录要在UI主线程执行。
		new Handler(Looper.getMainLooper()).post(new Runnable() {			
			@Override
			public void run() {
				playerLogin();
			}
		});
	}
	public void onClientLoginSuccess(){
		// Both calls run on the GL thread in this order, so the surface is resumed before the game
		// learns of the login.
		PhoenixGLSurfaceView.GetSurfaceView().queueEvent(new Runnable(){
       		public void run(){
       			PhoenixGLSurfaceView.GetSurfaceView().onSpecialResume();
				 onLoginSuccess();
       		}
       	});
	
	}
	public void onClientLogout(){}
	
	/**
	 * 多酷支付接口调用
	 */
	public void RequestPaypage(String payStrJson) {
		recharge(payStrJson, m_PlatformUserID);
	}	
	
	private void initApp(){
		 //初始化接口，应用启动的时候调用
		  DkPlatformSettings appInfo = new DkPlatformSettings();
		  appInfo.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
		  appInfo.setAppid(m_Appid);
		  appInfo.setAppkey(m_AppKey);
		  appInfo.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);

		  // onSdkInit is only signalled after DkPlatform.init returns.
		  DkPlatform.init(m_Activity, appInfo);
		  onSdkInit();
	}
  //======================以下为登录===========================
  /** 
   * 登录回调结果处理
   * 参数 response 中的相关字段：state_code、user_name、user_id、user_sessionid
   */
  public void playerLogin() {
	  
	// Launched from the application context, which is why getLoginIntent adds
	// FLAG_ACTIVITY_NEW_TASK.
	DkPlatform.invokeActivity(m_Activity.getApplicationContext(), getLoginIntent(), new IDKSDKCallBack() {
	    @Override
	    public void onResponse(String response) {
	    	int _loginState = 0;
	    	String _userName = null;
	    	String _userId = "";
		    try {
		      // Keys are read in order, and a missing one throws and stops parsing there. Fields
		      // already read are kept, and a missing state_code leaves the state at 0, so no
		      // branch below runs and the surface stays paused.
		      JSONObject jsonObj = new JSONObject(response);
		      _loginState = jsonObj.getInt("state_code");
		      _userName = jsonObj.getString("user_name");
		      _userId = jsonObj.getString("user_id");
		      jsonObj.getString("user_sessionid");
		      
		    } catch (JSONException e) {
		      e.printStackTrace();
		    }
		    // 1021 is success, 1106 a cancelled login and 1004 a logout; only success stores the
		    // user name and id into the shared fields.
		    if (1021 == _loginState) {
		    	Toast.makeText(PlatformSDK.m_Activity, "登录成功", Toast.LENGTH_LONG).show();
		    	PlatformSDK.m_UserName = _userName;
		    	PlatformSDK.m_PlatformUserID = _userId;
		      //根据userId跟userName走到游戏的登录模块
		    	onClientLoginSuccess();
		    	
		    } else if (1106 == _loginState) {
		    	Toast.makeText(PlatformSDK.m_Activity, "用户取消登录", Toast.LENGTH_LONG).show();
		    	PhoenixGLSurfaceView.GetSurfaceView().onSpecialResume();
		    } else if (1004 == _loginState) {
		    	PhoenixGLSurfaceView.GetSurfaceView().onSpecialResume();
		    	 PhoenixGLSurfaceView.GetSurfaceView().queueEvent(new Runnable(){
		       		public void run(){
		       			onPlatformLogout();
		       		}
		       	});
		    }
	    }
	  });
  }

  public void playerReLogin() {
  }

  //======================以下为充值===========================
 
  /** 
   * 充值页面调用
   */
  private void recharge(String rechargeInfo, String playerId){
	  String serid, productName;
	  int amountInt;
	  try {
		JSONObject jsonObj = new JSONObject(rechargeInfo);
		serid = jsonObj.getString("serid");
		productName = jsonObj.getString("productName");
		String productPrice = jsonObj.getString("productPrice");
		// productPrice is a numeric string; a non-integer value opens no pay page, as a missing
		// key does.
		amountInt = Integer.valueOf(productPrice);
	} catch (JSONException | NumberFormatException e) {
		e.printStackTrace();
		return;
	}
    
    // Exchange ratio sent with every order, so a productPrice of "6" reaches the pay page as
    // amount "6" with ratio "10".
    int rate = 10;//充值比例
    DkPlatform.invokeActivity(m_Activity, getRechargeIntent(amountInt, rate, productName, serid, "acv"), new IDKSDKCallBack() {
			@Override
			public void onResponse(String response) {
				Log.i(this.getClass().getName(), response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					jsonObject.getInt("state_code");
					jsonObject.getString("message");
					if(jsonObject.isNull("cp_order_id")==false) {
						jsonObject.getString("cp_order_id");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
    	});
	}
  
  /**
   * 生成登陆Intent
   */
  public Intent getLoginIntent(){
	  Bundle bundle = new Bundle();  
	  // The container activity receives a function_code extra; this intent uses 1001 and the pay
	  // intent uses 2001.
	  bundle.putInt("function_code", 1001);
	  Intent intent = new Intent(m_Activity, DKContainerActivity.class);
	  intent.putExtras(bundle);
	  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      return intent;
  }

  /**
   * 生成充值Intent（非单机）
   * @param amount 玩家需要支付的数额
   * @param rate 充值比例
   * @param strGamebiName 玩家所购买的游戏币名称
   * @param strOrderId 订单号
   * @param strPayDesc 玩家购买说明
   */
  private Intent getRechargeIntent(int amount, int rate, String strGamebiName, String strOrderId, String strPayDesc) {
	  Bundle bundle = new Bundle();  
      bundle.putInt("function_code", 2001);
      // Amount and ratio travel as strings; the caller's productName fills cp_gamebi_name and its
      // serid fills cp_order_id.
      bundle.putString("cp_amount",""+amount);
      bundle.putString("cp_exchange_ratio",""+rate);
      bundle.putString("cp_order_id", strOrderId); 
      bundle.putString("cp_pay_desc", strPayDesc);
      bundle.putString("cp_gamebi_name",strGamebiName);
      // Unlike the login intent this carries no NEW_TASK flag, since recharge launches it with the
      // activity itself rather than the application context.
      Intent intent = new Intent(m_Activity.getBaseContext(), DKPaycenterActivity.class);
      intent.putExtras(bundle);
      return intent;
  }
	
	/**
	 * Replaces the empty base hook; PlatformSDK.onDestroy calls it, so the SDK is torn down when
	 * the activity is destroyed.
	 */
	public void onGameDestroy(){
		DkPlatform.destroy(m_Activity);
	}
}
