/*
 * Maps a fixed set of server-sent icon keys to bundled drawable resources. It returns the
 * drawable, or null for any key not in the map.
 */
package com.galterix.formlibrary.utils.form;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.galterix.formlibrary.R;

import java.util.HashMap;

public class FormImageUtil {

    private static HashMap<String, Integer> serverToLocalMap = new HashMap<>();

    static {
        serverToLocalMap.put("!social-facebook", R.drawable.social_facebook);
        serverToLocalMap.put("!social-windows", R.drawable.social_windows);
        serverToLocalMap.put("!social-google", R.drawable.social_google);
        serverToLocalMap.put("!social-twitter", R.drawable.social_twitter);
        serverToLocalMap.put("!social-yahoo", R.drawable.social_yahoo);
    }


    public static Drawable mapURLtoLocal(String serverKey, Context context) {

        Integer resID = null;

        // Unknown keys and a null key both miss the map and give null, so callers have to handle a
        // missing icon.
        if(serverToLocalMap.containsKey(serverKey)){
            resID = serverToLocalMap.get(serverKey);
            return ContextCompat.getDrawable(context, resID);
        }else{
            return null;
        }

    }

}
