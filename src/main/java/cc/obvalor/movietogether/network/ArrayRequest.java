/*
 * Sends a string as the body of a POST and parses the reply as a JSON object. create builds the
 * request, stores the listener and body, and passes it to NormalRequest.enqueue, which adds it to
 * the queue later on the main thread. auth sets the token and mobile that getHeaders reads when
 * Volley sends the request. A reply that fails to parse reaches the error listener as a
 * ParseError, and a parsed object reaches mListener.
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

public class ArrayRequest extends Request<JSONObject> {

	private Response.Listener<JSONObject> mListener;

	/**
	 * DefaultRetryPolicy adds timeout × multiplier on each retry, so a multiplier of 1 doubles the
	 * timeout: at most three attempts, of 20 s, 40 s and 80 s.
	 */
	private final int TIME_OUT = 20 * 1000;
	private final int MAX_RECONNECT = 2;
	private final float BACKOFF_MULTIPLIER = 1f;

	private String arrayData;
	private String token;
	private String mobile;

	private ArrayRequest(String url, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		setPoliy();
	}

	/**
	 * Handed to the queue once the caller has chained auth(), so its headers carry the token.
	 */
	public static ArrayRequest create(RequestQueue queue, String url, String arrayData, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		ArrayRequest request = new ArrayRequest(url, errorListener);
		request.mListener = listener;
		request.arrayData = arrayData;
		NormalRequest.enqueue(queue, request);
		return request;
	}

	private void setPoliy() {
		setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, MAX_RECONNECT, BACKOFF_MULTIPLIER));
	}

	public ArrayRequest auth(String token, String mobile) {
		this.token = token;
		this.mobile = mobile;
		return this;
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<>();
		// All other headers are replaced by this one; before auth is called both fields are null
		// and String.format gives "Token token=null, mobile=null".
		headers.put("Authorization", String.format("Token token=%s, mobile=%s", this.token, this.mobile));
		return headers;
	}

	public byte[] getPostBody() {
		return getBody();
	}

	/**
	 * Encoded with the platform default charset, which is UTF-8 on Android. No content type is
	 * set, so Volley sends its form-encoded default.
	 */
	public byte[] getBody() {
		return arrayData.getBytes();
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result;
		try {
			// parseCharset takes the charset from Content-Type and falls back to ISO-8859-1; a
			// body that is not a JSON object, such as a top-level array, fails in new JSONObject
			// and becomes a ParseError.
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
		mListener.onResponse(response);
	}

}
