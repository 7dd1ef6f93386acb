/*
 * Builds, signs, serializes and encrypts request parameters. buildCommonParams collects device and
 * app fields into a static cache, and buildSignedParams merges those fields into the caller's
 * params. signAndSerialize and buildEncodedQuery then add an MD5 sign from signParams and
 * serialize to JSON. For queries, the JSON is also encrypted through CryptUtil and URL-encoded.
 * The cached map and the CryptUtil instance are static and shared by every caller.
 */
package app.util;

import android.os.Build;
import android.text.TextUtils;

import com.common.util.CryptUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * ParamSigner类用于构建和签名请求参数。
 * 它提供了一系列方法来生成请求所需的通用参数、对参数进行加密和解密、签名以及序列化等操作。
 */
public class ParamSigner {
    private static ParamSigner instance;
    /**
     * Created together with the singleton in getInstance, so it is set whenever an instance
     * exists.
     */
    private static CryptUtil cryptUtil;
    /**
     * The cache itself is returned, not a copy, so entries that callers add, such as sign, stay in
     * it. Only launcher is refreshed on later calls.
     */
    private static Map<String, String> paramCache;

    private ParamSigner() {
        Logger.getInstance();
    }

    /**
     * 构建通用请求参数。
     * 包括设备信息、应用版本信息等，以及客户端类型。
     *
     * @return 包含通用参数的映射表。
     */
    public static Map<String, String> buildCommonParams() {
        // A non-empty cache is reused with only launcher refreshed, so device and version fields
        // are read once per process.
        if (paramCache != null && paramCache.size() > 0) {
            paramCache.put("launcher", DeviceInfo.launcher);
            return paramCache;
        } else {
            paramCache = new HashMap<>();
            paramCache.put("brand", Build.BRAND);
            paramCache.put("system", Build.VERSION.RELEASE);
            paramCache.put("model", Build.MODEL);
            paramCache.put("launcher", DeviceInfo.launcher);
            paramCache.put("launches", LaunchCounter.count());
            paramCache.put("serial", DeviceInfo.serial());
            paramCache.put("mac", DeviceInfo.mac());
            paramCache.put("wifimac", DeviceInfo.wifiMac());
            paramCache.put("versioncode", DeviceInfo.versionCode());
            paramCache.put("versionname", DeviceInfo.versionName());
            paramCache.put("pkgname", DeviceInfo.packageName());
            paramCache.put("clienttype", "1");
            return paramCache;
        }
    }

    /**
     * 签名参数并序列化。
     * 首先对参数进行签名，然后将签名添加到参数映射中，并将参数转换为JSON字符串。
     *
     * @param params 待签名的参数映射表。
     * @return 序列化后的签名参数字符串。
     */
    private String signAndSerialize(Map<String, String> params) {
        // The sign is computed before it is added, and signParams drops any earlier sign, so the
        // signature never covers itself.
        params.put("sign", signParams(params));
        return serializeParams(params, 2);
    }

    /**
     * 获取ParamSigner的单例实例。
     * 如果实例未初始化，则进行初始化。
     *
     * @return ParamSigner的单例实例。
     */
    public static synchronized ParamSigner getInstance() {
        // Synchronized so two threads cannot create separate instances and replace cryptUtil under
        // each other.
        if (instance == null) {
            instance = new ParamSigner();
            cryptUtil = new CryptUtil();
        }
        return instance;
    }

