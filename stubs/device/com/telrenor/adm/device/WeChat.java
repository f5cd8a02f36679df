/*
 * Part of the phone stand-in (stubs/device, see README): the WeChat app, a sign-in and payment service
 * that cannot be had here. It is reported, and it answers nothing yet.
 */
package com.telrenor.adm.device;

import android.content.Context;
import android.content.Intent;

import java.util.List;

class WeChat {

    static void answer(Context context, Intent intent, List<String> events) {
        events.add("WeChat got a request and did not answer");
    }
}
