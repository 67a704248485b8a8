/*
 * Collects the app's shared constants: server endpoints, local cache paths, and integer codes that
 * tag Activity results, handler messages and callbacks. Login.load, for instance, reads
 * loginInfoSd and calls relogin. Most URL fields are complete literals, while remoteEdition and
 * relogin are built at class initialization by appending a path to host. newsdetails_url,
 * knowledge_url and jieru_url call one endpoint and differ only in the idArticleColumn query
 * value, 1, 2 or 3. The nested ResultCode values start at 1001, above the 100 to 133 range of the
 * plain codes.
 */
package com.pridanex.data;

public final class Datas {
	/**
	 * host ends with a slash, so remoteEdition and relogin append their paths without one;
	 * dropping that trailing slash would run the host and the path together.
	 */
	public final static String host = "http://www.app-server.example/";
	/** 加载url头
	  * @Fields loadUrlHead : assets资源目录 
	 */
	public final static String loadUrlHead="file:///android_asset";
	public final static String app_host="http://www.app-server.example/app";
	/** 用户头像路径 */
	public final static String avatar_path="http://www.app-server.example/UploadImg/user/";
	
	/**
	  * @Fields file_host : 上传文件路径 
	 */
	public final static String file_host="http://www.app-server.example/UploadImg";
	/**
	  * @Fields chatUser : 拉取聊天账号信息 
	 */
	public final static String CHAT_USER = "http://www.app-server.example/api/customer/GetCustomerAppOtherInfo.aspx";
	/**
	 * Holds the same endpoint string as CHAT_USER, so either name reaches the same address.
	 */
	public final static String GetCustomerAppOtherInfo = "http://www.app-server.example/api/customer/GetCustomerAppOtherInfo.aspx";
	
	/** 获取是否收藏 */
	public final static String is_favorite="http://www.app-server.example/api/customer/GetCustomerArticleIsFavorite.aspx";
	
	/** 添加收藏 */
	public final static String add_favorite="http://www.app-server.example/api/customer/AddArticleFavorite.aspx";
	
	/**SD卡本地生成的用户资料缓存文件路径
	  * @Fields loginInfoSd : 
	 */
	public final static String loginInfoSd="_db/user.json";
	
	/**删除收藏 */
	public final static String del_favorite="http://www.app-server.example/api/customer/DeleteArticleFavorite.aspx";
	
	/**医生评价接口地址 */
	public final static String doctor_Comment_url="http://www.app-server.example/api/customer/AddDoctorComment.aspx";
	
	/** 远程版本信息 */
	public final static String remoteEdition = Datas.host + "package/apk/version.json";
	/** 启动时重新登录Url  参数:iCustomerId,cToken*/
	public final static String relogin = Datas.host + "api/customer/relogin.aspx";
	
	/**
	 * RootFolder is built from this value, giving "Pridanex/app", so renaming it moves both
	 * folders.
	 */
	public final static String RootFolder_www = "Pridanex";
	/** jsInterface*/   
	public final static String PLUGIN_jsInterface="NativePlugin";
	/** 文件夹路径*/
	public final static String RootFolder = RootFolder_www + "/app";
	
	//******************主Activity**************************
	/**	 ActivityResult接受者 {*/
	public final static int noCallback = 100;//没有回调
	/**
	 * These codes share one int space with the message and callback codes below, which count up
	 * from 100, so a new code should take a value that no constant here already uses.
	 */
	public final static int newpageForResult= 101;//新页面需要回掉
	public final static int back = 102;//返回刚才的Activity
	public final static int backForResult = 103;//返回Activity回调
	public final static int login = 104;
	public final static int loginout = 105;
	public final static int gofragment2 = 106;
	public final static int comment_success = 107;
	public final static int comment_error = 108;
	public final static int knowledge_load_OK = 109;
	/** ActivityResult接受者 }*/
	
	public final static int putdata = 110; //更新传递过去的数据（可缓存起来）
	/**
	 * The user.json it refers to is the file at loginInfoSd, the same cache that Login.load reads
	 * and Login.clear deletes.
	 */
	public final static int readUserInfo = 111; //读取用户信息,加载user.json
	public final static int newpage = 112; //跳到新页面,无返回
	public final static int tocamera = 113;
	public final static int core = 114;
	public final static int saveimage = 115;
	public final static int tophoto = 116;
	public final static int checkversion = 117;//检查版本，并进行下载

	public final static int updataicon = 118;
	public final static int proresultcode = 119;
	public final static int updateUserIcon = 120;//更新个人头像
	
	//************************ 回调标识  *****************************
	public final static int doctorResult = 121;//医生回调
	public final static int choiceaddress = 122;//选择地址回调
	public final static int register = 122;
	public final static int notarize = 123;//下单回调
	public final static int addaddress = 124;//添加地址回调
	public final static int pay_alipay_what = 125;//跳转支付宝标识
	public final static int workcard = 126;//执业证回调标识
	public final static int doctorcard = 127;//医师资格证回调标识
	public final static int Idcard = 128;//身份证回调标识
	/**
	 * The image and camera codes come in pairs of consecutive values, one for the confirm path and
	 * one for the back path.
	 */
	public final static int img_confirm = 129;//图库回调标识
	public final static int img_confirm_back = 130;//图库返回回调标识
	public final static int camera_confirm = 131;//相机回调标识
	public final static int camera_confirm_back = 132;//相机回调标识
	//************************添加好友  凭证回调值  **************************
	public final static int addFriend_requestCode = 133;

	/**
	  * @Description: 启动Activity返回码
	  *
	 */
	public interface ResultCode{
		//进入登录Activity
		public final static int LOGIN = 1001;
		//进入设置Activity
		public final static int SETTING = 1002;
		//进入register Activity
		public final static int REGISTER = 1003;
		//退出登录
		public final static int LOGOUT = 1004;
	}
	/** 推送服务名 */
	public final static String Push_server_name ="com.alongdata.server.PushService";
	
	public static final int indexVeiwCount = 5;
	/**
	  * @Fields newsdetails_url : 资讯json文件
	 */
	public static final String newsdetails_url = "http://www.app-server.example/api/article/ArticleSubType.ashx?opr=2&idArticleColumn=1";
	
	/**
	  * @Fields knowledge_url : 科普文件
	 */
	public static final String knowledge_url = "http://www.app-server.example/api/article/ArticleSubType.ashx?opr=2&idArticleColumn=2";

	/**
	  * @Fields jieru_url : 介入视频
	 */
	public static final String jieru_url = "http://www.app-server.example/api/article/ArticleSubType.ashx?opr=2&idArticleColumn=3";
	
	/**
	  * @Fields collection_path : 资讯收藏的地址 
	 */
	public static final String collection_path = "_db/mine/collection-";
	/**
	  * @Fields sendComment_url : 发送评论
	 */
	public static final String sendComment_url = "http://www.app-server.example/api/article/ArticleComment.ashx";


}
