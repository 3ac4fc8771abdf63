// Stand-in for the FontReplacer library (com.sylversky.fontreplacer), which no registry serves.
// Written from the app's call (Splash): Build gives the Replacer that sets the app's default font.
package com.sylversky.fontreplacer;

import android.content.Context;

public final class FontReplacer {

    private FontReplacer() {
    }

    public static Replacer Build(Context context) {
        return new Replacer(context);
    }
}
