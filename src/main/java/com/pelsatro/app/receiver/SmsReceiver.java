/*
 * Listens for incoming SMS while registered and hands the first confirmation code found to a
 * listener. register builds and registers an instance on KitKat and later. onReceive reads the
 * "pdus" extra and parses each PDU with SmsParser, passing the app name. It calls onSmsReceived
 * only with a non-blank code.
 */
package com.pelsatro.app.receiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

import com.pelsatro.app.R;
import com.pelsatro.app.lockscreen.SmsParser;
import com.pelsatro.app.lockscreen.PelsaTroAnalytics;
import com.pelsatro.app.util.ByteFormat;

public class SmsReceiver extends BroadcastReceiver {
    // Listener interface for SMS message intents.
    public interface SmsListener {
        void onSmsReceived(String code);
    }

    // Listener invoked when Sms is received.
    private SmsListener listener;

    // Constructor for listening to SMS message intents.
    public SmsReceiver(SmsListener listener) {
        this.listener = listener;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static SmsReceiver register(Context context, SmsListener listener) {
        // Below KitKat nothing is registered and null is returned, so callers must handle a null
        // receiver.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return null;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        SmsReceiver receiver = new SmsReceiver(listener);
        // Registered on the given context, which stays responsible for unregistering it.
        context.registerReceiver(receiver, filter);
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener the broadcast is ignored, since a code would have nowhere to go.
        if (listener != null) {
            Bundle bundle = intent.getExtras();
            String code = null;
            if(bundle != null) {
                 try {
                    // Received an SMS message intent. Try to parse any confirmation code from it.
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    SmsMessage[] messages = new SmsMessage[pdus.length];
                    // Messages are tried in order and the loop stops at the first non-blank code,
                    // so later PDUs are not parsed.
                    for(int i = 0; i < messages.length; ++i) {
                        byte[] pdu = (byte[]) pdus[i];
                        code = SmsParser.extractCodeFromMessage(SmsMessage.createFromPdu(pdu), context.getString(R.string.app_name));
                        if (!ByteFormat.isBlank(code)) {
                            break;
                        }
                    }
                } catch(Exception e) {
                    // Any failure, such as a missing "pdus" extra or a malformed PDU, is logged
                    // and swallowed; code keeps whatever it held, null unless an earlier PDU gave
                    // a blank result.
                    PelsaTroAnalytics.logException(e);
                    Log.e("SMSReceiver", e.getMessage());
                }

                if (!ByteFormat.isBlank(code)) {
                    // Notify listeners that a code was received.
                    listener.onSmsReceived(code);
                }
            }
        }
    }
}
