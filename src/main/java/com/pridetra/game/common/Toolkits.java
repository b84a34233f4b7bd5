/*
 * Looks up a string resource by id through the given Context; Android throws
 * Resources.NotFoundException for an unknown id.
 */
package com.pridetra.game.common;

import android.content.Context;

public class Toolkits {
    public static String getString(int resId, Context context) {
        return context.getString(resId);
    }
}
