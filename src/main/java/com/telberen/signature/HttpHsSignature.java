/*
 * Collects the parts of an HTTP request and signs them with an HMAC over a newline-separated text.
 * Setters fill the shared fields. setUri and setUriQuery also rewrite the stored URI so its query
 * pairs are percent-encoded and sorted by name, while setDate and setDateString keep a Date and
 * its GMT text in step. sign() builds an x-hs header block and signs it with HMAC-SHA1, and
 * signSaas() builds an x-pcs block and signs it with HMAC-SHA256. Both read the fields only at
 * call time, so every setter must run before signing.
 */
package com.telberen.signature;

import com.telberen.utils.Base64;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HttpHsSignature
 */
public class HttpHsSignature {

    private String mUsername;
    /**
     * Starts null. signSaas adds the session-id line only when this is non-null, so an empty
     * string still adds a line with an empty value.
     */
    private String mSessionId = null;
    /**
     * Optional parts default to "" so that sign() can test length() and leave them out when empty.
     */
    private String mClientUaInfo = "";//客户端信息
    /**
     * mContentMd5, mNonceCode, mUsername, mMethod, mUri and mVersion start null; if any is unset
     * when signing, string concatenation signs the literal text "null".
     */
    private String mContentMd5;
    private String mContentType = "";//内容类型
    private Date mDate;//日期
    private String mDateString;
    private String mMethod;//请求方式GET/POST
    private String mNonceCode;//随机字符串
    private String mSvnRev = "";//svn版本号
    private String mUri;//请求URI
    private String mVersion;//接口版本号
    private String mOldvAppid = "";
    private String mOldvProject = "";
    /**
     * Stored and returned only; neither signing method reads it.
     */
    private String mRequestId = "";

