/*
 * Static calls that each send one request to the point server and return the parsed result object.
 * Each networkRequest method builds a new HTTPRequestor from the AppContext and one URLs constant,
 * adds its parameters with with(), and lets to() parse the response into the given result class.
 * When USING_NO_NETWORK_DEBUG_MODEL is true, the result comes from that class's parseTest_2
 * instead, and no request is made. Callers only ever see AppException: IO errors from parseTest_2
 * become io errors, other exceptions become network errors, and AppExceptions pass through
 * unchanged.
 */
package com.zallaTro.SuperGroundAttack.point.api;

import android.graphics.Bitmap;

import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.point.AppException;
import com.zallaTro.SuperGroundAttack.point.bean.result.CheckSigninReqResult;
import com.zallaTro.SuperGroundAttack.point.bean.result.GetInvitePointReqResult;
import com.zallaTro.SuperGroundAttack.point.bean.result.GetPointReqResult;
import com.zallaTro.SuperGroundAttack.point.bean.result.OfferBriefListReqResult;
import com.zallaTro.SuperGroundAttack.point.bean.result.ShareBriefListReqResult;
import com.zallaTro.SuperGroundAttack.point.bean.result.ShareCheckReqResult;
import com.zallaTro.SuperGroundAttack.point.bean.result.ShareDetailsReqResult;
import com.zallaTro.SuperGroundAttack.point.utils.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * API客户端接口：用于访问网络数据
 */
public class ApiClient {

	/**
	 * Every networkRequest method reads this flag to choose between parseTest_2 and a real
	 * request; because it is a non-final static, it applies to all calls in the process.
	 */
	private static boolean USING_NO_NETWORK_DEBUG_MODEL = false;
	/**
	 * Cached cookie string; getCookie fills it from the stored "cookie" property when it is null
	 * or empty.
	 */
	private static String appCookie;
	private static String private_token;
	/**
	 * Shared Jackson mapper that ignores JSON fields with no matching property in the target class
	 * instead of failing the parse.
	 */
	public static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	
	/**
	 * Emptying the cache makes the next getCookie call read the stored property again.
	 */
	public static void cleanCookie() {
		appCookie = "";
	}
	
	private static String getCookie(AppContext appContext) {
		if(appCookie == null || appCookie == "") {
			appCookie = appContext.getProperty("cookie");
		}
		return appCookie;
	}
	
	private static HTTPRequestor getHttpRequestor() {
		return new HTTPRequestor();
	}

	
	/**
	 * Fetches an image with no AppContext, passing null and (byte) 0 to init, where the
	 * networkRequest methods pass their AppContext and (byte) 1.
	 */
	public static Bitmap getNetBitmap(String url) throws AppException {	
		return getHttpRequestor().init(null, (byte) 0, url).getNetBitmap();	
	}
	
