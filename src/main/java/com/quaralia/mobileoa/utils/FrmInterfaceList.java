/*
 * Keeps a class-wide list of interface names, filled once by the static initializer when the class
 * is first loaded; the list is public and mutable, and the code here only adds to it.
 */
package com.quaralia.mobileoa.utils;

import java.util.ArrayList;

public class FrmInterfaceList {
	public static ArrayList<String> frameIntefaceArray = new ArrayList<String>();
	static {
		// Entries keep insertion order, and ArrayList does not reject duplicates.
		frameIntefaceArray.add("Address_GetAllOUList_V6");
		frameIntefaceArray.add("Address_GetAllUserList_V6");
		frameIntefaceArray.add("UserLogin_V6");
		frameIntefaceArray.add("Handle_DealWaitHandle_V6");
		frameIntefaceArray.add("Handle_GetWaitHandleDetail_Done_V6");
		// 一般待办
		frameIntefaceArray.add("Handle_GetHandleList_YiBan_V6");
		frameIntefaceArray.add("Handle_GetUnHandleList_V6");
		frameIntefaceArray.add("Handle_GetWaitHandleDetail_V6");
		// 我的部门联系人
		frameIntefaceArray.add("Frame_MyAddressBookList_V6");
		frameIntefaceArray.add("Frame_MyAddressGroupList_V6");
		// 系统消息
		frameIntefaceArray.add("OnlineMessage_GetSysAlertMessageList_V6");
		frameIntefaceArray.add("OnlineMessage_GetSysAlertNum_V6");
		frameIntefaceArray.add("OnlineMessage_NoRemind_V6");
		// 取用户意见
		frameIntefaceArray.add("Opinion_GetComm_V6");
		frameIntefaceArray.add("Opinion_GetUserOpinion_V6");

		// 个人信息
		frameIntefaceArray.add("PersonalPasswod_Edit_V6_Member");
		frameIntefaceArray.add("PersonalMobile_Edit_V6_Member");
		frameIntefaceArray.add("PersonalTelephoneOffice_Edit_V6_Member");
		frameIntefaceArray.add("PersonalTelephoneHome_Edit_V6_Member");
		frameIntefaceArray.add("PersonalEmail_Edit_V6_Member");
		frameIntefaceArray.add("Personal_GetDetail_V6_Member");
		frameIntefaceArray.add("PersonalPhoto_Edit_V6_Member");

	}
}
