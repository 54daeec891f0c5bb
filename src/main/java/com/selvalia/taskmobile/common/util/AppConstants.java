/*
 * Central table of server endpoints, web page addresses, file names and on-device storage paths.
 * Each value is a mutable public static field that the rest of the app reads directly. The first
 * static block fills in the network addresses and plain names, and the second builds directory
 * paths. A final constant then records the class-load time in whole seconds shifted by a fixed
 * offset. Java runs these initializers once, in source order, when the class is first used, so the
 * second block can reuse names and the root path set before it. Only that last constant is final,
 * so any caller can overwrite a value at runtime and every later reader sees the change.
 */
package com.selvalia.taskmobile.common.util;

import android.os.Environment;

import java.io.File;

/**
 * Every member is static. Values are assigned in the static blocks rather than at declaration,
 * except the timeout and the final session constant.
 */
public class AppConstants {
	/**
	 * Each URL field starts out null and gets its address in the first static block. Declarations
	 * and assignments are kept apart, so a new endpoint needs both a field here and an assignment
	 * line there.
	 */
	public static String laterSubmitUrl;

	/**
	 * 获取备份任务
	 */
	public static String backupDataUrl;
	public static String userIdentityUrl;
	public static String saveAnswerEditUrl;
	/**
	 * Unlike the .json endpoints, this address ends in a slash, so callers build a full address by
	 * appending a relative path to it.
	 */
	public static String userPhotoBaseUrl;
	public static String userActionUrl;
	public static String activeRewardUrl;
	public static String hgrwNewUrl;

	/**
	 * The ForBag variant and its plain counterpart are assigned different endpoints, so either can
	 * be repointed without touching the other.
	 */
	public static String bookedTaskListUrl;
	public static String bookedTaskListForBagUrl;

	public static String myPaidouLogsUrl;
	public static String myPaidouLogsForBagUrl;
	public static String developedNewUrl;
	public static String developedForTaskEditUrl;

	public static String bookSubtaskUrl;
	/** 智能预订次数统计 **/
	public static String addSmartBookCountUrl;
	/**
	 * Assigned the same address as taskByIdV2AltUrl. The two fields are independent, so
	 * reassigning one leaves the other on the original endpoint.
	 */
	public static String taskByIdV2Url;

	public static String bookStatusAndServerTimeUrl;
	public static String penleiQuestionUrl;
	public static String penleiQuestionV2Url;

	/**
	 * 分页问题
	 */
	public static String fenyeQuestionUrl;

	/**
	 * The first static block assigns 30000 again after this initializer runs, so a new timeout
	 * must be changed there too or the block's value wins; 30000 ms is 30 seconds.
	 */
	public static int connectTimeoutMillis=30000;
	/**
	 * Holds a plain key string, not an address; its value is set in the first static block.
	 */
	public static String appCompanyKey;


	/** 更新时间记录文件名*/
	public static String updateTimeFileName;
	/** apk文件名*/
	public static String newAppApkFileName;

	/** 开始倒计时接口 **/
	public static String startCountdownUrl;

	/** 验证码相关接口 **/

	public static String checkCodeUrl;
	public static String upgradeCheckUrl;

	/** 查询验证码状态信息 **/

	public static String checkCodeStatusUrl;
	public static String phoneExistUrl;

	/** 现金兑换记录页面 现金记录 **/
	public static String glodExchangeLogsUrl;

	/** 所有任务包列表 **/
	public static String allBagJoinedListUrl;
	/** 任务包信息 **/
	public static String bagInfoUrl;
	/**** 重置原密码 ****/

	public static String resetPwdUrl;
	/**** 根据手机号码获取推荐码 ****/
	public static String recommendCodeUrl;
	/** 查询推荐码状态信息 **/
	public static String recommendCodeStatusUrl;

	/** 保存答案V2 **/

	public static String saveAnswersV2Url;

	/** 回答问题页面提交重新编辑 **/
	public static String taskQuestionsForEditUrl;
	/** 挑选任务1: 获取精选任务列表 **/
	public static String choiseTaskListUrl;

