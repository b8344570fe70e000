package com.dramenia.pigeon.chat;

import android.content.Context;

import com.easemob.chat.EMMessage;

public class CommonUtils {

    /** The text shown for a message in tickers and lists. */
    public static String getMessageDigest(EMMessage message, Context context) {
        return message.getType() == EMMessage.Type.TXT ? message.getText() : "[图片]";
    }
}
