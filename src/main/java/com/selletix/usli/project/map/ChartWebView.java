/*
 * A LinearLayout wrapping a WebView that draws a price chart for one project from a bundled HTML
 * page. setProjectInfo stores the project and loads the asset page. When the page finishes
 * loading, the WebViewClient runs JavaScript that calls geJsStr through the "android" bridge and
 * evaluates the script it returns. geJsStr fills a template read from assets with JSON arrays of
 * dates and prices and with escaped district and plate names. projectInfo must be set before the
 * page finishes, or the script is never requested.
 */
package com.selletix.usli.project.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.selletix.usli.model.M_BasePrice;
import com.selletix.usli.model.M_ProjectInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChartWebView extends LinearLayout{

	/**
	 * 展现的小区
	 */
	private M_ProjectInfo projectInfo=null;
	
	WebView webview=null;
	
	@SuppressLint("SetJavaScriptEnabled") 
	public ChartWebView(Context context) {
		super(context);		
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		webview=new WebView(context);
		webview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		// LOAD_CACHE_ELSE_NETWORK uses cached resources whenever they exist, even stale ones, and
		// goes to the network only otherwise.
		webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// The page sees this object as window.android; only methods marked @JavascriptInterface,
		// here geJsStr, can be called from it.
		webview.addJavascriptInterface(this, "android");
		webview.setWebViewClient(new WebViewClient(){  
		    @Override  
		     public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		     	// URLs without "tel:" are loaded in this same WebView. URLs containing "tel:" are
		     	// not loaded and, since true is returned, are not handed to the system either.
		     	if(url.indexOf("tel:")<0){  
		        view.loadUrl(url);  
		     	}  
		     	return true;  
		    }  
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// This runs after every finished page load while a project is set, not only after
				// the chart page.
				if(projectInfo!=null){
					// The page calls geJsStr and evals the returned text; the empty string
					// returned when the template cannot be read evaluates to nothing.
					webview.loadUrl("javascript:eval(android.geJsStr());");
				}
			}
			
		});  
		addView(webview);		
	}
	/**
	 * 显示小区曲线
	 * @param projectInfo
	 */
	public void setProjectInfo(M_ProjectInfo projectInfo) {
		this.projectInfo = projectInfo;
		// The page is reloaded on each call, so a new project redraws the chart from scratch.
		webview.loadUrl("file:///android_asset/chart/project.html");
	}
	
	@JavascriptInterface
	public String geJsStr(){	
		// If the template cannot be read, "" is returned. If a JSON step fails, the template comes
		// back with only the placeholders replaced so far.
		String str="";
		try {
			str=getTemplate("chart/project.js.mustache");		
			// xAxis and data1 are filled from the same list, so each date label pairs with a
			// recent price by index. data2 and data3 line up with those labels only if their lists
			// share that order and length.
			JSONArray xAxis=new JSONArray();
			JSONArray data1=new JSONArray();
			JSONArray data2=new JSONArray();
			JSONArray data3=new JSONArray();
			int num=0;
			for(M_BasePrice item:projectInfo.getRecentBasePrices()){
			// num always equals the array's current length, so put(num, …) appends.
			xAxis.put(num, item.getPublishDateStr());
			data1.put(num,item.getPrice());			
			num++;
			}
			num=0;
			for(M_BasePrice item:projectInfo.getDistrictBasePrices()){			
				data2.put(num,item.getPrice());			
			num++;
			}
			num=0;
			for(M_BasePrice item:projectInfo.getPlateBasePrices()){			
				data3.put(num,item.getPrice());			
				num++;
			}
			// replace substitutes every occurrence; JSON arrays are valid JavaScript literals, so
			// they are inserted unchanged.
			str=str.replace("{{xAxis}}", xAxis.toString());
			str=str.replace("{{data1}}", data1.toString());
			str=str.replace("{{data2}}", data2.toString());
			str=str.replace("{{data3}}", data3.toString());
			str=str.replace("{{District}}", jsStringContent(projectInfo.getDistrict()));
			str=str.replace("{{Plate}}", jsStringContent(projectInfo.getPlate()));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return str;
	}
	
	/**
	 * 转义文本，使其可放入 JavaScript 字符串字面量中
	 */
	private static String jsStringContent(String value) {
		// JSONObject.quote escapes quotes, backslashes and control characters and adds surrounding
		// double quotes. These are stripped, then single quotes are escaped too, so the text fits
		// in either quote style; O'Hare "x" becomes O\'Hare \"x\".
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1).replace("'", "\\'");
	}

	/**
	 * @param path
	 * @return 模板内容
	 * @throws IOException
	 * 根据模板路径，获取模板数据
	 */
	private String getTemplate(String path) throws IOException {
		InputStream is=this.getResources().getAssets().open(path);
		// InputStreamReader without a charset decodes with the platform default.
		BufferedReader br=new BufferedReader(new InputStreamReader(is));		
		StringBuilder sb = new StringBuilder();
		for (String line = br.readLine(); line != null; line = br.readLine()) {
			// Each line is ended with "\r" in place of its original terminator, so line breaks
			// survive in the joined text.
			line+="\r";
			sb.append(line);
		}
		br.close();
		return sb.toString();
	}
}
