/*
 * Uploads a new head photo, then clears the image loader's memory and disk cache entries for the
 * user's photo URL, so screens that load that URL fetch it again; the server reply is returned
 * after this cleanup.
 */
package com.quaralia.mobileoa.task;

import android.graphics.Bitmap;

import com.quaralia.frame.core.config.prefs.PrefStore;
import com.quaralia.frame.core.task.BaseRequestTask;
import com.quaralia.mobileoa.action.OaActionUtil;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Collection;

/**
 * 上传个人头像
 * 
 */
public class UploadPhotoAction extends BaseRequestTask {
	public String picContentType;
	public String picContent;

	public UploadPhotoAction(int taskId, BaseRequestTask.Callback callback) {
		super(taskId, callback);
	}

	@Override
	public Object execute() {
		JsonObject jo = new JsonObject();

		jo.addProperty("UserGuid", PrefStore.getValue("MOA_KEY_UserGuid"));
		jo.addProperty("picContentType", picContentType);
		jo.addProperty("picContent", picContent);
		String interfaceName = "PersonalPhoto_Edit_V6_Member";

		// The cache cleanup below runs after the request, whatever its result.
		JsonObject returnResult = OaActionUtil.requestJson(jo, interfaceName);

		
		/**
		 * 在更换头像后清理imageloader缓存
		 */
		ImageLoader imageLoader = ImageLoader.getInstance();
		String uri = OaActionUtil.getUserPhotoUrl();
		// Memory keys are matched with contains, so any key that includes the photo URL is hit,
		// not only an exact match.
		Collection<String> listUrl = imageLoader.getMemoryCache().keys();
		// 在缓存清除的时候，要释放掉资源
		for (String key : listUrl) {
			if (key.contains(uri)) {
				Bitmap bitmap = imageLoader.getMemoryCache().get(key);
				bitmap.recycle();
			}
		}

		File f = imageLoader.getDiskCache().get(uri);
		f.delete();
		imageLoader.getDiskCache().remove(uri);// 清除缓存

		return returnResult;
	}

}
