/*
 * Stand-in for Fabric (not served): starting its kits does nothing here.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
    }
}
