/*
 * Reads and writes the module list kept in the Frame_AppInfo table and derives views of it.
 * getAllAppConfigs maps each row to an MOAAppConfigModel, and saveAppConfigs replaces the table's
 * contents with a new list. getVisibleAppConfigs filters the full list by per-user preference
 * flags, and groupByTypeName buckets any list by a key inside each module's JSON params. The
 * methods that touch the database are static synchronized on the class, so a read and a save made
 * through them never interleave.
 */
package com.quaralia.mobileoa.action;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.frame.core.data.FrameDbHelper;
import com.quaralia.frame.core.config.prefs.PrefStore;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.quaralia.mobileoa.model.ParamBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigStore {

    /**
     * Returns one model per row, in the order SQLite yields them, and an empty list when the table
     * has no rows. The getString indexes 0 to 8 follow the column order of the SELECT list, so
     * adding or reordering a column there means shifting these indexes too.
     */
    public static synchronized List<MOAAppConfigModel> getAllAppConfigs() {
        SQLiteDatabase db = FrameDbHelper.getInstance().getWritableDatabase();
        String sql = "SELECT ModuleId,ModuleName,Type,ClassName,PackageName,ImageUrl,WebUrl,AppUrl,Params FROM Frame_AppInfo";
        Cursor cursor = db.rawQuery(sql, null);
        List<MOAAppConfigModel> moaAppConfigModels = new ArrayList<>();
        while (cursor.moveToNext()) {
            MOAAppConfigModel configModel = new MOAAppConfigModel();
            configModel.moduleId = cursor.getString(0);
            configModel.moduleName = cursor.getString(1);
            configModel.type = cursor.getString(2);
            configModel.className = cursor.getString(3);
            configModel.packageName = cursor.getString(4);
            configModel.imageUrl = cursor.getString(5);
            configModel.webUrl = cursor.getString(6);
            configModel.appUrl = cursor.getString(7);
            configModel.params = cursor.getString(8);
            moaAppConfigModels.add(configModel);
        }
        cursor.close();
        return moaAppConfigModels;
    }

    /**
     * An empty list leaves the table untouched, so existing configs survive a save of nothing.
     * Otherwise all rows are dropped and the list is written in its own order.
     */
    public static synchronized void saveAppConfigs(List<MOAAppConfigModel> modules) {
        SQLiteDatabase db = FrameDbHelper.getInstance().getWritableDatabase();
        int count = modules.size();
        if (count > 0) {
            // 1.清除表的数据
            db.execSQL("delete from Frame_AppInfo");
            // 2.重新添加新的数据
            for (int i = 0; i < count; i++) {
                MOAAppConfigModel model = modules.get(i);
                // After the full clear the table holds only rows written earlier in this loop.
                // This delete therefore makes a later module with a repeated moduleId replace the
                // earlier one: two entries with id "A" leave just the second.
                db.execSQL("delete from Frame_AppInfo where ModuleId = ?", new String[]{model.moduleId});
                // The nine values are bound by position, so the array order must match the table's
                // column order, the same order the SELECT in getAllAppConfigs reads back.
                db.execSQL("INSERT INTO Frame_AppInfo VALUES(?,?,?,?,?,?,?,?,?)",
                        new String[]{model.moduleId, model.moduleName, model.type, model.className, model.packageName, model.imageUrl, model.webUrl, model.appUrl, model.params});
            }
        }
    }

    /**
     * Groups modules by the "typename" entry in their JSON params, in order of first appearance.
     * Modules without it, or with it empty, are left out. Malformed params throw JSONException, and
     * non-string values are grouped by their text.
     */
    public static LinkedHashMap<String, List<MOAAppConfigModel>> groupByTypeName(List<MOAAppConfigModel> modules) throws JSONException {
        LinkedHashMap<String, List<MOAAppConfigModel>> groupedModules = new LinkedHashMap<>();
        List<MOAAppConfigModel> tempList;
        for (MOAAppConfigModel module : modules) {
            List<ParamBean> params = new ArrayList<>();
            if (!TextUtils.isEmpty(module.params)) {
                JSONObject obj = new JSONObject(module.params);
                Iterator it = obj.keys();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    String value = obj.get(key).toString();
                    ParamBean param = new ParamBean(key, value);
                    params.add(param);
                }
            }
            for (ParamBean param : params) {
                if ("typename".equals(param.name)) {
                    // The first module with a given typename creates its list and later ones
                    // append to it, so each group's list keeps the input order as well.
                    if (!TextUtils.isEmpty(param.value) && !groupedModules.containsKey(param.value)) {
                        tempList = new ArrayList<>();
                        tempList.add(module);
                        groupedModules.put(param.value, tempList);
                    } else if (!TextUtils.isEmpty(param.value)) {
                        tempList = groupedModules.get(param.value);
                        tempList.add(module);
                    }
                }
            }
        }

        return groupedModules;
    }

    /**
     * 获取可见的模块信息
     */
    public static synchronized List<MOAAppConfigModel> getVisibleAppConfigs() {
        List<MOAAppConfigModel> list = new ArrayList<>();
        List<MOAAppConfigModel> result = getAllAppConfigs();
        for (int i = 0; i < result.size(); i++) {
            MOAAppConfigModel item = result.get(i);
            // The flag key is the stored user guid with the moduleId appended, so each user has a
            // separate flag per module. A stored "1" or an empty value keeps the module, and any
            // other value hides it.
            String visible = PrefStore.getValue("MOA_KEY_UserGuid") + item.moduleId;
            String visibleStr = PrefStore.getValue(visible);
            if (visibleStr.equals("1") || visibleStr.equals("")) {
                list.add(item);
            }
        }
        return list;
    }
}
