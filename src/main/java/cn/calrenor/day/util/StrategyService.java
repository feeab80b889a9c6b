/*
 * Fetches expert strategy articles over HTTP and maps the JSON replies to entity objects. Both
 * public fetch methods build a URL and pass it through the private request helper. That helper
 * checks the network, encodes parameters, sends GET or POST with fixed limits, and keeps the body
 * only on status 200. The list is then parsed through parseDataArray's "data" array and the detail
 * through JsonUtils.optString. Network and HTTP failures surface as DayException, while parse
 * errors are printed and leave null or partial results.
 */
package cn.calrenor.day.util;

import android.content.Context;

import cn.calrenor.day.entity.DetailStrategy;
import cn.calrenor.day.entity.Strategy;
import cn.calrenor.day.exception.DayException;
import cn.calrenor.day.net.HttpException;
import cn.calrenor.day.http.HttpClient;
import cn.calrenor.day.net.HttpResponse;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrategyService {
	/**
	 * Used only for the network availability check in request.
	 */
	private Context context;
	String tag = "StrategyService";

	public StrategyService(Context context){
		this.context = context;
	}
	
	/***
	 * 请求网络数据
	 * @param uri  至请求的地址,不带参数
	 * @param params 请求的参数
	 * @param method 请求方式，"post"或"get"（区分大小写）
	 * @return 状态码为200时返回响应内容，否则返回null
	 * @throws DayException 
	 */
	private String request(String uri, Map<String,String> params,String method) throws DayException{
		String result=null;
		// Without a network the call fails fast with code "1000" before any client is built.
		if(!DensityUtils.isNetworkAvailable(context) && !DensityUtils.isNetworkAvailable(context)){
			throw new DayException("1000","网络连接失败，请检查你的网络");
		}	
		HttpClient client=new HttpClient(HttpResponse.class);
		Map<String, String> reqParams=new HashMap<String,String>();
		
		// Null and empty values are dropped, and the rest are URL-encoded with the platform
		// default charset. A key mapped to "" is therefore never sent.
		if(params!=null){
			for(Map.Entry<String,String> entry : params.entrySet()){
				String key=entry.getKey().toString();
				if(entry.getValue()!=null){
					String value=entry.getValue().toString();
					if(!value.equals("")){
						reqParams.put(key,URLEncoder.encode(value));
					}	
				}	
			}
		}
		
		HttpResponse response=null;
		try{
			// The method match is case-sensitive. Any other string sends nothing, and the method
			// returns null.
			if(method.equals("post")){
				response=(HttpResponse)client.post(uri, reqParams, null, "utf-8", 10000, 10000);
			}else if(method.equals("get")){
				response=(HttpResponse)client.get(uri, reqParams, "utf-8", 10000, 10000);
			}
		}catch(HttpException e){
			// Client errors are rethrown as DayException with the same code and message.
			throw new DayException(e.getCode(),e.getMessage());
		}
		
		// Non-200 statuses yield null rather than an exception, and callers treat that as no data.
		if(response!=null && response.getResponseCode()==200){
			result=response.getContent();
		}
		return result;
	}	
	
	/**
	 * 获取最新专家文章资讯列表
	 * 
	 * @param startPos
	 *            下拉刷新查询数据的起始位置
	 * @return
	 * @throws DayException 
	 */
	public List<Strategy> fetchStrategyList(String startPos) throws DayException {
		// startPos is inserted into the query without encoding, and the page size is fixed at 10.
		String url = "http://mobile.app.example/news/professional/list?startPos={startPos}&count=10".replace("{startPos}", startPos);
		String result = request(url, null, "get");
		List<Strategy> list = null;
		try {

			// A missing or blank body leaves the result null. Any other body gives a list, which
			// is empty if the reply cannot be parsed.
			if (result != null && !"".equals(result.trim())) {
				list = new ArrayList<Strategy>();
				JSONArray array = parseDataArray(result);
				if (array == null) {
					return list;
				}
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Strategy m = new Strategy();
					// getString throws on a missing field, which ends the loop. The list then
					// keeps only the items read before the bad entry.
					m.setArticle_id(obj.getString("article_id"));
					m.setAuthor(obj.getString("author"));
					m.setAuthor_pic(obj.getString("author_pic"));
					m.setArticle_title(obj.getString("article_title"));
					m.setImage_url(obj.getString("image_url"));
					m.setSummary(obj.getString("summary"));
					m.setArticle_date(obj.getString("article_date"));
					list.add(m);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取专家文章详情
	 * 
	 * @param articleId
	 * @return
	 * @throws DayException 
	 */
	public DetailStrategy fetchStrategyDetail(String articleId) throws DayException {
		String url = "http://mobile.app.example/news/v2/" +articleId;
		DetailStrategy result = null;
		String json = request(url, null, "get");
		try {
			if (json != null && !"".equals(json.trim())) {
				// A body that is not a JSON object throws here, and the method returns null.
				JSONObject obj = new JSONObject(json);
				result = new DetailStrategy();
				// Missing or "null" fields fall back to defaults ("0" for id, empty text
				// otherwise) instead of aborting as the list parser does.
				result.setId(JsonUtils.optString(obj, "id","0"));
				result.setAuthor(JsonUtils.optString(obj, "author",""));
				result.setArticle_title(JsonUtils.optString(obj, "article_title",""));
				result.setArticle_content(JsonUtils.optString(obj, "article_content",""));
				result.setArticle_date(JsonUtils.optString(obj, "article_date",""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns an empty array when "data" is absent. It returns null when the text is not a JSON
	 * object or "data" is not an array, so callers must handle both.
	 */
	JSONArray parseDataArray(String result) {
		JSONArray array = null;
		try {
			// Starting from an empty array turns a reply without "data" into an empty result
			// rather than null.
			array = new JSONArray();
			JSONObject obj = new JSONObject(result);
			if (obj.has("data")) {
				array = obj.getJSONArray("data");
			}

		} catch (JSONException e) {
			// json解析错误
			e.printStackTrace();
			array = null;
		}
		return array;
	}

}