	/** 挑选任务: 获取精选任务更多列表 **/
	public static String choiseTaskListMoreUrl;
	/** 回答问题页面获取本条任务的最新信息 **/
	public static String upToDateChoiseTaskUrl;
	/** 挑选任务2: 获取精选任务列表Maps **/
	public static String choiseTaskMapAltUrl;

	/** 我的任务页面-获取我已领取的任务 **/
	public static String taskByUserUrl;
	/** 获取任务信息，个体信息 **/
	public static String taskByIdUrl;
	/** 获取任务信息，个体信息 **/
	public static String taskByIdV2AltUrl;

	/** 回答问题及拍照页面获取问题 **/
	public static String taskQuestionsByIdUrl;
	/** gps有效校验 **/
	public static String gpsValidUrl;

	/** 根据地址，经纬度筛选任务 **/
	public static String filterTaskByUidUrl;

	/** 获取任务包以及细分项目 **/
	public static String userMainTaskListUrl;

	/**
	 * 保存待传输问题页面
	 */
	public static String saveByLaterUrl;

	/** 添加任务包 **/
	public static String applyTaskUrl;

	/** 批量添加子项目 **/
	public static String applyTaskBatchUrl;
	/**
	 * 删除子任务
	 */
	public static String deleteApplyTaskUrl;

	/** 已完成页面获取任务列表 **/
	public static String finishedTaskListUrl;
	/** 其它登录丶 **/
	public static String loginByOtherUrl;

	/** 设置密码 **/
	public static String settingPasswordUrl;

	/** 正儿八经绑定接口 **/
	public static String bangingUrl;

	/** 新的注册接口 **/
	public static String registerNewUrl;
	/****** 登录丶 *******/
	public static String loginUrl;

	/** 更改用户密码接口**/
	public static String updateUserPwdUrl;

	/** 正儿八经更改手机号接口 **/
	public static String updateUserPhoneUrl;

	/** 新的更改手机号接口 **/
	public static String updateUserPhoneNewUrl;

	/** 更新用户属性 **/
	public static String updateUserInfoTemplateUrl;

	/** 个人信息 **/
	public static String userInfoUrl;

	/** 我的账户信息 **/
	public static String myAccountUrl;
	/** 我的草稿盒 详情 **/
	public static String contentInfoUrl;
	/** 删除草稿盒数据 **/
	public static String deleteContentUrl;
	/** 更新支付宝信息 **/
	public static String updateAlipayNameUrl;
	/** 更新支付宝信息 **/
	public static String updateAlipayNameAltUrl;
	/** 获取支付等级信息的网络请求 **/
	public static String allExchangeLevelsUrl;
	/** 获取兑换状态 **/
	public static String exchangeStatusUrl;
	/** 个人信息 **/
	public static String userInfoAltUrl;

	/** 更新用户属性 **/
	public static String updateUserInfoPrefixUrl;
	/** 更改用户密码接口 **/
	public static String updateUserPwdAltUrl;
	/** 获取精选任务地图 **/
	public static String choiseTaskMapUrl;

	/** 根据中间坐标顺距离排序 **/
	public static String sortDistanceV2ForBagUrl;

	/** 查询任务包信息前缀 **/
	public static String bagInfoQueryUrl;

	/** 根据中间坐标顺距离排序 **/
	public static String sortDistanceV2ForBagTasksUrl;

	/** 获取任务包地图 **/
	public static String choiseBaoMapUrl;

	/** 任务包详情页面获取最新数据 **/
	public static String bagInfoForPreviewUrl;

	/**** 抢夺任务包-apk **/
	public static String bookSubtaskForBagsUrl;
	/**** 任务包结算 **/
	public static String bagSettlementUrl;

	// 游客所有任务包 列表
	public static String allBagDetailJoinedListUrl;

	/**
	 * 获取新手标识
	 */
	public static String isNewUserUrl;

