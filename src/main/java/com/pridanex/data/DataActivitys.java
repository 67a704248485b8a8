/*
 * Maps short page ids to fully qualified Activity class names. The map is filled once, in a static
 * block, when the class is first loaded, and is read through getPkg. Callers pass an id string and
 * get back the class name, or null when the id is not registered. The map is mutable and
 * package-visible, so other code in this package could add or replace entries after loading.
 */
package com.pridanex.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 存放Activity路径
 *
 */
public final class DataActivitys {
	/**
	 * Keys are case-sensitive strings such as "login" or "AddAddress". A HashMap keeps no
	 * ordering, and a second put with an existing key replaces the earlier class name instead of
	 * adding another entry.
	 */
	static Map<String,String> map = new HashMap<String,String>();
	static{
		map.put("login", "com.pridanex.activity.LoginActivity");
        map.put("forget-password","com.pridanex.activity.ForgetPwdActivity");
        map.put("register", "com.pridanex.activity.RegisterActivity");
        map.put("blank", "com.pridanex.activity.BlankActivity");
        map.put("chat", "com.pridanex.activity.ChatActivity");
        map.put("chat-page", "com.pridanex.activity.LiaoTianActivity");
        map.put("news-list", "com.pridanex.activity.KnowledgeActivity");
        map.put("jieru-list", "com.pridanex.intervention.InterventionActivity");
        map.put("news-detail", "com.pridanex.activity.NewsDetailsActivity");
        // news-detail and knowledge-detail both resolve to NewsDetailsActivity, so the returned
        // name alone does not tell which of the two ids was asked for.
        map.put("knowledge-detail", "com.pridanex.activity.NewsDetailsActivity");
        map.put("doctor-list", "com.pridanex.activity.FindDoctorActivity");
        map.put("doctor-detail", "com.pridanex.doctor.DoctorDetailActivity");
        map.put("hospital-list", "com.pridanex.activity.FindHospitalActivity");
        map.put("hospital-detail", "com.pridanex.activity.HospitalDetailActivity");
        map.put("medical-list", "com.pridanex.activity.MedicalActivity");
        map.put("medical-detail", "com.pridanex.activity.MedicalDetailActivity");
        map.put("collection", "com.pridanex.activity.CollectionActivity");
        map.put("profile", "com.pridanex.profile.ProfileActivity");
        // The three profile-* ids share ProfileBlankActivity. The four intervention ids below
        // likewise share InterventionBlankActivity, and doctor-worktime and
        // doctor-getdoctorresumes share DoctorBlankActivity.
        map.put("profile-nickname", "com.pridanex.profile.ProfileBlankActivity");
        map.put("profile-gender", "com.pridanex.profile.ProfileBlankActivity");
        map.put("profile-age", "com.pridanex.profile.ProfileBlankActivity");
        map.put("doctor-auth","com.pridanex.profile.DoctorAuthActivity");
        map.put("order-list", "com.pridanex.activity.OrderActivity");
        map.put("order-history", "com.pridanex.activity.OrderHistoryActivity");
        map.put("settings", "com.pridanex.activity.SettingsActivity");
        map.put("chat-invite","com.easemob.chatuidemo.activity.AddContactActivity");
        map.put("consult-list", "com.pridanex.activity.ConsultListActivity");
        map.put("consult-recode", "com.pridanex.activity.ConsultRecodeActivity");
        map.put("hat-group-page","com.pridanex.activity.GroupChatActivity");
        map.put("credit-terms", "com.pridanex.activity.CreditActivity");
        map.put("setpwd", "com.pridanex.profile.SetPwdActivity");
        map.put("certified_content", "com.pridanex.profile.CertifiedActivity");
        map.put("xinxueguan", "com.pridanex.intervention.InterventionBlankActivity");
        map.put("waizhou", "com.pridanex.intervention.InterventionBlankActivity");
        map.put("shengjing", "com.pridanex.intervention.InterventionBlankActivity");
        map.put("zonghe", "com.pridanex.intervention.InterventionBlankActivity");
        map.put("notarize", "com.pridanex.shop.NotarizeActivity");//下单
        map.put("choiceAddress", "com.pridanex.shop.ChoiceAddressActivity");//选择地址
        map.put("AddAddress", "com.pridanex.shop.AddAddressActivity");//添加地址
        map.put("EditAddress", "com.pridanex.shop.EditAddressActivity");//编辑地址
        map.put("pay", "com.pridanex.shop.PayActivity");//支付
        map.put("payresult", "com.pridanex.shop.PayResultActivity");//支付
		map.put("info-list", "com.pridanex.activity.InfoListActivity");
        map.put("factory-detail", "com.pridanex.shop.FactoryActivity");
        map.put("doctor-worktime", "com.pridanex.doctor.DoctorBlankActivity");
        map.put("doctor-comment", "com.pridanex.doctor.CommentDoctorActivity");
        map.put("doctor-getdoctorresumes", "com.pridanex.doctor.DoctorBlankActivity");
	}
	public static String getPkg(String activityid){
		// HashMap.get returns null for an unknown or null id. For example, getPkg("addaddress") is
		// null because only "AddAddress" is registered, so callers must check the result before
		// using it as a class name.
		return map.get(activityid);
	}

	/**
	 * Holds the same class name as the "login" map entry, but as a separate value, so changing one
	 * does not change the other.
	 */
	public static String login = "com.pridanex.activity.LoginActivity";
}
