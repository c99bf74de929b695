/*
 * Central table of endpoint URLs, each built by joining the scheme and HOST into URL_API_HOST and
 * then adding a path, plus static helpers that normalise a URL string and cut an object id or key
 * out of a path.
 */
package com.zallaTro.SuperGroundAttack.point.api;

import com.zallaTro.SuperGroundAttack.point.utils.StringUtils;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class URLs implements Serializable {

    private static final long serialVersionUID = -8953002523128596073L;

    // http://host/path?query#fragment
    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";

    public static final String HOST = "127.0.0.1:8090";
    public static final String URL_API_HOST = HTTP + HOST;

    private static final String URL_SPLITTER = "/";

    public static final String to_sign_in = URL_API_HOST + "/Integration.asmx/signin";

    public static final String article_list = URL_API_HOST + "/Integration.asmx/sharelist";

    public static final String article_details = URL_API_HOST + "/Integration.asmx/sharedetails";

    public static final String invite_url = URL_API_HOST + "/APK/SuperGroundAttack.apk";

    public static final String query_point = URL_API_HOST + "/Integration.asmx/getIntegral";

    public static final String check_sign_in = URL_API_HOST + "/Integration.asmx/signin";

    public static final String offerlist = URL_API_HOST + "/Integration.asmx/offerlist";

    public static final String checkshare = URL_API_HOST + "/Integration.asmx/checkshare";

    /**
     * Ends in an open shareId query value, so callers append the id directly, e.g. share_url +
     * "7".
     */
    public static final String share_url = URL_API_HOST + "/Integration.asmx/showshare?shareId=";

    public static final String addIntegral = URL_API_HOST + "/Integration.asmx/addintegral";

    public static final String consumeIntegral = URL_API_HOST + "/Integration.asmx/consumeintegral";

    public static final String getInviteIntegration = URL_API_HOST + "/Integration.asmx/getInviteIntegration";

    public static final String share_pic_url = URL_API_HOST + "/Pictures/logo.png";



    public URLs() {
    }

    public static final URLs parseURL(String http_url) {
        URLs urls = null;
        if (!StringUtils.isEmpty(http_url)) {
            // formatURL runs only on non-empty input.
            http_url = formatURL(http_url);
        }
        return urls;
    }

    private static final String parseObjId(String fullPath, String url_type) {
        String objId = "";
        // The id starts just after the first occurrence of url_type; if url_type is absent,
        // indexOf gives -1, so the cut falls at url_type.length() - 1.
        int start = fullPath.indexOf(url_type) + url_type.length();
        objId = fullPath.substring(start);
        // Keeps only the first path segment: "a/user/42/edit" with "user/" gives start 7, then
        // "42/edit", then "42".
        if (objId.contains(URL_SPLITTER)) { // 判断后面是否还有/
            String[] splits = objId.split(URL_SPLITTER);
            objId = splits[0];
        }

        return objId;
    }

    private static final String parseObjKey(String fullPath, String url_type) {
        String objId = "";
        // Decoding happens before the cut, so an encoded "%3F" becomes a real "?" and ends the
        // key.
        String decodeFullPath = URLDecoder.decode(fullPath);
        int start = decodeFullPath.indexOf(url_type)
                + url_type.length();
        objId = decodeFullPath.substring(start);
        // Splitting on the escaped "?" drops the query: "key/abc?x=1" with "key/" yields "abc".
        if (objId.contains("?")) { // 判断后面是否还有?
            String[] splits = objId.split("\\?");
            objId = splits[0];
        }

        return objId;
    }

    private static final String formatURL(String url) {
        if (!url.startsWith(HTTP) && !url.startsWith(HTTPS)) {
            url = HTTP + URLEncoder.encode(url);
        }

        return url;
    }
}
