/*
 * Checks ParamSigner under Robolectric: common device parameters with a launch counter, MD5
 * signing over sorted non-empty parameters, serialization in three formats, and the encrypt,
 * decrypt and URL-encoded query path. Static caches are cleared through reflection so that a check
 * sees a fresh process start.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Build;

import com.lanvelor.application.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ParamSignerTest {
    private final ParamSigner signer = ParamSigner.getInstance();

    @Test
    public void commonParamsCarryDeviceFieldsAndTheLaunchCountRaisedOncePerStart() {
        SharedPrefs prefs = new SharedPrefs(MyApplication.getInstance());
        // With a stored count of 4, one build must raise it to 5 in both the params and prefs.
        prefs.putInt("launch_count", 4);
        // a new start of the process: nothing cached yet
        ReflectionHelpers.setStaticField(LaunchCounter.class, "count", null);
        // Nulling the cached count and params forces buildCommonParams to recompute instead of
        // returning earlier results.
        ReflectionHelpers.setStaticField(ParamSigner.class, "paramCache", null);
        Map<String, String> params = ParamSigner.buildCommonParams();
        assertEquals("5", params.get("launches"));
        // Asking again returns the same 5, so the count rises once per start, not once per call.
        assertEquals("5", LaunchCounter.count());
        assertEquals(5, prefs.getInt("launch_count", 0));
        assertEquals("com.lanvelor", params.get("pkgname"));
        assertEquals("20260402", params.get("versioncode"));
        assertEquals(Build.MODEL, params.get("model"));
        // no HOME app resolves here: the launcher (the sign key) is the app's own package
        assertEquals("com.lanvelor", DeviceInfo.launcher);
        assertEquals(DeviceInfo.launcher, params.get("launcher"));
    }

    @Test
    public void signIsMd5OfSortedNonEmptyParamsPlusKey() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("c", "");
        params.put("d", "  ");
        params.put("sign", "old");
        // md5 of "a=1&b=2&key=com.lanvelor"
        assertEquals("bf03cc6127d4d5ffcbb4ace5d1b89737", signer.signParams(params));
        // signParams also removes the incoming sign entry from the caller's map.
        assertFalse(params.containsKey("sign"));

        // The map reused here has lost its sign but still holds c and d; being blank, they are
        // dropped from signing anyway.
        JSONObject signed = new JSONObject(signer.buildSignedParams(params));
        assertEquals("1", signed.getString("clienttype"));
        // The expected sign covers only the common params plus a and b, so the equality requires
        // that clienttype, c and d add nothing to the signed input.
        Map<String, String> unsigned = new HashMap<>(ParamSigner.buildCommonParams());
        unsigned.put("a", "1");
        unsigned.put("b", "2");
        assertEquals(signer.signParams(unsigned), signed.getString("sign"));
    }

    @Test
    public void serializesInThreeFormsWithoutMd5() throws Exception {
        // Insertion order is kept, so a precedes b in the XML and query forms.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("md5", "x");
        params.put("b", "二");
        assertEquals("<xml version=\"1.0\" encoding=\"UTF-8\"><a><![CDATA[1]]></a><b><![CDATA[二]]></b></xml>",
                signer.serializeParams(params, 0));
        // The query form leaves values unencoded.
        assertEquals("a=1&b=二", signer.serializeParams(params, 1));
        JSONObject json = new JSONObject(signer.serializeParams(params, 2));
        assertEquals(2, json.length());
        assertEquals("二", json.getString("b"));
        // Format 3 has no serializer and gives null.
        assertNull(signer.serializeParams(params, 3));
    }

    @Test
    public void encryptedQueryIsUrlEncodedAndDecryptsToTheSignedJson() throws Exception {
        assertEquals("频道=1&x", signer.decrypt(signer.encrypt("频道=1&x")));
        assertEquals("", signer.encrypt(""));
        assertEquals("", signer.decrypt(null));

        Map<String, String> params = new HashMap<>();
        params.put("channelId", "7");
        String query = signer.buildEncodedQuery(params);
        // No +, / or = is left, so the query text has been URL-encoded after encryption.
        assertFalse(query.matches(".*[+/=].*"));
        JSONObject json = new JSONObject(signer.decrypt(URLDecoder.decode(query, "UTF-8")));
        assertEquals("7", json.getString("channelId"));
        assertEquals("aac9ef43a3726437b0b212e472987092", json.getString("sign"));
    }
}
