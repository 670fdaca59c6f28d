/*
 * Checks a pre-init reply and extracts its token. Both public entry points run the same readToken
 * check. The reply's Sn must equal this device's SN. Its Sign must equal the MD5 sign recomputed
 * from the reply's own Dt and Mid plus the local SN and key. Its Code must be 200. Any failure,
 * including malformed JSON, yields "" instead of an exception.
 */
package com.example.diyi.service.mqtt.parser;

import com.example.diyi.service.mqtt.utils.MqttSignUtils;

import org.json.JSONObject;

/**
 * Reads the server's answers to the kiosk's pre-init requests: {"Met", "Con": {Code, Sn, Dt, Mid,
 * Sign, Data: {Token}}}. The token counts only when the answer is for this SN, carries code 200 and
 * is signed with this device's key; otherwise the result is "".
 */
public class MqttMessageParser {

    /**
     * Same result as parsePreInitToken; the two differ only in name.
     */
    public static String parsePreInit(String sn, String key, String json) {
        return readToken(sn, key, json);
    }

    public static String parsePreInitToken(String sn, String key, String json) {
        return readToken(sn, key, json);
    }

    private static String readToken(String sn, String key, String json) {
        try {
            JSONObject con = new JSONObject(json).getJSONObject("Con");
            // Uses the local key rather than anything in the reply, so a reply signed with another
            // key fails the comparison.
            String sign = MqttSignUtils.createSign(new String[]{con.optString("Dt"), con.optString("Mid"), sn, key});
            // A null sn throws here, and the catch below turns that into "".
            if (!sn.equals(con.optString("Sn")) || !sign.equals(con.optString("Sign")) || con.optInt("Code") != 200) {
                return "";
            }
            JSONObject data = con.optJSONObject("Data");
            // A reply that passes every check but has no Data object, or no Token in it, still
            // gives "".
            return data == null ? "" : data.optString("Token");
        } catch (Exception e) {
            return "";
        }
    }
}