	/**
	 * make the URL with parameters
	 */
	private static String makeURL(String p_url, Map<String, Object> params) {
		// Builds the query string: values that are empty or that print as "null" are skipped, and
		// each kept value is URL-encoded as UTF-8. For p_url "h/a" and params {x=1, y=null}, the
		// builder becomes "h/a?&x=1" and the final replace gives "h/a?x=1"; if p_url is already
		// "h/a?k=v", the result is "h/a?k=v&x=1".
		StringBuilder url = new StringBuilder(p_url);
		// With an empty map, p_url is returned unchanged and no '?' is added.
		if (params.size() != 0) {
			if(url.indexOf("?")<0)
				url.append('?');
			for (String name : params.keySet()) {
				// String.valueOf turns a null map value into the text "null", which is why the
				// next check also rejects that text.
				String value = String.valueOf(params.get(name));
				if(value != null && !StringUtils.isEmpty(value) && !value.equalsIgnoreCase("null")) {
					url.append('&');
					url.append(name);
					url.append('=');
					try {
						url.append(URLEncoder.encode(String.valueOf(params.get(name)), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			// Every pair is written with a leading '&', so the first pair after a newly added '?'
			// leaves "?&", which is removed here; if every value was skipped, the URL ends in a
			// bare '?'.
			p_url = url.toString().replace("?&", "?");
		}
		return p_url;
	}

	/**
	 * check whether the user has signed in
	 */
	public static CheckSigninReqResult networkRequestCheckSignIn(AppContext appContext, int userId, String token) 
			throws AppException {
		CheckSigninReqResult result = null;
		try {
			
			// This branch skips the network and uses the result of parseTest_2; its IOException is
			// wrapped as an io AppException, which the outer catch rethrows unchanged.
			if(USING_NO_NETWORK_DEBUG_MODEL) {
				 try {
					 result = CheckSigninReqResult.parseTest_2();
				} catch (IOException e) {
					throw AppException.io(e);
				}
			} else {
				// Parameters are attached in call order through with(), and to() parses the
				// response into CheckSigninReqResult.
				result = new HTTPRequestor().init(appContext, (byte) 1, URLs.check_sign_in)
						.with("token", token).with("userId", userId).with("model", "checksignin").to(CheckSigninReqResult.class);	
			}
			
		}
		catch (Exception e) {
			// An AppException thrown inside the try, including one from the parseTest_2 branch,
			// keeps its kind; anything else, such as a runtime error during the request, is
			// reported as a network error.
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
		return result;
	}

	/**
	 * request to signin&get point
	 */
	public static GetPointReqResult networkRequestToSignIn(AppContext appContext, int userId, String token) 
			throws AppException {
		GetPointReqResult result = null;
		try {
			
			if(USING_NO_NETWORK_DEBUG_MODEL) {
				 try {
					 result = GetPointReqResult.parseTest_2();
				} catch (IOException e) {
					throw AppException.io(e);
				}
			} else {
				// Follows the same pattern as the sign-in check, but sends model "signin" to
				// URLs.to_sign_in and parses a GetPointReqResult.
				result = new HTTPRequestor().init(appContext, (byte) 1, URLs.to_sign_in)
						.with("token", token).with("userId", userId).with("model", "signin").to(GetPointReqResult.class);	
			}
			
		}
		catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
		return result;
	}
	
	/**
	 * request to get point 
	 */
	public static GetPointReqResult networkRequestQueryPoint(AppContext appContext, int userId, String token) 
			throws AppException {
		GetPointReqResult result = null;
		try {
			
			if(USING_NO_NETWORK_DEBUG_MODEL) {
				 try {
					 result = GetPointReqResult.parseTest_2();
				} catch (IOException e) {
					throw AppException.io(e);
				}
			} else {
				// Unlike the two sign-in calls, this one sends no model parameter.
				result = new HTTPRequestor().init(appContext, (byte) 1, URLs.query_point)
						.with("userId", userId).with("token", token).to(GetPointReqResult.class);	
			}
			
		}
		catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
		return result;
	}
	
	/**
	 * request to add point
	 */
	public static GetPointReqResult networkRequestAddPoint(AppContext appContext, int userId, String token, int type,
			int relatedId, int integral) 
			throws AppException {
		GetPointReqResult result = null;
		try {
			
			if(USING_NO_NETWORK_DEBUG_MODEL) {
				 try {
					 result = GetPointReqResult.parseTest_2();
				} catch (IOException e) {
					throw AppException.io(e);
				}
			} else {
				// type, relatedId and integral are sent exactly as given; nothing here checks
				// their range or sign.
				result = new HTTPRequestor().init(appContext, (byte) 1, URLs.addIntegral)
						.with("userId", userId).with("token", token).with("type", type).with("relatedId", relatedId)
						.with("integral", integral).to(GetPointReqResult.class);	
			}
			
		}
		catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
		return result;
	}
	
	/**
	 * request to cash
	 */
	public static GetPointReqResult networkRequestConsumePoint(AppContext appContext, int userId, String token,
			String cashAccount, int integral) 
			throws AppException {
		GetPointReqResult result = null;
		try {
			
			if(USING_NO_NETWORK_DEBUG_MODEL) {
				 try {
					 result = GetPointReqResult.parseTest_2();
				} catch (IOException e) {
					throw AppException.io(e);
				}
			} else {
				// Sends the cash account and the integral amount, together with the user id and
				// token, to URLs.consumeIntegral.
				result = new HTTPRequestor().init(appContext, (byte) 1, URLs.consumeIntegral)
						.with("userId", userId).with("token", token).with("cashAccount", cashAccount)
						.with("integral", integral).to(GetPointReqResult.class);	
			}
			
		}
		catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
		return result;
	}
	
	/**
	 * request to get share brief
	 */
	public static ShareBriefListReqResult networkRequestShareList(AppContext appContext, int userId,
			int pageNo, int pageSize) throws AppException {
		ShareBriefListReqResult result = null;
		try {
			
			if(USING_NO_NETWORK_DEBUG_MODEL) {
				 try {
					 result = ShareBriefListReqResult.parseTest_2();
				} catch (IOException e) {
					throw AppException.io(e);
				}
			} else {
				// Paging is left to the server: pageNo and pageSize are forwarded as given, and no
				// token is sent with this list request.
				result = new HTTPRequestor().init(appContext, (byte) 1, URLs.article_list)
						.with("userId", userId).with("pageNo", pageNo).with("pageSize", pageSize)
						.to(ShareBriefListReqResult.class);	
			}
			
		}
		catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
		return result;
	}
	
	/**
	 * request to get check shared
	 */
	public static ShareCheckReqResult networkRequestCheckShared(AppContext appContext, int userId,
			int shareId) throws AppException {
		ShareCheckReqResult result = null;
		try {
			
			if(USING_NO_NETWORK_DEBUG_MODEL) {
				 try {
					 result = ShareCheckReqResult.parseTest_2();
				} catch (IOException e) {
					throw AppException.io(e);
				}
			} else {
				// Only userId and shareId are sent; the ShareCheckReqResult carries the server's
				// answer for that pair.
				result = new HTTPRequestor().init(appContext, (byte) 1, URLs.checkshare)
						.with("userId", userId).with("shareId", shareId)
						.to(ShareCheckReqResult.class);	
			}
			
		}
		catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
		return result;
	}
	
	/**
	 * request to get share details
	 */
	public static ShareDetailsReqResult networkRequestShareDetails(AppContext appContext,
			int shareId) throws AppException {
		ShareDetailsReqResult result = null;
		try {
			
			if(USING_NO_NETWORK_DEBUG_MODEL) {
				 try {
					 result = ShareDetailsReqResult.parseTest_2();
				} catch (IOException e) {
					throw AppException.io(e);
				}
			} else {
				// Needs only the share id; no user or token parameter is added.
				result = new HTTPRequestor().init(appContext, (byte) 1, URLs.article_details)
						.with("shareId", shareId)
						.to(ShareDetailsReqResult.class);	
			}
			
		}
		catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
		return result;
	}
	
	/**
	 * request to get offers
	 */
	public static OfferBriefListReqResult networkRequestOfferList(AppContext appContext) throws AppException {
		OfferBriefListReqResult result = null;
		try {
			
			if(USING_NO_NETWORK_DEBUG_MODEL) {
				 try {
					 result = OfferBriefListReqResult.parseTest_2();
				} catch (IOException e) {
					throw AppException.io(e);
				}
			} else {
				// No with() parameters are attached, so the request carries only what init sets
				// up.
				result = new HTTPRequestor().init(appContext, (byte) 1, URLs.offerlist)
						.to(OfferBriefListReqResult.class);	
			}
			
		}
		catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
		return result;
	}
	
	/**
	 * request to get invite points
	 */
	public static GetInvitePointReqResult networkRequestInvitePoint(AppContext appContext) throws AppException {
		GetInvitePointReqResult result = null;
		try {
			
			if(USING_NO_NETWORK_DEBUG_MODEL) {
				 try {
					 result = GetInvitePointReqResult.parseTest_2();
				} catch (IOException e) {
					throw AppException.io(e);
				}
			} else {
				// Like the offer list, this call attaches no with() parameters before parsing a
				// GetInvitePointReqResult.
				result = new HTTPRequestor().init(appContext, (byte) 1, URLs.getInviteIntegration)
						.to(GetInvitePointReqResult.class);	
			}
			
		}
		catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
		return result;
	}
	
}
