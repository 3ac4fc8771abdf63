// Stand-in for the Replacer of the FontReplacer library (com.sylversky.fontreplacer), which no
// registry serves. Written from the app's calls (Splash): applyFont makes the font file named by
// setDefaultFont (a path in assets) the typeface that views without a font of their own are drawn in.
package com.sylversky.fontreplacer;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class Replacer {

    private final Context context;
    private String defaultFont;

    Replacer(Context context) {
        this.context = context;
    }

    public void setDefaultFont(String assetPath) {
        defaultFont = assetPath;
    }

    /**
     * Typeface keeps its defaults in hidden static state that differs between platform versions:
     * the native default (setDefault) draws views with no typeface, the system font map serves the
     * themes' "sans-serif" family, sDefaults serves defaultFromStyle, and the public constants serve
     * code that asks for them. Each is replaced where this platform has it.
     */
    public void applyFont() {
        if (defaultFont == null) return;
        Typeface font = Typeface.createFromAsset(context.getAssets(), defaultFont);
        try {
            Method setDefault = Typeface.class.getDeclaredMethod("setDefault", Typeface.class);
            setDefault.setAccessible(true);
            setDefault.invoke(null, font);
        } catch (ReflectiveOperationException | RuntimeException absent) {
            // not on this platform version
        }
        try {
            @SuppressWarnings("unchecked")
            Map<String, Typeface> systemFonts = (Map<String, Typeface>) staticField("sSystemFontMap").get(null);
            systemFonts.put("sans-serif", font);
        } catch (ReflectiveOperationException | RuntimeException absent) {
            // not on this platform version
        }
        try {
            Typeface[] defaults = (Typeface[]) staticField("sDefaults").get(null);
            for (int style = 0; style < defaults.length; style++) {
                defaults[style] = Typeface.create(font, style);
            }
        } catch (ReflectiveOperationException | RuntimeException absent) {
            // not on this platform version
        }
        setConstant("DEFAULT", font);
        setConstant("SANS_SERIF", font);
        setConstant("DEFAULT_BOLD", Typeface.create(font, Typeface.BOLD));
    }

    private static Field staticField(String name) throws NoSuchFieldException {
        Field field = Typeface.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void setConstant(String name, Typeface value) {
        try {
            staticField(name).set(null, value);
        } catch (ReflectiveOperationException | RuntimeException finalOnThisRuntime) {
            // a JVM refuses to change a static final field; Android's runtime allows it
        }
    }
}