    /**
     * 编码查询参数并按参数名排序
     */
    private void formatUri() {

        // A URI without '?' is left as it is. For example, "/p?b=2&a=x y" becomes
        // "/p?a=x%20y&b=2": names and values are encoded, names sorted, and the query rebuilt.
        int pos = mUri.indexOf("?");
        if (pos < 0)
            return;

        String path = mUri.substring(0, pos);
        String query = mUri.substring(pos + 1);

        List<String> list = new ArrayList<String>();
        Map<String, String> map = new HashMap<String, String>();

        String[] param = query.split("&");
        for (pos = 0; pos < param.length; pos++) {

            // A pair without a value, such as "k" or "k=", has no args[1]; the exception is caught
            // and that pair is left out.
            String[] args = param[pos].split("=");
            try {
                // URLEncoder writes a space as '+' and a literal '+' as %2B, so this replace
                // changes only spaces, turning them into %20.
                String key = URLEncoder.encode(args[0], "UTF-8").replace("+", "%20");
                String value = URLEncoder.encode(args[1], "UTF-8").replace("+", "%20");
                list.add(key);
                // A repeated name goes into the list twice, but the map keeps only its last value,
                // so the rebuilt query repeats that name with the last value.
                map.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Sorts the encoded names in String order by character code, so uppercase names come
        // before lowercase ones.
        Collections.sort(list);

        // Rebuilds the URI from the bare path: the first pair gets '?' and each later pair gets
        // '&'.
        mUri = path;
        for (pos = 0; pos < list.size(); pos++) {

            if (pos == 0)
                mUri += "?";
            else
                mUri += "&";

            String key = list.get(pos);
            String value = map.get(key);

            mUri += key + "=" + value;
        }
    }

    /**
     * 生成散列消息摘要
     *
     * @param encodeText 需要进行散列的字串
     * @param secret     密钥
     */
    private static String hmacSHA1Base64(String encodeText, String secret) throws Exception {

        // getBytes() without a charset uses the platform default, so a non-ASCII secret or text
        // can produce different MACs under different default encodings.
        SecretKeySpec key = new SecretKeySpec(secret.getBytes(), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(key);

        byte[] data = mac.doFinal(encodeText.getBytes());

        // The 20-byte HMAC-SHA1 result goes through the project's Base64 helper and is returned as
        // text.
        return new String(Base64.encode(data));
    }

    /**
     * 生成散列消息摘要
     *
     * @param encodeText 需要进行散列的字串
     * @param secret     密钥
     */
    private static String hmacSHA256Base64(String encodeText, String secret) throws Exception {

        SecretKeySpec key = new SecretKeySpec(secret.getBytes(), "HmacSHA256");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(key);

        byte[] data = mac.doFinal(encodeText.getBytes());

        // Works like hmacSHA1Base64, but the MAC is the 32-byte HMAC-SHA256 result.
        return new String(Base64.encode(data));
    }

    /**
     * 主函数
     */
    public static void main(String[] args) {

        HttpHsSignature sig = new HttpHsSignature();
        // Runs the self-test on a separate instance, then prints the HMAC-SHA1 of a fixed text and
        // key.
        sig.test();

        try {
            System.out.println(hmacSHA1Base64("hello world", "secret"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getClientUaInfo() {
        return mClientUaInfo;
    }

    public String getContentMd5() {
        return mContentMd5;
    }

    public String getContentType() {
        return mContentType;
    }

    public Date getDate() {
        return mDate;
    }

    public String getDateString() {
        return mDateString;
    }

    public String getMethod() {
        return mMethod;
    }

    public String getNonceCode() {
        return mNonceCode;
    }

    public String getOldvAppid() {
        return mOldvAppid;
    }

    public String getOldvProject() {
        return mOldvProject;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getSvnRev() {
        return mSvnRev;
    }

    public String getUri() {
        return mUri;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getVersion() {
        return mVersion;
    }

    //------------------------------------------------------------------------------

    public void setClientUaInfo(String clientUaInfo) {
        this.mClientUaInfo = clientUaInfo;
    }

    public void setContentMd5(String contentMd5) {
        this.mContentMd5 = contentMd5;
    }

    public void setContentType(String contentType) {
        this.mContentType = contentType;
    }

    /**
     * 设置时间
     */
    public void setDate(Date date) {

        mDate = date;

        // Renders the time in GMT with a literal Z; for example, the epoch instant becomes
        // "1970-01-01T00:00:00Z". Both signing methods use this text, not the Date.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));

        mDateString = dateFormatter.format(mDate);
    }

    /**
     * 设置时间字符串
     */
    public void setDateString(String dateString) {

        mDateString = dateString;

        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));

        try {
            // The given text stays in mDateString even when parsing fails; in that case mDate
            // becomes null, and signing still uses the raw string.
            mDate = dateFormatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            mDate = null;
        }
    }

    public void setMethod(String method) {
        this.mMethod = method;
    }

    public void setNonceCode(String nonceCode) {
        this.mNonceCode = nonceCode;
    }

    public void setOldvAppid(String oldvAppid) {
        this.mOldvAppid = oldvAppid;
    }

    public void setOldvProject(String oldvProject) {
        this.mOldvProject = oldvProject;
    }

    public void setRequestId(String requestId) {
        this.mRequestId = requestId;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    public void setSvnRev(String svnRev) {
        this.mSvnRev = svnRev;
    }

    /**
     * 设置URI
     */
    public void setUri(String uri) {

        mUri = uri;
        // The whole URI, query included, is normalised at once by formatUri.
        formatUri();
    }

    public void setUriPath(String path) {
        // Stores the path as given, with no encoding or sorting, ready for setUriQuery to append a
        // query.
        mUri = path;
    }

    /**
     * 设置URL查询字串
     */
    public void setUriQuery(String query) {

        if (query != null && query.length() > 0) {
            // mUri must be set first, normally by setUriPath; the appended query is then encoded
            // and sorted. A null or empty query leaves the URI unchanged.
            mUri += "?" + query;
            formatUri();
        }
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    //------------------------------------------------------------------------------

    /**
     * 获取签名
     */
    public String sign(String secret) throws Exception {

        if (secret.length() == 0)
            return "";//密钥为空时返回空串

        // Every line ends in '\n', the last one included, and the header names run in alphabetical
        // order; changing the order, spacing or case changes the signature.
        String stringToSign = mMethod + "\n";

        stringToSign += mUri + "\n";
        stringToSign += "x-hs-apiver:" + mVersion + "\n";

        // Optional headers are left out entirely when empty; with no app id, for example, the
        // apiver line is followed directly by client-ua or contentmd5.
        if (mOldvAppid.length() > 0)
            stringToSign += "x-hs-appid:" + mOldvAppid + "\n";

        if (mClientUaInfo.length() > 0)
            stringToSign += "x-hs-client-ua:" + mClientUaInfo + "\n";

        stringToSign += "x-hs-contentmd5:" + mContentMd5 + "\n";
        stringToSign += "x-hs-date:" + mDateString + "\n";
        stringToSign += "x-hs-nonce:" + mNonceCode + "\n";

        if (mOldvProject.length() > 0)
            stringToSign += "x-hs-project:" + mOldvProject + "\n";

        stringToSign += "x-hs-username:" + mUsername + "\n";

        return hmacSHA1Base64(stringToSign, secret);
    }

    public String signSaas(String secret) throws Exception {

        if (secret.length() == 0)
            return "";

        String stringToSign = mMethod + "\n";

        stringToSign += mUri + "\n";
        // The content MD5 and content type go in as bare lines with no header name; the default
        // content type of "" gives an empty line.
        stringToSign += mContentMd5 + "\n";
        stringToSign += mContentType + "\n";
        // The apiver value here comes from mSvnRev, not mVersion, and client-ua is always written,
        // even when it is empty.
        stringToSign += "x-pcs-apiver:" + mSvnRev + "\n";
        stringToSign += "x-pcs-client-ua:" + mClientUaInfo + "\n";
        stringToSign += "x-pcs-date:" + mDateString + "\n";
        stringToSign += "x-pcs-nonce:" + mNonceCode + "\n";

        if (mSessionId != null) {
            stringToSign += "x-pcs-session-id:" + mSessionId + "\n";
        }

        stringToSign += "x-pcs-username:" + mUsername + "\n";

        // Uses HMAC-SHA256 where sign() uses HMAC-SHA1.
        return hmacSHA256Base64(stringToSign, secret);
    }

    /**
     * 签名自测
     */
    public void test() {

        System.out.println("HttpHsSignature Test:");

        // Works on a fresh instance and leaves this object untouched; the sample query's names are
        // re-sorted to a, ccc, z.
        HttpHsSignature sig = new HttpHsSignature();

        sig.setMethod("POST");
        sig.setUri("/test/xxx?z=123&ccc=ha ha&a=你好");
        sig.setVersion("1.0");
        sig.setDate(new Date());
        sig.setContentMd5("1234567890ABCDEF1234567890ABCDEF");
        sig.setUsername("shuaige");

        try {
            // The signature is computed but neither printed nor returned, so the test shows only
            // whether signing throws.
            sig.sign("123456");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