	/**
	 * 百度地图，请求城市信息 get
	 */
	public static String geocoderUrl;
	/**
	 * 录音文件存储目录名
	 */
	public static String soundsDirName;
	/**
	 * 视频文件存储目录名
	 */
	public static String videosDirName;

	/** 正儿八经绑定接口-新 **/
	public static String bangingNewUrl;
	/**** 获取分享的Banner **/
	public static String shareMessageUrl;

	/**
	 * An identifier string rather than a URL, assigned in the first static block alongside the
	 * endpoints.
	 */
	public static String wechatAppId;
	/** 判断是否有答案 **/
	public static String isAnswerUrl;

	/*** 获取任务列表 *****/

	public static String sortTaskListV3Url;

	public static String sortTaskListV2Url;

	public static String sortDistanceUrl;

	/**
	 * sortDistanceV2Url and sortDistanceV2AltUrl receive the same address, as do several other Alt
	 * pairs in this class, so each field must be edited on its own.
	 */
	public static String sortDistanceV2Url;

	public static String sortDistanceV2AltUrl;

	public static String subTasksUrl;
	/** 删除用户合格率接口 **/
	public static String deleteCreditCountUrl;
	/**** 删除返回空问题细项 合格率等 ****/
	public static String deleteResponseUrl;
	/** 错误信息报告 **/
	public static String appErrorCollectionsUrl;

	/**
	 * 错误信息收集
	 */
	public static String appErrorCollectionsAltUrl;
	/**
	 * 检测标识回写方法
	 */
	public static String saveAbnormalInfoUrl;

	/**
	 * app错误日志服务器地址
	 */
	public static String errorLogUrl;

	/**** h5界面 ****/

	public static String taskDetailPageUrl;

	/**
	 * The page fields from here on point at server-side .jsp pages rather than .json endpoints, so
	 * they return web pages instead of data.
	 */
	public static String finishedTaskPageUrl;

	public static String taskDetailsPageUrl;

	public static String taskDetailsPageAltUrl;

	public static String accountAmountPageUrl;

	public static String mobileMainPageUrl;

	public static String myActivePageUrl;

	public static String activePageUrl;

	public static String rankPageUrl;

	public static String identityVerifyPageUrl;
	
	/**
	 * 设置过程中不合格
	 */
	public static String setUnqualifiedUrl;
	
	public static String saveJsonErrorLogUrl;

	public static String pCountUrl;

	/** 获取banner图地址 **/
	public static String topBannersUrl;

	/** 获取我的等级信息地址 **/
	public static String myLevMessageUrl;
	/** 获取我的邀请信息地址 **/
	public static String recommendResultUrl;
	/** 获取邀请明细跳转地址 **/
	public static String recommendResultDetailUrl;
	/** 获取信息钱包接口地址 **/
	public static String myWalletUrl;

	/**
	 * This field and exchangeStatusUrl both use https with the same address; every other network
	 * address in this class uses plain http.
	 */
	public static String exchangeStatusAltUrl;

	public static String appealSubmitUrl;

	public static String wdByCityUrl;

	public static String wdByCityNewUrl;
	/** 根据城市id获取微店地址 **/
	public static String wdByCityInfoUrl;

	/**
	 * This field and userPhotoDir are a single separator plus a name, not full paths, so callers
	 * must join them to a root themselves.
	 */
	public static String appealImagesDir;

	public static String userPhotoDir;

	/**
	 * Relative to the external storage root: it begins with a separator but carries no storage
	 * prefix. A full path is therefore externalStorageDir plus this value, which is how
	 * soundsFullDir and videosFullDir are built.
	 */
	public static String appRootDir;
	/**
	 * Some child directories end in a slash (titleImageDir, cameraDir, cutPicturesDir) and others
	 * do not (detailsDir, apkDir, logDir and the rest), so a caller appending a file name must
	 * check which kind it holds.
	 */
	public static String titleImageDir;
	public static String detailsDir;

