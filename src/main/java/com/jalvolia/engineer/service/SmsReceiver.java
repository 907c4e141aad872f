/*
 * Each event goes to subscribers registered on the default EventBus at the moment of posting; a
 * plain post is not kept for subscribers that register later.
 */
package com.jalvolia.engineer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.jalvolia.engineer.DataClass.OnReceiverEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

// Takes the five-digit one-time code from an incoming SMS and hands it to the screen that waits for it
public class SmsReceiver extends BroadcastReceiver {
    /**
     * The lookarounds require a non-digit or an edge on both sides, so "code 12345." matches while
     * six digits in a row don't.
     */
    private static final Pattern OTP = Pattern.compile("(?<!\\d)\\d{5}(?!\\d)");

    @Override
    public void onReceive(Context context, Intent intent) {
        // The parts of a long SMS are checked separately, and each part that holds a code posts
        // its own event.
        for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            Matcher matcher = OTP.matcher(sms.getMessageBody());
            if (matcher.find()) {
                EventBus.getDefault().post(new OnReceiverEvent(matcher.group()));
            }
        }
    }
}
