/*
 * Holds the app's endpoint URLs, each built by appending an action name to one shared prefix, and
 * sends blocking HTTP requests through one shared OkHttp client, returning the response body as a
 * string. postServerreceive sends a JSON POST and getIsFromUrl sends a GET; both can attach four
 * auth headers read from SPHelper. A response body containing the no-token marker makes
 * SPHelper.dealToken(null) run. A body that fails JSONVal validation, or any non-2xx reply,
 * becomes a fixed error JSON. The request methods are static synchronized, so they share the class
 * lock and only one request runs at a time.
 */
package com.selletix.usli.net;

import android.content.Context;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.selletix.usli.util.JSONVal;
import com.selletix.usli.util.LogUtil;
import com.selletix.usli.util.SPHelper;

import java.io.IOException;

import org.json.JSONObject;

public class NetgsonHelper {
	public static String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
	/**
	 * Every URL field below is concatenated from this prefix during class initialization, so
	 * assigning a new urlprefix later leaves the already built URLs pointing at the old prefix.
	 */
	public static String urlprefix = "http://appserver.example:8023/api/app/";
	public static String loginurl = urlprefix + "Login/";
	public static String smsurl = urlprefix + "SmsRequest/";
	public static String registerurl = urlprefix + "Register/";
	public static String createmachinetokenurl = urlprefix + "CreateMachineToken/";
	public static String advertisinglisturl = urlprefix + "GetAdvertisingList/";
	public static String opinionlisturl = urlprefix + "GetOpinionList/";
	public static String projectratecharturl = urlprefix + "GetProjectRateChart/";
	public static String circlepricecharturl = urlprefix + "GetCirclePriceChart/";
	public static String citytradecharturl = urlprefix + "GetCityTrendChart/";
	public static String secondhandcounturl = urlprefix + "GetSecondHandCountChart/";
	public static String secondhandareaurl = urlprefix + "GetSecondHandCountChartByArea/";
	public static String appraisalurl = urlprefix + "GetAppraisalPrintList/";
	public static String schooldistrictlisturl = urlprefix
			+ "GetSchoolDistrictList/";
	public static String schoollisturl = urlprefix + "GetSchoolList/";
	public static String usercollectlisturl = urlprefix
			+ "GetProjectListByFavorite/";
	public static String userguhistorylisturl = urlprefix
			+ "GetAppraisalListByUser/";
	public static String userappraisalurl = urlprefix + "Appraisal/";
	public static String getappraisallisturl = urlprefix
			+ "GetAppraisalList/";
	public static String getprojectbyaddressurl = urlprefix
			+ "GetProjectByAddress/";
	public static String getdistrictlisturl = urlprefix
			+ "GetDistrictList/";
	public static String getprojecttypeurl = urlprefix
			+ "GetProjectType/";
	public static String getcirclelisturl = urlprefix
			+ "GetCircleList/";
	public static String getcompletionyearrangelisturl = urlprefix
			+ "GetCompletionYearRangeList/";
	public static String getprojectlisturl = urlprefix
			+ "GetProjectList/";
	public static String railtransitlinelisturl = urlprefix
			+ "GetRailTransitLineList/";
	public static String railtransitstationlisturl = urlprefix
			+ "GetRailTransitStationList/";
	public static String geteorderList = urlprefix
			+ "GetEorderList/";
	public static String getplatelisturl = urlprefix
			+ "GetPlateList/";

	public static String getprojectlistbyschoolurl = urlprefix
			+ "GetProjectListBySchool/";
	public static String getprojectlistbystationurl = urlprefix
			+ "GetProjectListByStation/";
	public static String createeorderurl = urlprefix
			+ "CreateEOrder/";
	public static String getprojectinfourl = urlprefix
			+ "GetProjectInfo/";
	public static String addfavouriteprojecturl = urlprefix
			+ "AddFavouriteProject/";
	public static String cancelfavouriteprojecturl = urlprefix
			+ "CancelFavouriteProject/";
	public static String getprojectratecharturl = urlprefix
			+ "GetProjectRateChart/";
	public static String getarearatecharturl = urlprefix
			+ "GetAreaRateChart/";
	public static String getplateratecharturl = urlprefix
			+ "GetPlateRateChart/";
	public static String getprojectcaselisturl = urlprefix
			+ "GetProjectCaseList/";
	public static String getprojectanalysisurl = urlprefix
			+ "GetProjectAnalysis";
	public static String getunitlisturl = urlprefix + "GetUnitList/";
	public static String getunitinfourl = urlprefix
			+ "GetUnitInfo/";
	public static String getprojectaddresslisturl = urlprefix
			+ "GetProjectAddressList/";
	public static String appraisalurl1 = urlprefix + "Appraisal/";
	public static String getprojectlistbygisurl = urlprefix
			+ "GetProjectListByGis/";
	public static String savepushinfourl = urlprefix
			+ "SavePushInfo/";
	public static String getpushinfourl = urlprefix
			+ "GetPushInfo/";
	public static String getversionurl = urlprefix
			+ "GetVersion/";
	public static String createinquiryurl = urlprefix
			+ "CreateInquiry/";
	public static String sendappraisalprinturl = urlprefix
			+ "SendAppraisalPrint/";
	public static String createofficialreporturl = urlprefix
			+ "CreateOfficialReport/";
	public static String feedbackurl = urlprefix+"Feedback/";
	public static String takePhotourl = urlprefix+"TakePhoto/";
	public static String mobileVerifyurl = urlprefix+"MobileVerify/";
	public static String newCreateEOrderUrl = urlprefix+"NewCreateEOrder/";
	public static String newCreateStampUrl = urlprefix+"NewCreateStamp/";
	public static  String uploadImageUrl= urlprefix+"UploadImage/";
	public static  String getInquiryUrl= urlprefix+"GetInquiry/";
	public static  String getPasswrodRetrieveSMSUrl= urlprefix+"GetPasswrodRetrieveSMS/";
	public static  String resetPasswordUrl= urlprefix+"ResetPassword/";
	public static  String updatePasswordUrl= urlprefix+"UpdatePassword/";
	public static  String getUserInfoUrl= urlprefix+"GetUserInfo/";
	
	
	
	

	
	/**
	 * One client instance is shared by every request, so all requests reuse the same connection
	 * pool and settings.
	 */
	private static final OkHttpClient client = new OkHttpClient();
	   /**
	    * Fixed reply with IsSuccess false and an empty ErrorMsg. It has the same shape as a server
	    * reply, so callers can parse it the same way as a real server failure.
	    */
	   private static final String SERVER_ERROR="{\"IsSuccess\":false,\"Msg\":\"服务端异常，请稍后再试。\",\"ErrorMsg\":\"\"}";
	   /**
	    * Content type for POST bodies; the JSON text is sent as UTF-8.
	    */
	   private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	   
	   /**
	    * Passes its arguments straight to postServerreceive. Both methods lock the same class
	    * object, and Java locks are reentrant, so the nested call does not deadlock.
	    */
	   synchronized  public static String postImage(final boolean isbased,final String url, final JSONObject json,Context context) {
		   return postServerreceive(isbased,url, json, context);
	   }
		
