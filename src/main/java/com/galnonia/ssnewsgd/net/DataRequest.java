/*
 * Performs blocking HTTP calls and turns each reply into a typed Response. request builds a UTF-8
 * form body and POSTs it to the configured host plus the request path; requestGet fetches a full
 * URL. Both go through open for timeouts, read for the body, and parse, which picks a parser class
 * by request type. Any exception along the way is turned by failed into a Response whose resultId
 * is FAILED, instead of propagating. Calls block, so they belong on a worker thread such as
 * Request.doInBackground.
 */
package com.galnonia.ssnewsgd.net;

import android.content.Context;

import com.galnonia.ssnewsgd.bean.UserInfo;
import com.galnonia.ssnewsgd.response.AllOrdersResponse;
import com.galnonia.ssnewsgd.response.AllProductListResponse;
import com.galnonia.ssnewsgd.response.CategoryResponse;
import com.galnonia.ssnewsgd.response.CombineResponse;
import com.galnonia.ssnewsgd.response.F10Response;
import com.galnonia.ssnewsgd.response.FollowCategoryColumnResponse;
import com.galnonia.ssnewsgd.response.HotInfoResponse;
import com.galnonia.ssnewsgd.response.InfoDetailResponse;
import com.galnonia.ssnewsgd.response.InfoL2Response;
import com.galnonia.ssnewsgd.response.InfoResponse;
import com.galnonia.ssnewsgd.response.LoginResponse;
import com.galnonia.ssnewsgd.response.MoreAccountGalnoniaResponse;
import com.galnonia.ssnewsgd.response.MoreAccountInfoResponse;
import com.galnonia.ssnewsgd.response.SecuListResponse;
import com.galnonia.ssnewsgd.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 向服务器发请求，按请求类型把返回交给对应的解析类。
 */
public class DataRequest {
	/** 连接或解析失败时返回的 resultId */
	public static final int FAILED = -1;
	/**
	 * Used only to look up the current user for the credential fields.
	 */
	private Context mContext;

	public DataRequest(Context context) {
		this.mContext = context;
	}

	/**
	 * POST 表单（UTF-8）：除 context 外的全部参数，未给出时带上当前用户的 userId 和 userToken。
	 */
	public Response request(RequestData requestData) {
		try {
			// Credentials go in first, so a userId or userToken in the request data overrides
			// them. They also stay at the front of the form, because LinkedHashMap keeps the first
			// insertion position when a key is put again.
			UserInfo user = UserInfo.getCurUserInfo(mContext);
			LinkedHashMap<String, Object> form = new LinkedHashMap<String, Object>();
			form.put("userId", user.getUserId());
			form.put("userToken", user.getUserToken());
			form.putAll(requestData.nvps);
			// A context entry is removed so it is never sent as a form field.
			form.remove("context");
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, Object> nvp : form.entrySet()) {
				// Null values are skipped entirely rather than sent as empty fields, and "&" is
				// added only once something has been written. Example: userId=7, userToken=null
				// and ids="1,2" give userId=7&ids=1%2C2.
				if (nvp.getValue() != null) {
					sb.append(sb.length() > 0 ? "&" : "").append(nvp.getKey()).append('=')
							.append(URLEncoder.encode(nvp.getValue().toString(), "UTF-8"));
				}
			}
			// The host comes from settings, and the path is appended directly with no separator
			// added.
			HttpURLConnection conn = open(RequestData.getHttpHostUrl() + requestData.getPath());
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// The body is fully written and closed before read asks for the response code.
			out.write(sb.toString().getBytes("UTF-8"));
			out.close();
			return parse(requestData, read(conn));
		} catch (Exception e) {
			// Network errors, non-200 replies and JSON errors all land here, and failed picks the
			// message by exception type.
			return failed(requestData, e);
		}
	}

	/**
	 * GET 一个完整的地址（首页广告检查）
	 */
	public Response requestGet(RequestData requestData, String url) {
		try {
			// No credentials or body are sent here; the URL is used exactly as given.
			return parse(requestData, read(open(url)));
		} catch (Exception e) {
			return failed(requestData, e);
		}
	}

	private HttpURLConnection open(String url) throws IOException {
		Util.debug("=========请求地址==" + url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting is capped at 10 s and each read at 20 s. A timeout surfaces as an IOException
		// and becomes a FAILED response.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		return conn;
	}

	private String read(HttpURLConnection conn) throws IOException {
		// Any status other than 200 becomes an IOException, so it is reported as a network failure
		// rather than a parse error.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies in 4 KB chunks until read returns -1 at the end of the stream.
		for (int n; (n = in.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		// The body is decoded as UTF-8 whatever charset the response headers declare.
		return bos.toString("UTF-8");
	}

	/**
	 * Always builds a plain base Response, even for request types that normally parse into a
	 * subclass. Callers must therefore check resultId or the runtime type before casting.
	 */
	private Response failed(RequestData requestData, Exception e) {
		Util.debug("=========请求失败==" + requestData.getType() + " " + e);
		Response response = new Response(requestData.getType());
		response.setResultId(FAILED);
		// An IOException, which includes timeouts and non-200 codes, gets the network message.
		// Anything else, such as a JSONException, gets the bad-data message.
		response.setResultMsg(e instanceof IOException ? "网络连接失败，请稍后再试" : "返回数据有误");
		return response;
	}

	private Response parse(RequestData requestData, String body) throws JSONException {
		// Several request types share one parser. Any type not listed falls back to the base
		// Response, which reads only result, resultId, resultMSG and token.
		switch (requestData.getType()) {
		case 1629:
			return CategoryResponse.getResponse(requestData, body);
		case 1201:
		case 1229:
			return CombineResponse.getResponse(requestData, body);
		case 1628:
		case 1601:
			return CombineResponse.getPartResponse(requestData, body);
		case 1202:
		case 1208:
			return LoginResponse.getResponse(requestData, body);
		case 1619:
		case 1702:
			return FollowCategoryColumnResponse.getResponse(requestData, body);
		case 1612:
		case 1710:
		case 20003:
			return SecuListResponse.getResponse(requestData, body);
		case 1608:
		case 1623:
		case 1632:
		case 1635:
		case 1624:
		case 1705:
		case 1716:
			return InfoResponse.getResponse(requestData, body);
		case 1627:
		case 1631:
		case 1625:
			return InfoL2Response.getResponse(requestData, body);
		case 1610:
			return InfoDetailResponse.getResponse(requestData, body);
		case 1605:
			return HotInfoResponse.getResponse(requestData, body);
		case 1801:
			return F10Response.getResponse(requestData, body);
		case 1308:
		case 1310:
		case 1210:
			return MoreAccountInfoResponse.getResponse(requestData, body);
		case 1312:
		case 1304:
			return MoreAccountGalnoniaResponse.getResponse(requestData, body);
		case 1407:
		case 1410:
			return AllOrdersResponse.getResponse(requestData, body);
		case 1504:
		case 1505:
			return AllProductListResponse.getResponse(requestData, body);
		default:
			return Response.getResponse(requestData, body);
		}
	}
}
