/*
 * Frames and parses the TCP command protocol. A line is unwrapped by unpack, the command is read
 * by getCommand and checked by confirm, and the fields are split by one of the parse methods,
 * which pad short bodies so index access never goes out of range. Answers start from
 * buildResponse, whose map keeps Code and Msg first, and are serialized with Gson by toJson.
 */
package com.example.diyi.service.serversocket;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The kiosk's TCP protocol (port 51866): one command a line, framed as "*" + body + "#", the
 * body being comma-separated fields, the first the command (1000-1013). Answers are one JSON line
 * {"Code": code, "Msg": text, ...}.
 */
public class ProtocolUtil {

    /** The body of a framed line; null when the line is not framed or empty. */
    public static String unpack(String msg) {
        // A null line is treated as empty, which the length check then rejects.
        String line = msg == null ? "" : msg.trim();
        // At least 3 characters, so the body has one or more. "*1000#" gives "1000", while "*#"
        // gives null.
        if (line.length() < 3 || !line.startsWith("*") || !line.endsWith("#")) {
            return null;
        }
        return line.substring(1, line.length() - 1);
    }

    public static String getCommand(String body) {
        // The limit -1 keeps trailing empty fields, so "1010,,," still splits into 4 fields.
        return body.split(",", -1)[0].trim();
    }

    /** Whether the body carries a command of four digits. */
    public static boolean confirm(String body) {
        // Example: "1003,1,2" passes; "103" and "10a3" do not.
        return getCommand(body).matches("\\d{4}");
    }

    /** Fields of 1003/1004 (command, desk, desk box, reserved, operator): at least 5, missing ones "". */
    public static String[] parseParams(String body) {
        return fields(body, 5);
    }

    /** Fields of 1006 (command, reserved, box, parcel no, phone, code, company): at least 7. */
    public static String[] parseExtendedParams(String body) {
        return fields(body, 7);
    }

    /** Fields of 1010 (command, phone, code): at least 3. */
    public static String[] parseSimpleParams(String body) {
        return fields(body, 3);
    }

    public static Map<String, Object> buildResponse(String code, String msg) {
        // LinkedHashMap keeps insertion order, so Code and Msg come first in the JSON and later
        // fields follow in the order they were put.
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("Code", code);
        response.put("Msg", msg);
        return response;
    }

    public static String toJson(Object response) {
        // A new Gson per call. Integer fields serialize as numbers and Code stays a string.
        return new Gson().toJson(response);
    }

    private static String[] fields(String body, int count) {
        // Bodies with more fields than count are returned whole, untrimmed.
        String[] parts = body.split(",", -1);
        if (parts.length >= count) {
            return parts;
        }
        // copyOf pads with nulls, which the fill then replaces with "". Example: "1010,138" with
        // count 3 gives ["1010", "138", ""].
        String[] padded = Arrays.copyOf(parts, count);
        Arrays.fill(padded, parts.length, count, "");
        return padded;
    }
}
