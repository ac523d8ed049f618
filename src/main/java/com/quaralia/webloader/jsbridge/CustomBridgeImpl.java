/*
 * Supplies native handlers that the web page calls through the JS bridge. Each bridge handler
 * takes the fragment, its WebView, the JSON parameters and a callback, and most answer by applying
 * the callback to a JSBridge success or fail object. Most work is posted with wv.post, so the UI
 * calls and the callback run on the UI thread. The MQTT handlers answer directly on the calling
 * thread. Shared state lives elsewhere: callbacks and the receiver kept by the fragment, PrefStore
 * values, and the tab bar statics; startAreaPage also has an overload that takes only an Activity.
 */
package com.quaralia.webloader.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.quaralia.frame.core.config.prefs.PrefStore;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.util.DebugUtil;
import com.quaralia.mobileoa.action.AppConfigStore;
import com.quaralia.mobileoa.action.OaActionUtil;
import com.quaralia.mobileoa.actys.MOAAboutActivity;
import com.quaralia.mobileoa.model.FLMOAAppConfigModel;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.pay.WxPayLauncher;
import com.quaralia.tb.service.MqttBroadcastReceiver;
import com.quaralia.tb.service.MqttService;
import com.quaralia.tb.task.CQ_Common_Task;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.yb.frgs.YB_TabbarFragment;
import com.quaralia.yb.webloader.Areas_BaseWebLoader;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomBridgeImpl implements IBridge {
	/**
	 * 展示我的application
	 */
    public static void getAllApplicationList(final EJSFragment fragment, WebView wv, JSONObject param, final Callback callback) {
        // Sets each visible app's imageUrl to the resolved form, then serialises the list with
        // Gson into a JSON array under "moudlelist". Any exception is only logged, so in that case
        // the page gets no callback at all.
        wv.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        List<MOAAppConfigModel> allApp = AppConfigStore.getVisibleAppConfigs();
                        for (int i = 0; i < allApp.size(); i++) {
                            allApp.get(i).imageUrl = OaActionUtil.resolveImageUrl(allApp.get(i).imageUrl);
                        }
                        
						JSONObject jsonObject = new JSONObject();
						jsonObject.putOpt("moudlelist", new JSONArray(new Gson().toJson(allApp)));
						callback.apply(JSBridge
								.getSuccessJSONObject(jsonObject));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    
	/**
	 * 展示我的application（按类型分组）
	 */
    public static void getApplicationList(final EJSFragment fragment, WebView wv, JSONObject param, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
					try {
						 List<MOAAppConfigModel> allApp = AppConfigStore.getVisibleAppConfigs();
						for (int i = 0; i < allApp.size(); i++) {
							allApp.get(i).imageUrl = OaActionUtil
									.resolveImageUrl(allApp.get(i).imageUrl);
						}
						// Apps are grouped by type name. Each group becomes an FLMOAAppConfigModel
						// whose id is its zero-based position in the map's iteration order; for
						// example, three groups get "0", "1" and "2". The order therefore follows
						// the map that groupByTypeName returns.
						Map<String, List<MOAAppConfigModel>> configModelMap = AppConfigStore
								.groupByTypeName(allApp);
						int postion = -1;
						List<FLMOAAppConfigModel> configModelsFL = new ArrayList<FLMOAAppConfigModel>();
						for (Map.Entry<String, List<MOAAppConfigModel>> entry : configModelMap.entrySet()) {
							postion++;
							String typeName = entry.getKey();
							List<MOAAppConfigModel> appconfigModels = entry.getValue();
							FLMOAAppConfigModel appConfigModel = new FLMOAAppConfigModel(
									"" + postion, typeName, appconfigModels);
							configModelsFL.add(appConfigModel);
						}
						JSONObject jsonObject = new JSONObject();
						jsonObject.putOpt("moudlelist", new JSONArray(
								new Gson().toJson(configModelsFL)));

						callback.apply(JSBridge
								.getSuccessJSONObject(jsonObject));

					} catch (Exception e) {
						e.printStackTrace();
					}
                }
            }
        });
    }
    
	/**
	 * 打开OutsideWeb
	 * 
	 * @urlParam {"url":""}
	 */
	public static void openOutsideWeb(final EJSFragment fragment, WebView wv, final JSONObject param, final Callback callback) {
		wv.post(new Runnable() {
			@Override
			public void run() {

				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				// A missing url gives an empty string to parse. The VIEW intent is started without
				// checking for a handler, and the success callback is applied only after
				// startActivity returns.
				Uri content_url = Uri.parse(param.optString("url"));
				intent.setData(content_url);
				fragment.getActivity().startActivity(intent);

				if (callback != null) {
					try {
						JSONObject successJSONObject = JSBridge.getSuccessJSONObject();
						callback.apply(successJSONObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Tab切换
	 * 
	 * @apiName Tab切换
	 */
	public static void selectTabIndex(final EJSFragment fragment, WebView wv, final JSONObject param, final Callback callback) {
		wv.post(new Runnable() {
			@Override
			public void run() {
				// The target tab comes from the stored MOA_KEY_TabIndex preference, not from
				// param. parseInt throws unless that value is a decimal integer. The tab bar icon
				// and the main tabbar fragment are both set to the same index.
				YB_TabbarFragment.tabbar.changeSelectedIcon(Integer.parseInt(PrefStore.getValue("MOA_KEY_TabIndex")));
				YB_TabbarFragment.mainTabbarFragment.setItem(Integer.parseInt(PrefStore.getValue("MOA_KEY_TabIndex")));
				if (callback != null) {
					try {
						JSONObject successJSONObject = JSBridge.getSuccessJSONObject();
						callback.apply(successJSONObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * showAboutPage
	 */
	public static void showAboutPage(final EJSFragment fragment, WebView wv, final JSONObject param, final Callback callback) {
		wv.post(new Runnable() {
			@Override
			public void run() {

				Intent intent = new Intent(fragment.getActivity(), MOAAboutActivity.class);
				fragment.getActivity().startActivity(intent);

				if (callback != null) {
					try {
						JSONObject successJSONObject = JSBridge.getSuccessJSONObject();
						callback.apply(successJSONObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 左侧菜单：只返回成功
	 */

	public static void showDisplayLeftMenu(EJSFragment fragment, WebView wv, JSONObject param, final Callback callback) {
		wv.post(new Runnable() {
			@Override
			public void run() {
				// Does nothing except answer success when a callback is given.
				if (callback != null) {
					try {
						JSONObject successJSONObject = JSBridge.getSuccessJSONObject();
						callback.apply(successJSONObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * testMyAPI
	 */
	public static void testMyAPI(final EJSFragment fragment, WebView wv, final JSONObject param, final Callback callback) {
		wv.post(new Runnable() {

			@Override
			public void run() {
				// Shows the raw parameter JSON as a debug message, so you can see exactly what the
				// page sent.
				String str = param.toString();
				DebugUtil.showMessage(fragment.getActivity(), str);
				if (callback != null) {
					try {
						JSONObject successJSONObject = JSBridge.getSuccessJSONObject();
						callback.apply(successJSONObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * shareText
	 * 
	 * @apiName shareText
	 * @urlParam {"url":""}
	 */
	public static void shareText(final EJSFragment fragment, WebView wv, JSONObject param, final Callback callback) {
		// url is read on the calling thread before posting. The send intent carries a fixed
		// subject and the url as its text, and it is shown through a chooser.
		final String url = param.optString("url");
		wv.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
				intent.putExtra(Intent.EXTRA_TEXT, url);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				fragment.getActivity().startActivity(Intent.createChooser(intent, "分享到"));
				if (callback != null) {
					try {
						JSONObject successJSONObject = JSBridge.getSuccessJSONObject();
						callback.apply(successJSONObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 跳转到各个市场
	 * 
	 * @urlParam {"titleItems":"","iconItems":"","iconItemSelecteds":"","urls":""}
	 */
	public static void startAreaPage(final EJSFragment fragment, WebView wv, final JSONObject param,
			final Callback callback) {

		// The four strings go unchanged into the intent extras for Areas_BaseWebLoader. The
		// overload below shows their form: ';'-separated lists of equal length, for example "A;B"
		// with two icon URLs and two page URLs.
		final String titleItems = param.optString("titleItems");
		final String iconItems = param.optString("iconItems");
		final String iconItemSelecteds = param.optString("iconItemSelecteds");
		final String urls = param.optString("urls");
		wv.post(new Runnable() {
			@Override
			public void run() {

				Intent intent = new Intent(fragment.getActivity(), Areas_BaseWebLoader.class);
				intent.putExtra("titleItems", titleItems);
				intent.putExtra("iconItems", iconItems);
				intent.putExtra("iconItemSelecteds", iconItemSelecteds);
				intent.putExtra("urls", urls);
				fragment.getActivity().startActivity(intent);
				if (callback != null) {
					try {
						JSONObject successJSONObject = JSBridge.getSuccessJSONObject();
						callback.apply(successJSONObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	// Areas
	public static void startAreaPage(final Activity activity) {
		
		// Builds the same four extras from fixed values for two tabs. The second URL carries the
		// stored MOA_KEY_Token as userToken. The "&uri=" part is appended after the ';' join, so
		// it belongs only to the second entry.
		String titleItems = "新APP1;底部2";
		
		String iconItems = "http://icons.example/icon57.png;http://icons.example/icon57.png";
		
		String iconItemSelecteds = "http://icons.example/icon57.png;http://icons.example/icon57.png";
		
		String urls = "http://203.0.113.10:9999/project.dcloud.bidding/html/MemberClient/member_home.html";
		urls += ";" + MOABaseInfo.getDefaultFrameInterfaceURL() + "/frame/loginbymembertoken?" + "userToken=" + PrefStore.getValue("MOA_KEY_Token");
		String uriString = "http://203.0.113.10:9999/MobileService/jsgcztbmis2/pages/myproject/MyProjectMB_List";
		urls += "&uri=" + uriString;
		
		Intent intent = new Intent(activity, Areas_BaseWebLoader.class);
		intent.putExtra("titleItems", titleItems);
		intent.putExtra("iconItems", iconItems);
		intent.putExtra("iconItemSelecteds", iconItemSelecteds);
		intent.putExtra("urls", urls);
		activity.startActivity(intent);
	}

	/**
	 * 通用接口请求，返回接口数据
	 *
	 * @urlParam {"url":"","headers":{"contentType":""},"body":""}
	 */
	
	
	public static void getCommonTask(final EJSFragment fragment, final WebView wv, final JSONObject param,
			final Callback callback) {
		
		// url uses optString and may be empty. headers and body are read with the throwing
		// getters, so a request without a headers object or a body string gets a fail answer
		// before any task starts.
		final CQ_Common_Task task = new CQ_Common_Task();
		task.url = param.optString("url");
		try {
			task.contentType = param.getJSONObject("headers").optString("contentType");
			task.body = param.getString("body");

            Log.i("kkk", "getCommonTask:接口请求地址=  \n" + task.url);
            Log.i("kkk", "getCommonTask:接口请求参数=  \n" + task.body);

		} catch (JSONException e1) {
			e1.printStackTrace();
			callback.apply(JSBridge.getFailJSONObject("参数错误"));
			return;
		}
		
		// The task delivers its result through refreshHandler, and the result is moved back to the
		// UI thread. A non-null result is parsed as a JSON object and returned as success. A null
		// result is reported as a timeout failure. Text that is not a JSON object, such as an
		// array, fails to parse and sends the exception text as the failure.
		task.refreshHandler = new BaseTask.RefreshHandler() {
			@Override
			public void refresh(final Object data) {
				wv.post(new Runnable() {
					@Override
					public void run() {
						try {
								if (data != null) {
								JSONObject jsonObject = new JSONObject(data.toString());

								Log.i("kkk", "getCommonTask:接口返回数据=  \n" + data.toString());

								callback.apply(JSBridge.getSuccessJSONObject(jsonObject));
							} else {
								callback.apply(JSBridge.getFailJSONObject("网络连接超时"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							callback.apply(JSBridge.getFailJSONObject(e.toString()));
						}
					}
				});
			}
		};
		// The task starts only after refreshHandler is assigned, so a result always has a handler
		// to go to.
		task.start();
	}

    /**
     * 启动Mqtt通知
     *
     * @apiName 启动Mqtt通知
     * @urlParam {"biaodiguid":"","uri":"","username":"","pwd":""}
     */
    public static void startMqttService(EJSFragment fragment, WebView wv, JSONObject param, Callback callback) {
        String biaodiguid = param.optString("biaodiguid");
        String uri = param.optString("uri");
        String username = param.optString("username");
        String pwd = param.optString("pwd");
        // All four values must be non-empty. Otherwise the page gets a fail answer, and no
        // receiver is registered and no service is started.
        if (TextUtils.isEmpty(biaodiguid) || TextUtils.isEmpty(uri) || TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
            callback.apply(JSBridge.getFailJSONObject("参数错误"));
            return;
        }
        // One receiver is kept on the fragment and created only on first use, but registerReceiver
        // runs on every call to this method.
        if (fragment.broadcastReceiver == null) {
            fragment.broadcastReceiver = new MqttBroadcastReceiver(fragment);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quaralia.ejs.RECEIVE_MESSAGE");
        //注册广播接收发送的消息
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            fragment.getContext().registerReceiver(fragment.broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            fragment.getContext().registerReceiver(fragment.broadcastReceiver, filter);
        }
        //开启MQTT服务
        MqttService.startMqttService(fragment.getActivity(), biaodiguid, uri, username, pwd);
        // Success here means only that the service start was requested. Like the rest of this
        // handler, it runs on the calling thread, not through wv.post.
        callback.apply(JSBridge.getSuccessJSONObject());
    }

	/**
	 * 关闭Mqtt通知
	 *
	 * @apiName 关闭Mqtt通知
	 */
	public static void stopMqttService(EJSFragment fragment, WebView wv, JSONObject param, Callback callback) {
		// Only the service is stopped here; the receiver that startMqttService registered stays
		// with the fragment.
		MqttService.stopMqttService(fragment.getActivity());
		callback.apply(JSBridge.getSuccessJSONObject());
	}

    /**
     * 微信支付
     *
     * @apiName 微信支付
     */
    public static void startWxPay(final EJSFragment fragment, WebView wv, final JSONObject param, final Callback callback) {
        String appid = param.optString("appid");
        String partnerid = param.optString("partnerid");
        String prepayid = param.optString("prepayid");
        String packageS = param.optString("package");
        String noncestr = param.optString("noncestr");
        String timestamp = param.optString("timestamp");
        final String key = param.optString("key");
        // The page's keys map one to one onto PayReq fields, with "package" going to packageValue.
        // key is not a PayReq field and is passed to WxPayLauncher on its own.
        final PayReq payReqr = new PayReq();
        payReqr.appId = appid;
        payReqr.partnerId = partnerid;
        payReqr.prepayId = prepayid;
        payReqr.packageValue = packageS;
        payReqr.nonceStr = noncestr;
        payReqr.timeStamp = timestamp;
        wv.post(new Runnable() {
            @Override
            public void run() {
                new WxPayLauncher(fragment.getActivity(),payReqr,key);
                // The launcher instance is not kept. The callback is not answered here but stored
                // under "refushpay", where BaseWebLoader's receiver finds it when the matching
                // broadcast with errCode arrives.
                if(callback!=null){
                    fragment.setEjsCallback(callback, "refushpay");
                }
            }
        });
    }

}