	public static String apkDir;
	public static String topicDir;
	public static String logDir;
	public static String feedbackCacheDir;
	public static String answersDir;
	/** 崩溃日志文件 **/
	public static String crashDir;
	/** 临时问题答案（简单题）存储位置 **/
	public static String tempSaveDir;
	/** 临时视频问题答案存储位置 **/
	public static String tempVideoSaveDir;

	/***************** 本地存储相册存储路径*************/
	/** 样例:/Android/data/<包名>/files/taskMobile/TaskMedia/Camera/ **/
	public static String cameraDir;
	/** 样例:/sdcard/DCIM/Camera **/
	public static String systemCameraDir;
	/** 本地截图存储地址 **/
	public static String screenshotsDir;
	/** 本地截图存储地址 **/
	public static String screenshotDir;
	/**
	 * This field and the other screenshot and camera locations are absolute paths, unlike the app
	 * directories that are relative to appRootDir.
	 */
	public static String picturesScreenshotsDir;
	/**
	 * APP裁剪图片的存储地址
	 */
	public static String cutPicturesDir;

	/**
	 * An absolute path read once from Environment during class initialization and not refreshed
	 * afterwards.
	 */
	public static String externalStorageDir;

	/**
	 * An absolute, slash-terminated path composed at the end of the second static block from three
	 * earlier values.
	 */
	public static String soundsFullDir;

	public static String videosFullDir;