    /**
     * 解密文本。
     * 如果文本为空，则返回空字符串。
     *
     * @param text 待解密的文本。
     * @return 解密后的文本。
     */
    public String decrypt(String text) {
        // Empty or null text, and any CryptUtil failure, both yield an empty string; a failure
        // also prints its stack trace.
        if (TextUtils.isEmpty(text)) return "";
        try {
            return cryptUtil.ifc_decrypt_ex(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 加密文本。
     * 如果文本为空，则返回空字符串。
     *
     * @param text 待加密的文本。
     * @return 加密后的文本。
     */
    public String encrypt(String text) {
        if (TextUtils.isEmpty(text)) return "";
        try {
            return cryptUtil.ifc_encrypt_ex(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 构建编码后的查询字符串。
     * 对参数进行签名和序列化后，对结果进行加密，并进行URL编码。
     *
     * @param params 待编码的参数映射表。
     * @return 编码后的查询字符串。
     */
    public String buildEncodedQuery(Map<String, String> params) {
        params.put("sign", signParams(params));
        String str = serializeParams(params, 2);
        String encoded;
        try {
            // The ciphertext is URL-encoded so it can travel as a query value. The runtime always
            // supports UTF-8, so the unencoded fallback is not expected to run.
            encoded = URLEncoder.encode(encrypt(str), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encoded = encrypt(str);
        }
        return encoded;
    }

    /**
     * 构建编码后的通用参数查询字符串。
     * 调用buildCommonParams方法获取通用参数，然后对其进行编码。
     *
     * @return 编码后的通用参数查询字符串。
     */
    public String buildEncodedCommonParams() {
        return buildEncodedQuery(buildCommonParams());
    }

    /**
     * 构建签名后的参数字符串。
     * 合并提供的参数和通用参数，然后对参数进行签名和序列化。
     *
     * @param params 待签名的参数映射表。
     * @return 签名后的参数字符串。
     */
    public String buildSignedParams(Map<String, String> params) {
        // Non-empty caller params receive every common field, and a common field overwrites any
        // caller entry with the same key. Null or empty params use the shared cache directly.
        if (params != null && params.size() != 0) {
            params.putAll(buildCommonParams());
        } else {
            params = buildCommonParams();
        }
        return signAndSerialize(params);
    }

    /**
     * 序列化参数。
     * 根据指定的类型将参数映射表转换为XML、查询字符串或JSON格式。
     *
     * @param params 待序列化的参数映射表。
     * @param type   序列化类型，0为XML，1为查询字符串，2为JSON。
     * @return 序列化后的参数字符串。
     */
    public String serializeParams(Map<String, String> params, int type) {
        // md5 is removed from the caller's own map, so it never appears in any output format.
        params.remove("md5");
        Set<String> keySet = params.keySet();
        StringBuilder sb = new StringBuilder();
        // Key order follows the map's own iteration, unlike signParams, which sorts the keys.
        if (type == 0) {
            sb.append("<xml version=\"1.0\" encoding=\"UTF-8\">");
            for (String key : keySet) {
                sb.append("<");
                sb.append(key);
                sb.append("><![CDATA[");
                sb.append(params.get(key));
                sb.append("]]></");
                sb.append(key);
                sb.append(">");
            }
            sb.append("</xml>");
            return sb.toString();
        } else if (type == 1) {
            for (String key : keySet) {
                sb.append(key);
                sb.append("=");
                sb.append(params.get(key));
                sb.append("&");
            }
            String str = sb.toString();
            // The trailing & is cut at its last index, so the map needs at least one entry here.
            return str.substring(0, str.lastIndexOf("&"));
        } else if (type == 2) {
            // Type 2 is the format that signAndSerialize and buildEncodedQuery use, and any type
            // other than 0, 1 or 2 gives null.
            return new JSONObject(params).toString();
        } else {
            return null;
        }
    }

    /**
     * 签名参数。
     * 对非空参数按key排序拼接后追加key，计算MD5并返回十六进制字符串。
     *
     * @param params 待签名的参数映射表。
     * @return 签名后的字符串。
     */
    public String signParams(Map<String, String> params) {
        params.remove("sign");
        try {
            // TreeMap sorts the keys, so the signed text does not depend on insertion order. Blank
            // values are skipped, so {b=2, a=1, c=} becomes a=1&b=2&key= followed by
            // DeviceInfo.launcher.
            Set<Map.Entry<String, String>> entrySet = new TreeMap<>(params).entrySet();
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : entrySet) {
                String val = entry.getValue();
                if (val != null && !val.trim().isEmpty()) {
                    sb.append(entry.getKey());
                    sb.append("=");
                    sb.append(entry.getValue());
                    sb.append("&");
                }
            }

            sb.append("key=");
            sb.append(DeviceInfo.launcher);
            try {
                return toHex(MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8")));
            } catch (GeneralSecurityException e) {
                // Wrapping the error as an IOException routes a missing MD5 provider to the outer
                // catch, which returns an empty string.
                throw new IOException(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将字节数组转换为十六进制字符串。
     * 用于生成MD5摘要等操作。
     *
     * @param bytes 待转换的字节数组。
     * @return 转换后的十六进制字符串。
     */
    public String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 turns the signed byte into 0..255, and single digits are padded.
            // Byte -1 gives ff and byte 10 gives 0a, so every byte yields exactly two characters.
            String str = Integer.toHexString(bytes[i] & 255);
            if (str.length() == 1) {
                sb.append("0");
            }
            sb.append(str);
        }
        return sb.toString().toLowerCase();
    }
}
