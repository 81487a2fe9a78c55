/*
 * Sends a multipart POST whose body and content type both come from a MultipartBodyBuilder, and
 * parses the reply as a JSON object. create stores the listener and builder and passes the request
 * to NormalRequest.enqueue, so it reaches the queue later on the main thread. auth fills the token
 * and mobile that getHeaders formats into the Authorization header. Replies that are not a JSON
 * object reach the error listener as a ParseError.
 */
package cc.obvalor.movietogether.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MultipartDataRequest extends Request<JSONObject> {

	private Response.Listener<JSONObject> mListener;

	/**
	 * Retry settings: the first attempt waits 20000 ms, and each of up to 2 retries doubles the
	 * wait because the multiplier is 1, giving 20 s, 40 s and 80 s.
	 */
	private final int TIME_OUT = 20 * 1000;
	private final int MAX_RECONNECT = 2;
	private final float BACKOFF_MULTIPLIER = 1f;

	private MultipartBodyBuilder multipartBodyBuilder;
	private String token;
	private String mobile;

	private MultipartDataRequest(String url, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		setPoliy();
	}

	/**
	 * The only way to build one; it is queued once the caller has chained auth().
	 */
	public static MultipartDataRequest create(RequestQueue queue, String url, MultipartBodyBuilder multipartBodyBuilder, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		MultipartDataRequest request = new MultipartDataRequest(url, errorListener);
		request.mListener = listener;
		request.multipartBodyBuilder = multipartBodyBuilder;
		NormalRequest.enqueue(queue, request);
		return request;
	}

	public MultipartDataRequest auth(String token, String mobile) {
		this.token = token;
		this.mobile = mobile;
		return this;
	}

	private void setPoliy() {
		setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, MAX_RECONNECT, BACKOFF_MULTIPLIER));
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<>();
		// This is the only header sent; if auth was never called it reads "Token token=null,
		// mobile=null".
		headers.put("Authorization", String.format("Token token=%s, mobile=%s", this.token, this.mobile));
		return headers;
	}

	public String getPostBodyContentType() {
		return getBodyContentType();
	}

	public byte[] getPostBody() {
		return getBody();
	}

	/**
	 * Volley sends this as the Content-Type header, so it comes from the same builder that
	 * produces the body.
	 */
	@Override
	public String getBodyContentType() {
		return multipartBodyBuilder.getContentType();
	}

	/**
	 * Read from the builder each time Volley asks for the body; a null builder passed to create
	 * throws NullPointerException here.
	 */
	public byte[] getBody() {
		return multipartBodyBuilder.getContent();
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result;
		try {
			// The charset comes from the Content-Type header, or ISO-8859-1 without one; text that
			// is not a JSON object becomes a ParseError.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			result = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// mListener is the wrapper passed to create, so a parsed reply goes through it to the
		// caller.
		mListener.onResponse(response);
	}


}