	static {
		// Assignments run top to bottom during class initialization. The second block depends on
		// soundsDirName and videosDirName being set in this block, so those two must stay here or
		// above.
		laterSubmitUrl = "http://mobile.taskhub.example/task_mobile/latersubmit.json";
		backupDataUrl = "http://mobile.taskhub.example/task_mobile/getBackupData.json";
		userIdentityUrl = "http://mobile.taskhub.example/task_mobile/userIdentity.json";
		saveAnswerEditUrl = "http://mobile.taskhub.example/task_mobile/saveTaskAnswersForAnswerEdit.json";
		userPhotoBaseUrl = "http://app.taskhub.example/userPhoto/";
		userActionUrl = "http://mobile.taskhub.example/task_mobile/userAction.json";
		activeRewardUrl = "http://mobile.taskhub.example/task_mobile/activereward.json";
		hgrwNewUrl = "http://mobile.taskhub.example/task_mobile/hgrwNew.json";// 合格任务接口新
		bookedTaskListUrl = "http://mobile.taskhub.example/task_mobile/getBookedTaskList.json";
		bookedTaskListForBagUrl = "http://mobile.taskhub.example/task_mobile/getBookedTaskListForBag.json";
		myPaidouLogsUrl = "http://mobile.taskhub.example/task_mobile/findMyPaidouLogsNew.json";
		myPaidouLogsForBagUrl = "http://mobile.taskhub.example/task_mobile/findMyPaidouLogsForBag.json";
		developedNewUrl = "http://mobile.taskhub.example/task_mobile/developedNew.json";
		developedForTaskEditUrl = "http://mobile.taskhub.example/task_mobile/developedForTaskEdit.json";// 任务编辑接口

		bookSubtaskUrl = "http://mobile.taskhub.example/task_mobile/bookSubtask.json";// 领取某子任务api
		addSmartBookCountUrl = "http://mobile.taskhub.example/task_mobile/addSmartBookCount.json";
		taskByIdV2Url = "http://mobile.taskhub.example/task_mobile/getTaskByIdV2.json";// 根据主任务id
		// 获取任务信息，个体信息

		bookStatusAndServerTimeUrl = "http://mobile.taskhub.example/task_mobile/getBookStatusAndServerTime.json";
		penleiQuestionUrl = "http://mobile.taskhub.example/task_mobile/getPenleiQuestion.json";
		penleiQuestionV2Url = "http://mobile.taskhub.example/task_mobile/getPenleiQuestionV2.json";

		fenyeQuestionUrl = "http://mobile.taskhub.example/task_mobile/getFenyeQuestion.json";

		checkCodeUrl = "http://mobile.taskhub.example/task_mobile/getCheckCode.json";
		upgradeCheckUrl = "http://mobile.taskhub.example/task_mobile/isUpgrade.json";

		checkCodeStatusUrl = "http://mobile.taskhub.example/task_mobile/checkCodeStatus.json";
		phoneExistUrl = "http://mobile.taskhub.example/task_mobile/phoneIsExist.json";
		glodExchangeLogsUrl = "http://mobile.taskhub.example/task_mobile/glodexchangeLogs.json";
		allBagJoinedListUrl = "http://mobile.taskhub.example/task_mobile/getAllBagIJoinedList.json";
		bagInfoUrl = "http://mobile.taskhub.example/task_mobile/getBagInfo.json";

		resetPwdUrl = "http://mobile.taskhub.example/task_mobile/resetPwd.json";
		recommendCodeUrl = "http://mobile.taskhub.example/task_mobile/getRecommendCode.json";
		recommendCodeStatusUrl = "http://mobile.taskhub.example/task_mobile/recommendCodeStatus.json";
		saveAnswersV2Url = "http://mobile.taskhub.example/task_mobile/saveTaskAnswersV2.json";
		taskQuestionsForEditUrl = "http://mobile.taskhub.example/task_mobile/getTaskQuestionsByIdForEdit.json";
		choiseTaskListUrl = "http://mobile.taskhub.example/task_mobile/getChoiseTaskList.json";
		choiseTaskListMoreUrl = "http://mobile.taskhub.example/task_mobile/getChoiseTaskListMore.json";
		upToDateChoiseTaskUrl = "http://mobile.taskhub.example/task_mobile/getUpToDateChoiseTask.json";
		choiseTaskMapAltUrl = "http://mobile.taskhub.example/task_mobile/getChoiseTaskMap.json";
		taskByUserUrl = "http://mobile.taskhub.example/task_mobile/getTaskByUser.json";
		taskByIdUrl = "http://mobile.taskhub.example/task_mobile/getTaskById.json";
		// Same address as taskByIdV2Url; a change of endpoint has to be made on both lines.
		taskByIdV2AltUrl = "http://mobile.taskhub.example/task_mobile/getTaskByIdV2.json";
		taskQuestionsByIdUrl = "http://mobile.taskhub.example/task_mobile/getTaskQuestionsById.json";
		gpsValidUrl = "http://mobile.taskhub.example/task_mobile/getGPSValiable.json";
		filterTaskByUidUrl = "http://mobile.taskhub.example/task_mobile/filterTaskByUid.json";
		// Unlike most neighbours, this endpoint ends in .do under a maintask path; isNewUserUrl
		// and startCountdownUrl also end in .do.
		userMainTaskListUrl = "http://mobile.taskhub.example/task_mobile/maintask/getUserMainTaskList.do";
		saveByLaterUrl = "http://mobile.taskhub.example/task_mobile/saveByLater.json";
		applyTaskUrl = "http://mobile.taskhub.example/task_mobile/applyTask.json";
		applyTaskBatchUrl = "http://mobile.taskhub.example/task_mobile/applyTaskBatch.json";
		deleteApplyTaskUrl = "http://mobile.taskhub.example/task_mobile/delApplyTask.json";
		finishedTaskListUrl = "http://mobile.taskhub.example/task_mobile/getFinishedTaskList.json";
		loginByOtherUrl = "http://mobile.taskhub.example/task_mobile/loginByAnOther.json";
		settingPasswordUrl = "http://mobile.taskhub.example/task_mobile/settingPassWord.json";
		bangingUrl = "http://mobile.taskhub.example/task_mobile/banging.json";
		registerNewUrl = "http://mobile.taskhub.example/task_mobile/register_new.json";
		loginUrl = "http://mobile.taskhub.example/task_mobile/login.json";// 登录接口
		updateUserPwdUrl = "http://mobile.taskhub.example/task_mobile/updateUserPwd.json";
		updateUserPhoneUrl = "http://mobile.taskhub.example/task_mobile/updateUserPhone.json";
		updateUserPhoneNewUrl = "http://mobile.taskhub.example/task_mobile/updateUserPhoneNew.json";
		// The template keeps a literal placeholder where the field name goes.
		// updateUserInfoPrefixUrl stops right after the underscore, so callers append the field
		// name and the .json suffix to the prefix.
		updateUserInfoTemplateUrl = "http://mobile.taskhub.example/task_mobile/updateUserInfo_属性字段名.json";
		userInfoUrl = "http://mobile.taskhub.example/task_mobile/getUserInfo.json";// 个人信息
		myAccountUrl = "http://mobile.taskhub.example/task_mobile/getMyAccount.json";
		contentInfoUrl = "http://mobile.taskhub.example/task_mobile/getContentInfo.json";
		deleteContentUrl = "http://mobile.taskhub.example/task_mobile/deleteContent.json";
		// updateAlipayNameUrl and updateAlipayNameAltUrl get the same endpoint here and on the
		// next line.
		updateAlipayNameUrl = "http://mobile.taskhub.example/task_mobile/updateZFBName.json";
		updateAlipayNameAltUrl = "http://mobile.taskhub.example/task_mobile/updateZFBName.json";
		allExchangeLevelsUrl = "http://mobile.taskhub.example/task_mobile/getAllExchangeLevels.json";
		// One of only two https addresses in the class; exchangeStatusAltUrl repeats it.
		exchangeStatusUrl = "https://mobile.taskhub.example/task_mobile/getExchangeStatus.json";
		userInfoAltUrl = "http://mobile.taskhub.example/task_mobile/getUserInfo.json";// 个人信息
		// Ends at the underscore with no extension, so it cannot be requested as is; the caller
		// completes it.
		updateUserInfoPrefixUrl = "http://mobile.taskhub.example/task_mobile/updateUserInfo_";
		updateUserPwdAltUrl = "http://mobile.taskhub.example/task_mobile/updateUserPwd.json";
		choiseTaskMapUrl = "http://mobile.taskhub.example/task_mobile/getChoiseTaskMap.json";
		sortDistanceV2ForBagUrl = "http://mobile.taskhub.example/task_mobile/getSortDistanceV2ForBag.json";
		// Same endpoint as bagInfoUrl but ending in a question mark, so callers append name=value
		// pairs directly. For example, appending a=1 produces a query of ?a=1 on the bag-info
		// endpoint.
		bagInfoQueryUrl = "http://mobile.taskhub.example/task_mobile/getBagInfo.json?";
		// Also ends in a question mark, so the query string is appended without adding a
		// separator.
		sortDistanceV2ForBagTasksUrl = "http://mobile.taskhub.example/task_mobile/getSortDistanceV2ForBagTasks.json?";
		choiseBaoMapUrl = "http://mobile.taskhub.example/task_mobile/getChoiseBaoMap.json";
		bagInfoForPreviewUrl = "http://mobile.taskhub.example/task_mobile/getBagInfoForPreview.json";
		bookSubtaskForBagsUrl = "http://mobile.taskhub.example/task_mobile/bookSubtaskForBags.json";
		bagSettlementUrl = "http://mobile.taskhub.example/task_mobile/bagjiesuan.json";
		allBagDetailJoinedListUrl = "http://mobile.taskhub.example/task_mobile/getAllBagDetailIJoinedList.json";

		// 是否新用户
		isNewUserUrl = "http://mobile.taskhub.example/task_mobile/noviceWelfareController/isNewUser.do";
		// 百度地图根据经纬度获取地址信息get请求
		geocoderUrl = "http://api.map.baidu.com/geocoder?output=json&key=YOUR_BAIDU_MAP_KEY&location=";
		// 初始化录音文件目录的名称
		soundsDirName = "sounds";
		// 初始化视频文件目录的名称
		videosDirName = "videos";

		bangingNewUrl = "http://mobile.taskhub.example/task_mobile/banging_new.json";

		shareMessageUrl = "http://mobile.taskhub.example/task_mobile/getShareMessage.json";// 获取分享的显示文字以及Banner地址

		wechatAppId = "YOUR_WECHAT_APP_ID";// APP_ID

		isAnswerUrl = "http://mobile.taskhub.example/task_mobile/isAnswer.json";

		sortTaskListV3Url = "http://mobile.taskhub.example/task_mobile/getSortTaskListV3.json";
		sortTaskListV2Url = "http://mobile.taskhub.example/task_mobile/getSortTaskListV2.json";
		sortDistanceUrl = "http://mobile.taskhub.example/task_mobile/getSortDistance.json";
		sortDistanceV2Url = "http://mobile.taskhub.example/task_mobile/getSortDistanceV2.json";
		// Repeats the address assigned to sortDistanceV2Url two lines above.
		sortDistanceV2AltUrl = "http://mobile.taskhub.example/task_mobile/getSortDistanceV2.json";
		subTasksUrl = "http://mobile.taskhub.example/task_mobile/getSubTasks.json";// 请求子项目
		deleteCreditCountUrl = "http://mobile.taskhub.example/task_mobile/delCreditCount.json";
		deleteResponseUrl = "http://mobile.taskhub.example/task_mobile/deleteResponse.json";

		// appErrorCollectionsUrl and appErrorCollectionsAltUrl receive the same address.
		appErrorCollectionsUrl = "http://mobile.taskhub.example/task_mobile/AppErrorCollections.json";
		appErrorCollectionsAltUrl = "http://mobile.taskhub.example/task_mobile/AppErrorCollections.json";

		saveAbnormalInfoUrl = "http://mobile.taskhub.example/task_mobile/saveAbnormalInfo.json";

		// Points at a separate host and port rather than the shared mobile domain used by the
		// other endpoints.
		errorLogUrl = "http://203.0.113.10:90/index.php/Errorlog/errorlog";

		//连接超时时间
		connectTimeoutMillis=30000;
		// A literal key name, kept with the endpoints even though it is not an address.
		appCompanyKey="appCompany";

		/** 更新时间记录文件名*/
		updateTimeFileName="updatetime.txt";
		/** apk文件名*/
		newAppApkFileName="newtaskmobile.apk";

		/** 开始倒计时 **/
		startCountdownUrl = "http://mobile.taskhub.example/task_mobile/noviceWelfareController/startCountdown.do";


		/**** h5界面 ****/

		taskDetailPageUrl = "http://mobile.taskhub.example/task_mobile/page/detailOfTask/xiangQing.jsp";
		finishedTaskPageUrl = "http://mobile.taskhub.example/task_mobile/page/rwTask/ywcrw.jsp";
		taskDetailsPageUrl = "http://mobile.taskhub.example/task_mobile/page/rwTask/rwdetails.jsp";
		// Same page as taskDetailsPageUrl on the line above.
		taskDetailsPageAltUrl = "http://mobile.taskhub.example/task_mobile/page/rwTask/rwdetails.jsp";
		accountAmountPageUrl = "http://mobile.taskhub.example/task_mobile/page/myMoney/accountAmount.jsp";
		mobileMainPageUrl = "http://mobile.taskhub.example/task_mobile/mobile_web/page/mobile_main.jsp";
		myActivePageUrl = "http://mobile.taskhub.example/task_mobile/page/active/myactive.jsp";
		activePageUrl = "http://mobile.taskhub.example/task_mobile/page/active/active.jsp";
		rankPageUrl = "http://mobile.taskhub.example/task_mobile/jsp/rank.jsp";
		identityVerifyPageUrl = "http://mobile.taskhub.example/task_mobile/jsp/identityVerity.jsp";

		// A .json endpoint placed among the page addresses; it returns data, not a page.
		setUnqualifiedUrl = "http://mobile.taskhub.example/task_mobile/setBuhege.json";
		saveJsonErrorLogUrl = "http://mobile.taskhub.example/task_mobile/saveJsonErrorLog.json";
		pCountUrl = "http://mobile.taskhub.example/task_mobile/pcount.json";

		topBannersUrl = "http://mobile.taskhub.example/task_mobile/getTopBannersAction.json";
		myLevMessageUrl = "http://mobile.taskhub.example/task_mobile/findMyLevMessage.json";
		// 我要邀请
		recommendResultUrl = "http://mobile.taskhub.example/task_mobile/getRecommendResult.json";
		// 邀请明细
		recommendResultDetailUrl = "http://mobile.taskhub.example/task_mobile/getRecommendResultDetail.json";
		// 我的钱包 首页
		myWalletUrl = "http://mobile.taskhub.example/task_mobile/getMyWalletNew.json";
		// 兑换状态
		exchangeStatusAltUrl = "https://mobile.taskhub.example/task_mobile/getExchangeStatus.json";
		// Later endpoints in this block continue the plain http pattern; only the exchange-status
		// pair uses https.
		appealSubmitUrl = "http://mobile.taskhub.example/task_mobile/appealsubNew.json";

		wdByCityUrl = "http://mobile.taskhub.example/task_mobile/getWdByCity.json";
		wdByCityNewUrl = "http://mobile.taskhub.example/task_mobile/getWdByCityNew.json";

		wdByCityInfoUrl = "http://mobile.taskhub.example/task_mobile/getWdByCityInfo.json";

	}

