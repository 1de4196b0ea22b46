/*
 * Pulls a four-digit one-time code out of the end of an SMS text that contains a given marker.
 */
package com.pelsatro.app.lockscreen;

import android.telephony.SmsMessage;

import com.pelsatro.app.util.ByteFormat;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsParser {


    /**
     * Matches exactly five characters, one whitespace followed by four digits; group 1 holds the
     * digits.
     */
    static Pattern otpPattern = Pattern.compile("^\\s(\\p{javaDigit}{4})$");
    static Pattern nonAsciiPattern = Pattern.compile("[^\\x00-\\x7F]", Pattern.CASE_INSENSITIVE);

    public static String extractCode(String message, String marker) {

        String result = null;

        // Non-ASCII characters become spaces, so only ASCII digits can match. Example: "Your code
        // 1234" with marker "code" keeps its last five characters " 1234" and returns "1234".
        String filtered = nonAsciiPattern.matcher(message).replaceAll(" ");

        // More than five characters are required, so the substring below always has the five it
        // takes.
        if (!ByteFormat.isBlank(filtered) && filtered.length() > 5 && filtered.contains(marker)) {

            // the code is expected as a space followed by four digits at the end of the message
            String otpCandidate = filtered.substring(filtered.length() - 5);

            Matcher m = otpPattern.matcher(otpCandidate);

            // A trailing newline or a fifth digit before the last four breaks the match, and the
            // result stays null.
            if (m.find()) {
                String code = m.group(1);
                result = code;
            }
        }

        return result;
    }

    public static String extractCodeFromMessage(SmsMessage msg, String marker) throws UnsupportedEncodingException {
        // Round-trips the body through UTF-8 bytes before parsing.
        byte[] bytes = msg.getMessageBody().toString().getBytes("UTF-8");

        String message = new String(bytes, "UTF-8");

        return extractCode(message, marker);
    }


}
