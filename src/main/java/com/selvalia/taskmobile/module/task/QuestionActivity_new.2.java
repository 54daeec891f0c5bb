package com.selvalia.taskmobile.module.task;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.tools.DateUtil;
import com.selvalia.taskmobile.common.view.WifiChecker;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.MediaTempSave;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.QuestionRetData_PagingList;
import com.selvalia.taskmobile.entity.QuestionsPagingToDB;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.entity.UpLoadPicture;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.entity.VideoTempSave;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class QuestionActivity_new extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {

	/**
	 * Static, so the value is shared by every instance of this activity.
	 */
	public static String webImagePath = "";
	public FinalDb db;
	public String levelValue;
	LocationClient locationClient;
	private Context context;
	private String subTitle;
	private Dialog imageLoadingDialog;
	private Dialog loadingDialog;
	// 答案信息
	private AllSaveQuestionAnswer allAnswers;
	private AllSaveQuestionAnswer allSaveAnswerForPaging;
	List<View > pageViews;
	private QuestionRetData retData;
	private UserInfo userInfo;
	private String subjectId;
	private String subTaskId;
	private String title;
	private ProgressDialog locatingDialog;
	private String uploadDistance;
	// 待下载的图片文件名，一张一张下载
	private ArrayList<String> uploadPaths;
	QuestionRetData_PagingList pagingData;
	ArrayList<Integer> answerIndexes = new ArrayList<Integer>();
	boolean answersCollected = false;
	private int currentIndex = 0;
	private String bagId = "";
	private boolean endTaskNoAnswer = false;
	private int answerIndex = 0;
	private Boolean thisClickCanBook = false;
	Map<String, Object> params = new HashMap<String, Object>();
	int selectedIndex = -1 ;
	List<Integer> checkedIds = new ArrayList<Integer>();
	private String bagType = "";
	private boolean actionPending = false;
	boolean submitOnLocate = false;
	boolean isPositionFixed = false;

	@SuppressLint("HandlerLeak") Handler handler = new Handler ( ) {
		@Override  public void  handleMessage ( Message msg )
		{
			switch ( msg.what ) {
				// For bagType "2" it returns to BaoYuDingCancelNewActivity with the bagId,
				// otherwise to the tab screen. finish() keeps this screen off the back stack.
				case 0:
					CommonUtils.makeToast ( context, getString ( R.string.activity80 ), 0 ).show ( );
					if ("2".equals( bagType )) {
						Intent intent = new Intent ( context, BaoYuDingCancelNewActivity.class );
						intent.putExtra ( "bagId", bagId );
						startActivity ( intent );
					} else {
						Intent intent = new Intent ( context, TabActivityGroupNew.class );
						startActivity ( intent );
					}
					finish ( );
					break;
				// ================================图片下载========================================
				case 1:
				{
					// The head of uploadPaths is the file just handled, so it is removed before
					// taking the next one. It must be non-empty when message 1 arrives, or
					// remove(0) throws. Files already on disk re-post 1 to skip ahead without a
					// download. An empty list ends the loop.
					uploadPaths.remove ( 0 );
					if (uploadPaths.size( ) > 0 ) {
						String fileName = uploadPaths.get ( 0 );
						String absoluteFilePath = Environment.getExternalStorageDirectory( ).getAbsolutePath ( );
						File dir = new File (absoluteFilePath + AppConstants.titleImageDir );

						if (!dir.exists( ) ) {
							dir.mkdirs ( );
						}
						File file = new File (dir.getAbsoluteFile(), fileName );
						if (!file.exists()) {
							downloadImage ( retData.getRetData ( ).getTask ( ).getWebImagePath ( ), fileName );
						} else {
							handler.sendEmptyMessage ( 1 ) ;
						}
					} else	{
						imageLoadingDialog.dismiss ( );
						finishUpload ( false );
					}
					break;
				}
				case 2:
					loadingDialog.dismiss ( );
					Toast.makeText ( context, getString ( R.string.activity43 ), 0 ).show ( );
					break;
				case 3:
					break;
				case 4:
				{
					// Set before the request, so it stays true even if the request fails.
					answersCollected = true;
					// A fresh holder that starts with any paging answers already collected. It
					// stays empty when there are none.
					allSaveAnswerForPaging = new AllSaveQuestionAnswer ( );
					if (allAnswers != null && allAnswers.getAnswers_paging ( ) != null
							&& allAnswers.getAnswers_paging ( ).size ( ) > 0) {
						List<SaveQuestionAnswer> answersPaging = allAnswers.getAnswers_paging ( );
						allSaveAnswerForPaging.getAnswers ( ).addAll ( answersPaging );
					}
					// subjectId is quoted with sqlEscapeString because it is concatenated into the
					// where clause. A null subjectId becomes the text "null".
					db.b ( QuestionsPagingToDB.class, "subjectId =" + DatabaseUtils.sqlEscapeString ( String.valueOf ( subjectId ) ) );
					com.a.a.a.a_2 http = new com.a.a.a.a_2 ( );
					http.a ( AppConstants.requestTimeout );
					com.a.a.a.g requestParams = new com.a.a.a.g ( );
					requestParams.a ( "subjectId", subjectId );
					requestParams.a ( "subTaskId", subTaskId );
					// Captured now so the saved row keeps the subjectId the request was made for,
					// even if the field changes before the reply.
					final String requestSubjectId = subjectId;
					AppLog.debug ( "请求分页题的链接" + AppConstants.pagingQuestionUrl + "?subjectId=" + subjectId
							+ "&subTaskId=" + subTaskId );
					http.a ( AppConstants.pagingQuestionUrl, requestParams, new com.a.a.a.c ( ) {
						@Override
						public void a ( String result ) {
							super.a ( result );
							Gson gson = new Gson ( );
							try {
								pagingData = gson.fromJson ( result, QuestionRetData_PagingList.class );
								// Only retCode "100" is stored and shown. Any other code is
								// ignored silently. A parse failure or missing field lands in the
								// catch and shows the timeout toast.
								if ("100".equals ( pagingData.getRetStatus ( ).getRetCode ( ) )) {
									// Key example: subTaskId "42" gives "QuestionsPagingToDB42".
									savePreferenceString ( "QuestionsPagingToDB" + subTaskId, result );
									AppLog.debug ( "QuestionsPagingToDB" + subTaskId );
									QuestionsPagingToDB pagingToDB = new QuestionsPagingToDB ( );
									pagingToDB.setSubjectId ( requestSubjectId );
									pagingToDB.setQuestionData ( result );
									db.save ( pagingToDB );
									initPagingData ( );
									loadPage ( false );
								}
							} catch (Exception e ) {
								showToast ( getString ( R.string.timeout_paging ) );
							}
						}

						@Override
						public void a ( Throwable error, String errorMsg ) {
							super.a ( error, errorMsg );
							CommonUtils.makeToast ( context, getResources ( ).getString ( R.string.timeout_paging ), 0 ).show ( );
							AppLog.debug ( "show tomeout Line2477" );
							// On failure, the same return route as message 0 is taken, so the
							// screen never stays open without paging data.
							if ("2".equals( bagType )) {
								Intent intent = new Intent ( context, BaoYuDingCancelNewActivity.class );
								intent.putExtra ( "bagId", bagId );
								startActivity ( intent );
							} else {
								Intent intent = new Intent ( context, TabActivityGroupNew.class );
								startActivity ( intent );
							}
							finish ( );
						}
					} );
					break;
				}
				case 5:
				{
					answersCollected = true;
					allSaveAnswerForPaging = new AllSaveQuestionAnswer ( );
					if (allAnswers != null && allAnswers.getAnswers_paging ( ) != null
							&& allAnswers.getAnswers_paging ( ).size ( ) > 0) {
						List<SaveQuestionAnswer> answersPaging = allAnswers.getAnswers_paging ( );
						allSaveAnswerForPaging.getAnswers ( ).addAll ( answersPaging );
					}
					db.b ( QuestionsPagingToDB.class, "subjectId =" + DatabaseUtils.sqlEscapeString ( String.valueOf ( subjectId ) ) );
					com.a.a.a.a_2 http = new com.a.a.a.a_2 ( );
					http.a ( AppConstants.requestTimeout );
					com.a.a.a.g requestParams = new com.a.a.a.g ( );
					requestParams.a ( "subjectId", subjectId );
					requestParams.a ( "subTaskId", subTaskId );
					final String requestSubjectId = subjectId;
					AppLog.debug ( "请求分页题的链接" + AppConstants.pagingQuestionUrl + "?subjectId=" + subjectId
							+ "&subTaskId=" + subTaskId );
					http.a ( AppConstants.pagingQuestionUrl, requestParams, new com.a.a.a.c ( ) {
						@Override
						public void a ( String result ) {
							super.a ( result );
							Gson gson = new Gson ( );
							// Unlike message 4, an empty body, a null field or a non-100 code is
							// skipped with no toast.
							if (!CommonUtils.isEmptyText ( result )) {
								pagingData = gson.fromJson ( result, QuestionRetData_PagingList.class );
								if (pagingData != null && pagingData.getRetStatus ( ) != null
										&& pagingData.getRetStatus ( ).getRetCode ( ) != null
										&& "100".equals ( pagingData.getRetStatus ( ).getRetCode ( ) )) {
									savePreferenceString ( "QuestionsPagingToDB" + subTaskId, result );
									AppLog.debug ( "QuestionsPagingToDB" + subTaskId );
									QuestionsPagingToDB pagingToDB = new QuestionsPagingToDB ( );
									pagingToDB.setSubjectId ( requestSubjectId );
									pagingToDB.setQuestionData ( result );
									db.save ( pagingToDB );
									initPagingData ( );
									// retData must already be loaded, or this throws inside the
									// callback.
									webImagePath = retData.getRetData ( ).getTask ( ).getWebImagePath ( );
									initPagingData ( );
									initQuestionViews ( );
								}
							}
						}

						@Override
						public void a ( Throwable error, String errorMsg ) {
							super.a ( error, errorMsg );
							CommonUtils.makeToast ( context, getResources ( ).getString ( R.string.timeout_paging ), 0 ).show ( );
							AppLog.debug ( "show tomeout Line2477" );
							if ("2".equals( bagType )) {
								Intent intent = new Intent ( context, BaoYuDingCancelNewActivity.class );
								intent.putExtra ( "bagId", bagId );
								startActivity ( intent );
							} else {
								Intent intent = new Intent ( context, TabActivityGroupNew.class );
								startActivity ( intent );
							}
							finish ( );
						}
					} );
					break;
				}
				case 14:
				{
					// Each location message stops the client first, so one fix is used per
					// request.
					locationClient.stop ( );
					// currentIndex must be inside pageViews. Otherwise a toast is shown and no
					// view is touched.
					if (pageViews != null && pageViews.size ( ) > currentIndex) {
						ImageView unload = (ImageView) pageViews.get ( currentIndex ).findViewById ( R.id.iv_answer );
						TextView textView = (TextView) pageViews.get ( currentIndex ).findViewById ( R.id.textview );
						String gpsNow = msg.getData ( ).getString ( "gps_now" );
						msg.getData ( ).getString ( "localDesc" );
						textView.setText ( gpsNow );
						// The icon changes only when a GPS text was received.
						if (!CommonUtils.isEmptyText ( gpsNow )) {
							unload.setImageResource ( R.drawable.unanswer );
						}
						break;
					}
					showToast ( getString ( R.string.activity270 ) );
					break;
				}
				case 15:
				{
					AppLog.debug ( "GET_GPS_UPLOAD = 15"  );
					locationClient.stop ( );
					final String gpsHere = msg. getData().getString( "gps_now" );
					// 保存到提交的答案当中的结束gps字段
					allAnswers.setEndGPS(gpsHere);
					final String gps = allAnswers.getGPS( );
					String gps_here = allAnswers. getDoorGPS();
					String gps_here_start = allAnswers. getRange();
					double dis_allow = 0.0d;
					// 先比较门店位置，在范围内时再比较开始答题的位置
					boolean nearDoor;
					if(!CommonUtils. isEmptyText(gpsHere) && !CommonUtils. isEmptyText(gps_here)
							&& !CommonUtils. isEmptyText( uploadDistance ) ) {
						dis_allow = CommonUtils. calcDistance( Double .parseDouble( gpsHere. split( " " )[ 0 ] ), Double
								.parseDouble( gpsHere. split( " " )[ 1 ] ), Double.parseDouble( gps_here. split(" " )[ 0 ] ), Double
								.parseDouble( gps_here. split( " " )[ 1 ] ) );
						if (dis_allow <= Double.parseDouble(uploadDistance)) {
							// Inside this branch gpsHere and uploadDistance are already non-empty,
							// so only an empty start GPS makes nearDoor true here.
							if (CommonUtils. isEmptyText(gpsHere) || CommonUtils. isEmptyText(gps)
									|| CommonUtils. isEmptyText( uploadDistance )) {
								nearDoor = true;
							} else {
								dis_allow = CommonUtils. calcDistance( Double .parseDouble( gpsHere. split( " " )[ 0 ] ), Double
										.parseDouble( gpsHere. split( " " )[ 1 ] ), Double .parseDouble( gps. split( " " )[ 0 ] ), Double
										.parseDouble( gps. split( " " )[ 1 ] ) );
								nearDoor = dis_allow <= Double.parseDouble(uploadDistance);
							}
						} else {
							nearDoor = false;
						}
					} else {
						// 没有经纬度时允许提交
						nearDoor = true;
					}
					boolean nearStart;
					// The assignment inside the condition keeps dis_allow at the last distance
					// measured, which the rejection dialog shows. When nearDoor is already true,
					// nothing is measured and nearStart is true.
					if (!nearDoor && !CommonUtils. isEmptyText(gpsHere) && !CommonUtils. isEmptyText(gps)
							&& !CommonUtils. isEmptyText( uploadDistance )
							&& !((dis_allow = CommonUtils. calcDistance( Double .parseDouble( gpsHere. split( " " )[ 0 ] ), Double
								.parseDouble( gpsHere. split( " " )[ 1 ] ), Double .parseDouble( gps. split( " " )[ 0 ] ), Double
								.parseDouble( gps. split( " " )[ 1 ] ) )) <= Double.parseDouble(uploadDistance))) {
						nearStart = false;
					} else {
						nearStart = true;
					}
					boolean canUpload = false;
					if (!nearStart && !CommonUtils. isEmptyText(gpsHere) && !CommonUtils. isEmptyText(gps_here_start)
							&& !CommonUtils. isEmptyText( uploadDistance ) ) {
						dis_allow = CommonUtils.calcDistance(Double.parseDouble(gpsHere.split(" ")[ 0 ] ), Double.parseDouble(gpsHere
								.split(" " )[1] ), Double.parseDouble(gps_here_start.split(" " )[ 0 ] ), Double .parseDouble(
								gps_here_start.split(" " )[1] ) );
						if (dis_allow <= Double.parseDouble(uploadDistance)) {
							canUpload = true;
						}
					} else {
						// When nearStart is true, or the range check lacks a value, the result
						// follows nearStart. So a rejection always has at least one distance in
						// dis_allow.
						canUpload = nearStart;
					}
					if (canUpload) {
						// Immediate submit when submitOnLocate is set and the position is not
						// fixed. Otherwise the answers are temporarily saved and uploaded.
						if (submitOnLocate && !isPositionFixed) {
							// 立即提交
							next(currentIndex + 1);
							// When next(...) leaves endTaskNoAnswer set, nothing is submitted and
							// currentIndex is stepped back by one.
							if(!endTaskNoAnswer) {
								WifiChecker check = new WifiChecker(QuestionActivity_new.this);
								boolean isWifiEnabled = check.isWifiEnabled();

								final ArrayList< UpLoadPicture> uploads = collectPictureUploads( allAnswers );
								// Ask only when there are pictures to upload and Wi-Fi is off. The
								// positive button submits now. The negative button writes one
								// VideoTempSave file per upload, then starts
								// LostImageUploadCallback.
								if (uploads != null && uploads.size() > 0 && !isWifiEnabled) {
									new AlertDialog.Builder( context )
											.setTitle( getString(R.string.dialogbyme1))
											.setMessage( getString(R.string.activity191) )
											.setPositiveButton( getString(R.string.activity192), new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													submitAnswer2( );
												}
											} )
											.setNegativeButton( getString(R.string.activity193), new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													for (int i = 0; i < uploads.size(); i++) {
														String questionId = uploads.get(i). getQuestionId( );
														String fileName = uploads.get(i).getPicName();
														List<MediaTempSave> videoPath = db.b(
																MediaTempSave.class, "fileName =" + DatabaseUtils.sqlEscapeString( String.valueOf( fileName ) ) );
														String filePath = "";
														if (videoPath != null &&videoPath.size() > 0 ) {
															// 取最后一条记录的文件路径
															filePath = videoPath.get(videoPath .size() - 1 ).getFilePath( );
														}
														Calendar.getInstance().get(Calendar.YEAR);
														StringBuilder savePathBuilder = new StringBuilder( );
														// Example with "/" as separator: taskId 12,
														// responseId r7, questionId 3, fileName a.mp4 gives
														// "/video/12/r7/3/a.mp4".
														savePathBuilder.append( File.separator ).append( "video" ).append (File.separator );
														savePathBuilder.append( allAnswers.getTaskId( ) ).append( File.separator ). append
																(allAnswers.getResponseId() ).append( File.separator ). append (
																questionId).append( File.separator ). append( fileName );
														String savePath = savePathBuilder.toString();
														VideoTempSave tempSave = new VideoTempSave( );
														tempSave.setFilePath ( filePath );
														tempSave.setSavePath ( savePath );
														tempSave.setVideoName(fileName);
														tempSave.setTitle(title);
														tempSave.setTitle_son(subTitle);
														Date date = new Date ( );
														SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
														tempSave.setSaveTime(format. format(date ) );
														tempSave.setQid(questionId);
														// File name example: questionId "3" and fileName
														// "a.mp4" give "3a.mp4.dat".
														saveVideoTempToFile(AppConstants.tempVideoSaveDir,
																questionId+fileName+".dat",tempSave);

													}
													LostImageUploadCallback uploadCallback = new LostImageUploadCallback(allAnswers,QuestionActivity_new.this,
															 isRecordServiceRunning( QuestionActivity_new.this ),true
																   );
													uploadCallback.start(answerIndex);
												}
											} )
											.show();
								} else {
									submitAnswer2( );
								}
							}else {
								currentIndex--;
							}
							AppLog.debug (  "立即提交="  + toWrappedJson( allAnswers ) );
						} else {
							// The recommended code is attached only for levelValue exactly "99.99"
							// and a code that is not the literal text "null".
							if(userInfo != null
									&&!"null".equals(userInfo.getRecommendedCode())
									&&"99.99".equals(levelValue) ){
								allAnswers.setWeiDanRecommendedcode( userInfo.getRecommendedCode());
							}

							// A true preference under the taskId means the reminder was dismissed
							// with "don't show again", so the dialog is skipped.
							if (getPreferenceBoolean( allAnswers.getTaskId() ) ) {

								next(currentIndex + 1 );
								if(!endTaskNoAnswer) {
									String fileName = allAnswers.getResponseId() + ".dat" ;
									// The end time must be set before loadAnswers and the upload
									// so it goes into the uploaded answers.
									allAnswers.setEndTime(DateUtil.getAdjustedTime( allAnswers.getStartTime(), allAnswers.getCurrentStartTime( ) ) );

									loadAnswers();
									uploadAnswers( userInfo.getuId(), subTaskId, fileName, allAnswers );
								}else {
									currentIndex--;
								}
								AppLog.debug (  "暂存="  + toWrappedJson( allAnswers ) );
							} else {
								LayoutInflater inflater = LayoutInflater.from ( QuestionActivity_new.this );
								final View dialogView = inflater.inflate(R.layout.dialog_shaohoutisi, null);
								AlertDialog.Builder builder = new AlertDialog.Builder ( QuestionActivity_new.this );
								builder.setTitle ( getString(R.string.activity12 ) );
								builder.setView ( dialogView );
								builder.setPositiveButton ( "确定" , new DialogInterface.OnClickListener ( ) {

									@Override
									public void onClick ( DialogInterface dialog, int which ) {
										CheckBox checkBox = (CheckBox) dialogView.findViewById( R.id.cb_iknow );
										if ( checkBox.isChecked( ) ) {
											savePreferenceBoolean ( allAnswers.getTaskId() , true );
										}

										next(currentIndex + 1 );
										if(!endTaskNoAnswer) {
											String fileName = allAnswers.getResponseId() + ".dat" ;
											allAnswers.setEndTime(DateUtil.getAdjustedTime( allAnswers.getStartTime(), allAnswers.getCurrentStartTime( ) ) );

											loadAnswers();

											uploadAnswers( userInfo.getuId(),
													subTaskId, fileName, allAnswers );
										}else {
											currentIndex--;
										}
										AppLog.debug ( "暂存=" + toWrappedJson( allAnswers ) );
									}
								} );
								builder.setNegativeButton ( "取消" , new DialogInterface.OnClickListener ( ) {

									@Override
									public void onClick ( DialogInterface dialog, int which ) {
										// The negative button also saves the checkbox choice but
										// does not upload.
										CheckBox checkBox = (CheckBox) dialogView.findViewById( R.id.cb_iknow );
										if ( checkBox.isChecked( ) ) {
											savePreferenceBoolean ( allAnswers.getTaskId() , true );
										}
									}
								} );
								AlertDialog _dialog = builder.create ( );
								_dialog.show ( );
							}
						}
					} else {
						// 超出允许距离，答案提交不了
						if (locatingDialog.isShowing( ) ) {
							locatingDialog.dismiss ( );
						}
						// dis_allow is rounded to two decimals for display only. The comparison
						// used the raw value.
						double roundedDistance = roundTwoDecimals ( dis_allow );
						new AlertDialog.Builder ( context )
								.setTitle ( getString(R.string.activity12 ) )
								.setMessage ( getString(R.string.activity279 ) + roundedDistance + getString(R.string.activity288 ) + uploadDistance +
										getString(R.string.activity280 ) )
								.setPositiveButton ( getString(R.string.activity289 ) , new DialogInterface.OnClickListener ( ) {

									@Override
									public void onClick ( DialogInterface dialog, int which ) {
										Bundle bundle = new Bundle ( );
										bundle.putString ( "gps_now" , gpsHere );
										bundle.putString ( "gps_inhere" , gps );
										gotoActivity ( ShowDistanceActivity. class , false , bundle );
									}
								} ).setNegativeButton ( getString(R.string.cancel ), new DialogInterface.OnClickListener ( ) {
							@Override
							public void onClick ( DialogInterface dialog, int which ) {

							}
						} ).show ( );
					}
					break;
				}
				case 16:
				{
					locationClient.stop ( );
					String localDesc = msg.getData ( ).getString ( "localDesc" );
					String gpsNow = msg.getData ( ).getString ( "gps_now" );
					// The door position and address stored here are what message 15 compares
					// against.
					allAnswers.setDoorGPS ( gpsNow );
					allAnswers.setDoorAddress ( localDesc );
					break;
				}
				default:
					break;
			}
			// super.handleMessage runs after every case, including the unhandled ones.
			super .handleMessage ( msg );
		}

	};
}