	static {
		// Runs after the first block, so soundsDirName and videosDirName are already set when the
		// full sound and video paths are built at the end. Swapping the blocks would put the word
		// null into those paths, because Java string concatenation renders a null reference as
		// null.
		userPhotoDir = File.separator + "userPhoto";

		appealImagesDir = File.separator + "appealimages";

		// Built with File.separator, which is '/' on Android, giving
		// /Android/data/com.selvalia.taskmobile/files/taskMobile.
		appRootDir = File.separator + "Android" + File.separator + "data"
				+ File.separator + "com.selvalia.taskmobile" + File.separator
				+ "files" + File.separator + "taskMobile";

		// Each derived path reads appRootDir's value at this moment, so these lines must stay
		// below its assignment.
		titleImageDir = appRootDir + "/titleImage/";
		detailsDir = appRootDir + "/details";

		apkDir = appRootDir + "/APK";
		topicDir = appRootDir + "/topic";
		logDir = appRootDir + "/log";
		feedbackCacheDir = appRootDir + "/fbcache";
		answersDir = appRootDir + "/answers";
		/** 崩溃日志文件 **/
		crashDir = appRootDir + "/crush";
		/** 临时问题答案（简单题）存储位置 **/
		tempSaveDir = appRootDir + "/tempsave";
		/** 临时视频问题答案存储位置 **/
		tempVideoSaveDir = appRootDir + "/tempvideosave";

		/** 样例:/Android/data/<包名>/files/taskMobile/TaskMedia/Camera/ **/
		cameraDir = appRootDir + "/TaskMedia/Camera/";
		/** 样例:/sdcard/DCIM/Camera **/
		systemCameraDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/DCIM/Camera/";
		/** 本地截图存储地址 **/
		screenshotsDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/DCIM/Screenshots/";
		/** 本地截图存储地址 **/
		screenshotDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/Screenshot/";
		// Like the camera and screenshot paths above it, this concatenates the storage root read
		// once during class initialization.
		picturesScreenshotsDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/Pictures/Screenshots/";

		// Relative to the storage root like appRootDir, and slash-terminated so a file name can be
		// appended directly.
		cutPicturesDir = appRootDir + "/CutPictures/";

		// Assigned after the screenshot paths, which call Environment themselves instead of
		// reusing this value.
		externalStorageDir= Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// With a storage root of /storage/emulated/0, this yields
		// /storage/emulated/0/Android/data/com.selvalia.taskmobile/files/taskMobile/sounds/.
		soundsFullDir=externalStorageDir+appRootDir+"/"+soundsDirName+"/";
		// Built the same way as soundsFullDir, with videosDirName as the last segment.
		videosFullDir=externalStorageDir+appRootDir+"/"+videosDirName+"/";
	}
	// 当前秒数加固定偏移量
	public  static final  long sessionStartSeconds =(System.currentTimeMillis() / 1000L)+705032704L;

}
