/*
 * Sends one contact detail change: contactType picks both the interface name and the JSON property
 * that carries contactValue, and the stored user GUID is always added.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.config.prefs.PrefStore;
import com.quaralia.frame.core.task.BaseRequestTask;
import com.quaralia.mobileoa.action.OaActionUtil;
import com.google.gson.JsonObject;

/**
 * 修改联系方方式
 * 
 */
public class UpdateContactAction extends BaseRequestTask {
    public String contactType;

    public String contactValue;

    public UpdateContactAction(int taskId, BaseRequestTask.Callback callback) {
        super(taskId, callback);
    }

    @Override
    public Object execute() {
        JsonObject jo = new JsonObject();

        jo.addProperty("UserGuid", PrefStore.getValue("MOA_KEY_UserGuid"));

        String interfaceName = "";
        
        // contactType must be set, since equals is called on it; matching is exact and
        // case-sensitive.
        if(contactType.equals("mobile")){
        	interfaceName = "PersonalMobile_Edit_V6_Member";
        	jo.addProperty("Mobile", contactValue);
        }else if(contactType.equals("office")){
        	interfaceName = "PersonalTelephoneOffice_Edit_V6_Member";
        	jo.addProperty("TelephoneOffice", contactValue);
        }else if(contactType.equals("home")){
        	interfaceName = "PersonalTelephoneHome_Edit_V6_Member";
        	jo.addProperty("TelephoneHome", contactValue);
        }else if(contactType.equals("email")){
        	interfaceName = "PersonalEmail_Edit_V6_Member";
        	jo.addProperty("Email", contactValue);
        }

        // For a type other than mobile, office, home or email, interfaceName stays empty and only
        // the GUID is sent.
        return OaActionUtil.requestJson(jo, interfaceName);
    }
}
