/*
 * Builds authorized Volley requests whose JSON replies are unwrapped from a server envelope before
 * they reach the caller. The factories (post, put, get, delete, postArray) build a NormalRequest,
 * RawDataRequest, ArrayRequest or MultipartDataRequest and queue it through enqueue, which defers
 * queue.add to the main thread so an auth call chained on the result takes effect first. Each
 * reply is first parsed into a JSONObject, then data or data2Array reads its "status": on success
 * the "data" value goes to the caller's listener, otherwise the server's "code" goes to the error
 * listener, and a 401 also broadcasts a message to BaseActivity. Volley errors reach the error
 * listener as an HTTP status string, or null when there was no HTTP reply.
 */
package cc.obvalor.movietogether.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cc.obvalor.movietogether.BaseActivity;
import cc.obvalor.movietogether.utils.ToastUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NormalRequest extends Request<JSONObject> {

	private Response.Listener<JSONObject> mListener;
	/**
	 * Form parameters for post and put; get and delete pass null.
	 */
	private Map<String, String> mMap;

	/**
	 * setPoliy stores these values: 20000 ms, 2 retries, multiplier 1.
	 */
	private final int TIME_OUT = 20 * 1000;
	private final int MAX_RECONNECT = 2;
	private final float BACKOFF_MULTIPLIER = 1f;

	private String token;
	private String mobile;

	/**
	 * Returns a JSONObject on success and the server's code String otherwise, so callers dispatch
	 * with instanceof. A missing "status" or "code" throws JSONException; getString coerces
	 * numbers, so a numeric code 401 also matches "401".
	 */
	private static Object data(JSONObject response) throws JSONException {
		Object result;
		if (response.getString("status").equals("success")) {
			// isNull is also true for a missing key, so {"status":"success"} yields an empty
			// object; a "data" that is not an object throws JSONException.
			result = response.isNull("data") ? new JSONObject() : response.getJSONObject("data");
		} else {
			String code = response.getString("code");
			if (code.equals("401")) {
				// unauthorized: tell the activities to log out
				Message msg = new Message();
				msg.what = 109;
				BaseActivity.broadcast(msg);
			}
			// The code is still returned after the broadcast, so on a 401 the error listener also
			// receives "401".
			result = code;
		}
		return result;
	}

	/**
	 * The same envelope as data, but a success carries a JSONArray, with an empty array when
	 * "data" is null or missing.
	 */
	private static Object data2Array(JSONObject response) throws JSONException {
		Object result;
		if (response.getString("status").equals("success")) {
			result = response.isNull("data") ? new JSONArray() : response.getJSONArray("data");
		} else {
			String code = response.getString("code");
			if (code.equals("401")) {
				// unauthorized: tell the activities to log out
				Message msg = new Message();
				msg.what = 109;
				BaseActivity.broadcast(msg);
			}
			result = code;
		}
		return result;
	}

	/**
	 * Form POST of map: the reply's data object goes to listener and a failure code goes to
	 * errorListener.
	 */
	public static NormalRequest post(RequestQueue queue, String url, Map<String, String> map, final NormalListener listener, final NormalErrorListener errorListener) {
		NormalRequest normalRequest = new NormalRequest(Request.Method.POST, url, listener, errorListener, map);
		enqueue(queue, normalRequest);
		return normalRequest;
	}

	public static NormalRequest put(RequestQueue queue, String url, Map<String, String> map, final NormalListener listener, final NormalErrorListener errorListener) {
		NormalRequest normalRequest = new NormalRequest(Method.PUT, url, listener, errorListener, map);
		enqueue(queue, normalRequest);
		return normalRequest;
	}

	/**
	 * Overload of post for a raw byte body, sent as a RawDataRequest and unwrapped here with data,
	 * as in the NormalListener constructor.
	 */
	public static RawDataRequest post(RequestQueue queue, final String url, byte[] rawData, final NormalListener listener, final NormalErrorListener errorListener) {

		return RawDataRequest.create(queue, url, rawData, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				// The try also covers the caller's listener, so a JSONException it throws shows a
				// toast with the URL and then calls errorListener with null as well.
				try {
					Log.e("__request__", url + "\n" + response.toString());
					Object data = data(response);
					if (data instanceof JSONObject) {
						listener.onResponse((JSONObject) data);
					} else {
						errorListener.onErrorResponse((String) data);
					}
				} catch (Exception e) {
					if (e.getMessage() != null) {
						Log.e("__request__", e.getMessage());
					}
					e.printStackTrace();
					ToastUtils.show("数据解析错误:\n" + url);
					errorListener.onErrorResponse(null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// null means no HTTP reply arrived, for example on a timeout or with no
				// connection; otherwise errorListener gets the status, so 500 gives "500".
				errorListener.onErrorResponse(error.networkResponse == null ? null : String.valueOf(error.networkResponse.statusCode));
			}
		});
	}

	/**
	 * Posts arrayData as a plain string body through ArrayRequest, with the same unwrapping and
	 * error mapping as the raw-data post.
	 */
	public static ArrayRequest postArray(RequestQueue queue, final String url, String arrayData, final NormalListener listener, final NormalErrorListener errorListener) {

		return ArrayRequest.create(queue, url, arrayData, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				try {
					Log.e("__request__", url + "\n" + response.toString());
					Object data = data(response);
					if (data instanceof JSONObject) {
						listener.onResponse((JSONObject) data);
					} else {
						errorListener.onErrorResponse((String) data);
					}
				} catch (Exception e) {
					if (e.getMessage() != null) {
						Log.e("__request__", e.getMessage());
					}
					e.printStackTrace();
					ToastUtils.show("数据解析错误:\n" + url);
					errorListener.onErrorResponse(null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				errorListener.onErrorResponse(error.networkResponse == null ? null : String.valueOf(error.networkResponse.statusCode));
			}
		});
	}

	public static MultipartDataRequest post(RequestQueue queue, final String url, MultipartBodyBuilder multipartBodyBuilder, final NormalListener listener, final NormalErrorListener errorListener) {

		// Same as the raw-data post, except that the body and content type come from
		// multipartBodyBuilder.
		return MultipartDataRequest.create(queue, url, multipartBodyBuilder, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				try {
					Log.e("__request__", url + "\n" + response.toString());
					Object data = data(response);
					if (data instanceof JSONObject) {
						listener.onResponse((JSONObject) data);
					} else {
						errorListener.onErrorResponse((String) data);
					}
				} catch (Exception e) {
					if (e.getMessage() != null) {
						Log.e("__request__", e.getMessage());
					}
					ToastUtils.show("数据解析错误:\n" + url);
					errorListener.onErrorResponse(null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				errorListener.onErrorResponse(error.networkResponse == null ? null : String.valueOf(error.networkResponse.statusCode));
			}
		});
	}

	/**
	 * GET with no parameters; the overload is chosen by listener type, and this one expects "data"
	 * to be an object.
	 */
	public static NormalRequest get(RequestQueue queue, String url, final NormalListener listener, final NormalErrorListener errorListener) {
		NormalRequest normalRequest = new NormalRequest(Method.GET, url, listener, errorListener, null);
		enqueue(queue, normalRequest);
		return normalRequest;
	}

	/**
	 * This variant goes to the NormalArrayListener constructor, which unwraps "data" with
	 * data2Array.
	 */
	public static NormalRequest get(RequestQueue queue, String url, final NormalArrayListener listener, final NormalErrorListener errorListener) {

		NormalRequest normalRequest = new NormalRequest(Method.GET, url, listener, errorListener, null);
		enqueue(queue, normalRequest);
		return normalRequest;
	}

	public static NormalRequest delete(RequestQueue queue, String url, final NormalListener listener, final NormalErrorListener errorListener) {
		NormalRequest normalRequest = new NormalRequest(Method.DELETE, url, listener, errorListener, null);
		enqueue(queue, normalRequest);
		return normalRequest;
	}

	/**
	 * Both constructors wrap the caller's listeners: Volley errors become an HTTP status string or
	 * null, and parsed replies pass through the envelope unwrapping before they reach listener.
	 */
	private NormalRequest(int method, String url, final NormalArrayListener listener, final NormalErrorListener errorListener, Map<String, String> map) {

		super(method, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				errorListener.onErrorResponse(error.networkResponse == null ? null : String.valueOf(error.networkResponse.statusCode));
			}
		});

		this.mListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				try {
					Log.e("__request__", url + "\n" + response.toString());
					Object data = data2Array(response);
					if (data instanceof JSONArray) {
						listener.onResponse((JSONArray) data);
					} else {
						errorListener.onErrorResponse((String) data);
					}
				} catch (Exception e) {
					if (e.getMessage() != null) {
						Log.e("__request__", e.getMessage());
					}
					ToastUtils.show("数据解析错误:\n" + url);
					errorListener.onErrorResponse(null);
				}
			}
		};
		this.mMap = map;

		setPoliy();
	}

	/**
	 * Only JSONException is caught here, so other exceptions thrown by the listener are not
	 * caught, and no toast is shown.
	 */
	private NormalRequest(int method, String url, final NormalListener listener, final NormalErrorListener errorListener, Map<String, String> map) {

		super(method, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				errorListener.onErrorResponse(error.networkResponse == null ? null : String.valueOf(error.networkResponse.statusCode));
			}
		});

		this.mListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				try {
					Log.e("__request__", url + "\n" + response.toString());
					Object data = data(response);
					if (data instanceof JSONObject) {
						listener.onResponse((JSONObject) data);
					} else {
						errorListener.onErrorResponse((String) data);
					}
					// Runs after the listener returns without throwing, so in that case the reply
					// is logged a second time.
					Log.e("------", "\n" + response.toString());
				} catch (JSONException e) {
					if (e.getMessage() != null) {
						Log.e("__request__", e.getMessage());
					}
					Log.e("------", e.toString());
					errorListener.onErrorResponse(null);
				}
			}
		};
		this.mMap = map;

		setPoliy();
	}

	/**
	 * Volley encodes a form body from this only when the map is non-null and non-empty, so get and
	 * delete send none.
	 */
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {

		return mMap;
	}

	private void setPoliy() {
		setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, MAX_RECONNECT, BACKOFF_MULTIPLIER));
	}

	/**
	 * Callers chain auth() on the request a factory returns, so the request reaches the queue only
	 * after the calling code on the main thread has run, never before its token is set.
	 */
	static void enqueue(final RequestQueue queue, final Request<?> request) {
		// queue.add runs on the main thread in a later message, whichever thread called the
		// factory.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				queue.add(request);
			}
		});
	}

	public NormalRequest auth(String token, String mobile) {
		this.token = token;
		this.mobile = mobile;
		return this;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result;
		try {
			// The charset comes from Content-Type, or ISO-8859-1 without one; a reply that is not
			// a JSON object becomes a ParseError and goes to the Volley error listener, which
			// passes the status or null on to the caller.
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

	/**
	 * Receives the "data" object of a successful reply; a JSONException it throws is caught by the
	 * wrapping listener.
	 */
	public interface NormalListener {
		public void onResponse(JSONObject response) throws JSONException;
	}

	/**
	 * Receives the "data" array, or an empty array when the reply carries none.
	 */
	public interface NormalArrayListener {
		public void onResponse(JSONArray response) throws JSONException;
	}

	/**
	 * responseCode is the server's "code" from a failed envelope, an HTTP status from a Volley
	 * error, or null when no reply arrived or handling it failed.
	 */
	public interface NormalErrorListener {
		public void onErrorResponse(String responseCode);
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<>();
		// Only this header is sent; without auth it reads "Token token=null, mobile=null".
		headers.put("Authorization", String.format("Token token=%s, mobile=%s", this.token, this.mobile));
		return headers;
	}

	/**
	 * One per request, so its count of retries runs out: 1 retry. Volley still takes each
	 * attempt's timeout from the setPoliy value.
	 */
	private final RetryPolicy retryPolicy = new DefaultRetryPolicy(300 * 20, 1, 1);

	/**
	 * Returns the field above (300 × 20 = 6000 ms, 1 retry, multiplier 1) rather than the policy
	 * setPoliy stored through setRetryPolicy.
	 */
	@Override
	public RetryPolicy getRetryPolicy() {
		return retryPolicy;
	}
}