		/**
		 * Returns the raw body on a 2xx reply with the no-token marker or with valid JSON,
		 * SERVER_ERROR on a non-2xx reply or invalid JSON, and null on an IOException. json must
		 * be non-null, because json.toString() is called before any request is built.
		 */
		synchronized  public static String postServerreceive(final boolean isbased,final String url, final JSONObject json,Context context) {  
			   String data = null;
			   LogUtil.v("post+++",url+"++"+json.toString());
			   RequestBody body = RequestBody.create(JSON, json.toString());
			   Request.Builder builder= new Request.Builder()
			       .url(url)
			       .post(body);
			   // When isbased is true, the cookie token, form token, user ID and machine code are
			   // read from SPHelper on every call, so the latest saved values are sent.
			   if (isbased) {
				   builder= builder.addHeader("cookieToken", SPHelper.getInstance(context).getCookieToken())
							.addHeader("formToken", SPHelper.getInstance(context).getFromToken())
							.addHeader("userID", SPHelper.getInstance(context).getUserid())
							.addHeader("MachineCode", SPHelper.getInstance(context).getMachineCode());
				}
			   try {
			    // execute() blocks the calling thread until the reply arrives or an IOException is
			    // thrown.
			    Response response = client.newCall(builder.build()).execute();
			    // isSuccessful() is true only for status codes 200 to 299; any other status falls
			    // to the SERVER_ERROR branch.
			    if (response.isSuccessful()) {
			     // string() reads the whole body into memory, and it can be read only once per
			     // response.
			     data = response.body().string();
			     // The marker check runs before JSON validation. A body with the marker is
			     // returned unchanged even if it is not valid JSON, after dealToken(null) has been
			     // called.
			     if (data.contains("无token")) {
			    	 SPHelper.getInstance(context).dealToken(null);
				}else if (!new JSONVal().validate(data)) {
					// Replacing an unparsable body means callers always receive parseable JSON on
					// the success path.
					data=SERVER_ERROR;
				}
			     LogUtil.v("postback+++",data);
			    } else {
			    	LogUtil.v("postback+++",SERVER_ERROR);
			    	data=SERVER_ERROR;
			    }
			   } catch (IOException e) {
			    e.printStackTrace();
			    // Null here lets callers tell a transport failure apart from a server error, which
			    // comes back as SERVER_ERROR.
			    data = null;
			   }
			   return data;
		}
		
		/**
		 * Works like postServerreceive but sends a GET with no body. The url is used as given, so
		 * any query parameters must already be encoded in it. The result rules are the same: raw
		 * body, SERVER_ERROR, or null on an IOException.
		 */
		synchronized public static String getIsFromUrl(final boolean isbased,final String url,Context context) {
			   String data = null;
			   LogUtil.v("request+++",url);
			   Request.Builder builder = new Request.Builder()  
			           .url(url);
			   // Adds the same four SPHelper headers as the POST path, read fresh from SPHelper on
			   // every call.
			   if (isbased) {
					builder= builder.addHeader("cookieToken", SPHelper.getInstance(context).getCookieToken())
							.addHeader("formToken", SPHelper.getInstance(context).getFromToken())
							.addHeader("userID", SPHelper.getInstance(context).getUserid())
							.addHeader("MachineCode", SPHelper.getInstance(context).getMachineCode());
				}
			   try {
			    Response response = client.newCall(builder.build()).execute();
			    if (response.isSuccessful()) {
			     data = response.body().string();
			     // The no-token check again comes before validation, so the marked body is
			     // returned unchanged after dealToken(null) runs.
			     if (data.contains("无token")) {
			    	 SPHelper.getInstance(context).dealToken(null);
				}else if (!new JSONVal().validate(data)) {
					data=SERVER_ERROR;
				}
			     LogUtil.v("postback+++",data);
			    } else {
			    	LogUtil.v("postback+++",SERVER_ERROR);
			    	data=SERVER_ERROR;
			    }
			   } catch (IOException e) {
			    e.printStackTrace();
			    // Null on an IOException, such as a network failure or timeout, matching the POST
			    // method.
			    data = null;
			   }
			   return data;
		}
		

}
