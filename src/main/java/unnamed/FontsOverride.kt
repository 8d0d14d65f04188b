/*
 * Loads the font once from assets and writes it by reflection into the named static field of
 * Typeface, so later lookups of that family get the new face. A wrong field name only prints a
 * stack trace and leaves the family as it was.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface

/**
 * Replaces one of Typeface's default families (DEFAULT, MONOSPACE, SERIF, SANS_SERIF) with a font
 * from the assets, so every view that uses that family draws in it.
 */
object FontsOverride {

    fun setDefaultFont(context: Context, staticTypefaceFieldName: String, fontAssetName: String) {
        val regular = Typeface.createFromAsset(context.assets, fontAssetName)
        try {
            val staticField = Typeface::class.java.getDeclaredField(staticTypefaceFieldName)
            staticField.isAccessible = true
            // The receiver is null because the field is static.
            staticField.set(null, regular)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }
}
