/*
 * Collects the app's shared helpers in one object: click throttling, font, drawable and screen
 * lookups, confetti bursts, image sharing, gallery saving, a fixed list of Level entries, a
 * multiplier chosen by level range, and the row list for the level map. Most methods keep no state
 * and work only on the Context, views, bitmaps or resolvers passed in. The shared state is two
 * click timestamps and levelStep. setupTrajectoryList resets levelStep, then advances it through
 * one createTrajectory call per 17 levels, and each of those calls ends with addEnding's rows.
 * Sharing writes the bitmap to the cache before asking FileProvider for a URI, and gallery saving
 * inserts the image before updating its dates.
 */
package com.startapp.helpers

import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.ContentResolver
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.github.jinatonic.confetti.ConfettiManager
import com.github.jinatonic.confetti.ConfettiSource
import com.github.jinatonic.confetti.ConfettoGenerator
import com.github.jinatonic.confetti.Utils
import com.github.jinatonic.confetti.confetto.BitmapConfetto
import com.startapp.models.Level
import com.startapp.models.Trajectory

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Random

/**
 * As a Kotlin object there is one instance per process, so the two timestamps and levelStep below
 * are plain vars seen by every caller.
 */
object HelperManager {

    /**
     * Last accepted click for isCrazyTesterClickDetected, in SystemClock.elapsedRealtime
     * milliseconds. It starts at 0 and elapsedRealtime counts from boot, so the first check passes
     * unless the device booted less than a second ago.
     */
    private var mLastClickTime: Long = 0
    /**
     * Same role as mLastClickTime, but only isCrazyTesterClickDetectedForGallery reads and writes
     * it, so the two throttles never block each other.
     */
    private var mLastClickTimeGallery: Long = 0
    /**
     * Compile-time constant, so the value 3 is inlined wherever it is used.
     */
    const val wpsNumber = 3

    /**
     * Returns true when this call comes less than 1000 ms after the last accepted one. The
     * timestamp moves only when a click is accepted, so rejected taps do not extend the wait. With
     * the last accepted click at t = 5000, calls at 5600 and 6000 return true and then false,
     * because 6000 − 5000 = 1000 is not below 1000.
     */
    fun isCrazyTesterClickDetected(): Boolean {

        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
        // changing the device time neither opens nor closes the window.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return true
        } else {
            mLastClickTime = SystemClock.elapsedRealtime()
        }
        return false

    }

    /**
     * The same throttle with a 3000 ms window and its own timestamp. After an accepted call at t =
     * 10000, calls up to 12999 return true, and a call at 13000 returns false and starts a new
     * window.
     */
    fun isCrazyTesterClickDetectedForGallery(): Boolean {

        if (SystemClock.elapsedRealtime() - mLastClickTimeGallery < 3000) {
            return true
        } else {
            mLastClickTimeGallery = SystemClock.elapsedRealtime()
        }
        return false

    }

    /**
     * Creates a new Typeface from the asset root on every call and applies it to tv. The file name
     * must match an asset exactly, because createFromAsset throws when it cannot find the font.
     */
    fun setTextViewTypefaceMontserratBlack(am: AssetManager, tv: TextView) {
        val fontPath = "montserrat_black.ttf"
        val tf = Typeface.createFromAsset(am, fontPath)
        tv.typeface = tf
    }

    /**
     * Toast.makeText needs a thread with a Looper, so callers normally invoke this from the main
     * thread.
     */
    fun showToast(context: Context, toastMessage: String) {
        Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show()
    }

    /**
     * Looks up a drawable by its resource entry name in this app's package at run time.
     * getIdentifier yields 0 for a name it does not know, and 0 is never a valid resource id. The
     * name must therefore match a drawable in the package exactly, with no file extension.
     */
    fun getDrawableByName(context: Context, drawableName: String): Drawable? {

        val resources = context.resources
        val resourceId = resources.getIdentifier(drawableName, "drawable", context.packageName)
        return ContextCompat.getDrawable(context, resourceId)
    }

    /**
     * Fills a fresh DisplayMetrics from the default display of the given WindowManager and returns
     * its width in pixels, not in density-independent units.
     */
    fun getScreenWidth(windowManager: WindowManager): Int {

        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)

        return outMetrics.widthPixels

    }

    /**
     * Bursts bitmap confetti out of the centre of particlesHolder. constructBitmapsForConfetti
     * supplies the images, the generator picks one image per piece, and ConfettiManager draws the
     * pieces inside the holder. With the settings below, about 70 pieces are emitted over one
     * second (70 per second × 1000 ms). Each piece lives 2000 ms while fading out.
     */
    fun createConfetti(context: Context, particlesHolder: ViewGroup, drawableName: String) {

        // Built afresh for every burst from the named drawable resource, so each call decodes the
        // image again.
        val bitmaps = constructBitmapsForConfetti(context, drawableName)
        val size = bitmaps.size

        // The centre comes from the holder's current size, so the holder must already be laid out.
        // Before layout, width and height are 0 and the burst starts from the holder's top-left
        // corner.
        val source = ConfettiSource(particlesHolder.width / 2, particlesHolder.height / 2)
        // Called once per emitted piece. size is captured from the list built above, so
        // nextInt(size) always returns a valid index, and that index is 0 while the list holds a
        // single bitmap.
        val generator = object : ConfettoGenerator {
            override fun generateConfetto(random: Random): BitmapConfetto {
                val bitmap = bitmaps[random.nextInt(size)]
                return BitmapConfetto(bitmap)
            }
        }
        // The chained setters configure the manager and hand it back, so ccm is the configured
        // ConfettiManager. Nothing appears until animate() runs.
        val ccm = ConfettiManager(context, generator, source, particlesHolder)
            .setTTL(2000) // ms
            .setEmissionDuration(1000) // ms
            .setEmissionRate(70f) // confetti/s
            .setVelocityX(0f, 900f) // px/s
            .setVelocityY(0f, 900f) // px/s
            .enableFadeOut(Utils.getDefaultAlphaInterpolator())
            .setRotationalVelocity(180f, 180f) // degrees/s

        // Starts the burst. Emission runs for 1000 ms, and a piece emitted at the very end still
        // lives 2000 ms, so the whole effect lasts roughly 3000 ms.
        ccm.animate()
    }

    /**
     * Turns the drawable name into a list of decoded bitmaps. The id array holds exactly one entry
     * here, so the list holds one bitmap. The loop and the list capacity follow the array's
     * length, so adding ids to the array adds confetti variants with no other change. The list
     * must stay non-empty, because the generator calls nextInt(size) and a bound of 0 throws.
     */
    private fun constructBitmapsForConfetti(context: Context, drawableName: String): List<Bitmap> {

        val unconstructedResourceIds = intArrayOf(
            context.resources.getIdentifier(drawableName, "drawable", context.packageName)
        )
        // Construct the bitmaps.
        val bitmaps = ArrayList<Bitmap>(unconstructedResourceIds.size)

        for (unconstructedResourceId in unconstructedResourceIds) {
            // decodeResource decodes the resource scaled to the device density, on every burst.
            val bitmap = BitmapFactory.decodeResource(context.resources, unconstructedResourceId)
            bitmaps.add(bitmap)
        }
        return bitmaps
    }

    /**
     * Counts words as runs of non-whitespace. The text is trimmed and then split on one or more
     * whitespace characters, so "  how are   you " trims to "how are   you" and splits into 3
     * parts.
     */
    fun countWordsForQuestion(sentence: String): Int {

        val trimmedSentence = sentence.trim()

        // This branch is needed because splitting an empty string gives one empty element, which
        // would count as one word. A blank or whitespace-only sentence therefore returns 0.
        return if (trimmedSentence.isEmpty()) {
            // After trimming, no separator sits at either end, so dropLastWhile normally removes
            // nothing. It only keeps trailing empty parts out of the count.
            0
        } else trimmedSentence.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.size


    }

    /**
     * Shares a bitmap through the system chooser. The bitmap is first saved as PNG to
     * images/image.png under the app cache. It is then exposed as a content URI through
     * FileProvider, so the receiving app can read it without file-system access.
     */
    fun shareImage(context: Context, packageName: String, bitmapToShare: Bitmap) {
        try {
            // If writing fails, the error is printed and nothing is shared, so no older file at
            // that path goes out.
            val cachePath = File(context.cacheDir, "images")
            cachePath.mkdirs() // don't forget to make the directory
            val stream =
                FileOutputStream("$cachePath/image.png") // overwrites this image every time
            // PNG is lossless, so the encoder ignores the quality value 100, and the whole bitmap
            // is written to the stream before the stream is closed.
            bitmapToShare.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.close()

        } catch (e: IOException) { // Catch the exception
            e.printStackTrace()
            return
        }

        // Rebuilds the same directory object as above. The file name below must stay identical to
        // the one written, or the URI would point at a different file.
        val cachePath = File(context.cacheDir, "images")
        // FileProvider maps only files under the paths configured for the given authority. The
        // authority must match a provider declared for this app, and that provider must cover the
        // cache images directory, or getUriForFile throws IllegalArgumentException.
        val contentUri =
            FileProvider.getUriForFile(context, "com.Riddler.FreeUsefulApps", File(cachePath, "image.png"))



        if (contentUri != null) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // temp permission for receiving app to read this file
            shareIntent.setDataAndType(contentUri, context.contentResolver.getType(contentUri))
            // The receiving app reads the image from this extra, and the read grant added above
            // covers this URI for that app.
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            // Declares the shared content as an image of any picture format, so the chooser offers
            // apps that accept images.
            shareIntent.type = "image/*"
            try {
                val intentChooser = Intent.createChooser(shareIntent, "Share image!")
                // This assignment replaces the chooser's flags with FLAG_ACTIVITY_NEW_TASK.
                // startActivity needs that flag when context is not an Activity, for example the
                // application context.
                intentChooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intentChooser)
            } catch (e: ActivityNotFoundException) {
                // When no app can handle the chooser, the method ends quietly. The cached file
                // stays in place and the next share overwrites it.
                return
            }

        }

    }

    /**
     * Returns a bitmap holding the drawable's picture. A BitmapDrawable that already has a bitmap
     * returns that bitmap without drawing, so the caller gets the drawable's own object. Any other
     * drawable is rendered into a new ARGB_8888 bitmap of its intrinsic size.
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap? {
        var bitmap: Bitmap?

        if (drawable is BitmapDrawable) {
            if (drawable.bitmap != null) {
                return drawable.bitmap
            }
        }

        // Drawables without a natural size report an intrinsic width or height of -1 or 0, for
        // example a plain ColorDrawable. Those get a 1×1 bitmap holding one pixel of their colour.
        // A drawable reporting 48 by 32 gives a 48×32 bitmap.
        bitmap = if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
            Bitmap.createBitmap(
                1,
                1,
                Bitmap.Config.ARGB_8888
            ) // Single color bitmap will be created of 1x1 pixel
        } else {
            Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
        }

        // bitmap is non-null here because both branches assign the result of createBitmap.
        val canvas = Canvas(bitmap!!)
        // setBounds changes the drawable that was passed in, so it keeps bounds from 0,0 to the
        // bitmap's size after this call.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Saves the bitmap as a new gallery image and returns its content URI, or null when the
     * MediaStore takes no image.
     */
    fun insertInMediaStore(
        bitmap: Bitmap,
        title: String,
        description: String,
        contentResolver: ContentResolver,
        context: Context
    ): Uri? {

        // insertImage stores the bitmap in the shared image collection and returns the new row's
        // URI as a string, or null when the insert fails.
        val insertImageUri = MediaStore.Images.Media.insertImage(
            contentResolver,
            bitmap,
            title,
            description
        )

        // The elvis return exits with null before any timestamp is written, so a failed insert
        // changes nothing further.
        val uri = Uri.parse(insertImageUri ?: return null)

        // One clock reading feeds all three date columns, so they describe the same instant.
        val now = System.currentTimeMillis()

        val values = ContentValues()
        // DATE_ADDED and DATE_MODIFIED count seconds, DATE_TAKEN milliseconds.
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000)
        values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000)
        values.put(MediaStore.Images.Media.DATE_TAKEN, now)
        // Updates only the row whose _ID equals the id at the end of the new URI. A URI ending in
        // /42 gives parseId 42, and the ? in the selection is bound to the string "42".
        contentResolver.update(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Images.Media._ID + "=?", arrayOf<String>("" + ContentUris.parseId(uri).toString())
        )


        // Broadcasts a media-scan request for the new URI so gallery apps can pick up the image
        // once its dates are set.
        context.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                uri
            )
        )

        // Returns the URI insertImage produced; it is not read back after the update.
        return uri

    }

    /**
     * Builds a new list on each call, so callers may change it freely. Each entry pairs an emoji
     * string, written as UTF-16 escape sequences, with a word. There are 104 entries, and the
     * order of the add calls below is the index order callers see.
     */
    fun createEmojiArray(): ArrayList<Level> {

        val levels: ArrayList<Level> = ArrayList()

        levels.add(Level("\uD83D\uDCA1\uD83C\uDFE0","Lighthouse"))
        levels.add(Level("\uD83D\uDCF0\uD83D\uDC66","Paperboy"))
        levels.add(Level("\uD83D\uDEA2","Titanic"))
        levels.add(Level("\uD83D\uDC7B\uD83D\uDC80\uD83C\uDF83","Halloween"))
        levels.add(Level("\uD83C\uDF93\uD83D\uDCC5","Graduation"))
        levels.add(Level("\uD83C\uDFC8\uD83C\uDFC6","Superbowl"))
        levels.add(Level("\uD83C\uDFB9\uD83D\uDC71","Pianist"))
        levels.add(Level("\u2744\uD83D\uDC78\u26C4","Frozen"))
        levels.add(Level("\u2764\uD83D\uDC26\uD83D\uDC26","Lovebirds"))
        levels.add(Level("\u2615\uD83C\uDF7C","Latte"))
        levels.add(Level("\uD83C\uDF1C\uD83D\uDCA1","Moonlight"))
        levels.add(Level("\uD83D\uDC1D\uD83C\uDF41","Belief"))
        levels.add(Level("\uD83C\uDF73\uD83C\uDF82","Pancake"))
        levels.add(Level("\u2709\uD83D\uDC68","Mailman"))
        levels.add(Level("\uD83C\uDF1E\uD83C\uDF37","Sunflower"))
        levels.add(Level("\uD83D\uDC68\uD83C\uDFA9\uD83D\uDC30","Magician"))
        levels.add(Level("\uD83D\uDD11\uD83C\uDFC2","Keyboard"))
        levels.add(Level("\uD83D\uDEAA\uD83D\uDD14","Doorbell"))
        levels.add(Level("\uD83D\uDC35\uD83D\uDC2F\uD83D\uDC28\uD83D\uDC3B","Zoo"))
        levels.add(Level("\uD83C\uDF4C\uD83C\uDF53\u2615","Brunch"))
        levels.add(Level("\uD83D\uDC68\uD83D\uDCBB","Programmer"))
        levels.add(Level("\uD83C\uDFAD\uD83D\uDC4F\uD83D\uDC4F","Theater"))
        levels.add(Level("\uD83C\uDF84\uD83C\uDF6C\uD83C\uDF81","Christmas"))
        levels.add(Level("\uD83D\uDD25\uD83D\uDC36","Hotdog"))
        levels.add(Level("\uD83D\uDC04\uD83D\uDC66","Cowboy"))
        levels.add(Level("\uD83C\uDF1E\uD83D\uDC53","Sunglasses"))
        levels.add(Level("\u2744\uD83D\uDC4A","Icebreaker"))
        levels.add(Level("\uD83D\uDE20\u2620\u26F5","Pirate"))
        levels.add(Level("\uD83D\uDC10\uD83C\uDF75","Goatee"))
        levels.add(Level("\uD83C\uDF1E\uD83D\uDEC0","Sunbath"))
        levels.add(Level("\uD83D\uDCD6\uD83D\uDC1B","Bookworm"))
        levels.add(Level("\uD83C\uDF73\uD83D\uDC1A","Eggshell"))
        levels.add(Level("\uD83D\uDE07\uD83D\uDC98","Cupid"))
        levels.add(Level("\uD83D\uDEA9\uD83D\uDEA2","Flagship"))
        levels.add(Level("\uD83C\uDF7C\uD83D\uDC4B","Milkshake"))
        levels.add(Level("\uD83C\uDF1C\uD83D\uDEB6","Moonwalk"))
        levels.add(Level("\u2B50\uD83D\uDC20","Starfish"))
        levels.add(Level("\uD83D\uDCC4\u2702","Papercut"))
        levels.add(Level("\uD83D\uDC69\uD83D\uDC1B","Ladybug"))
        levels.add(Level("\uD83D\uDE02\uD83C\uDFAD","Comedy"))
        levels.add(Level("\uD83D\uDC4D\uD83D\uDE97","Hitchhiking"))
        levels.add(Level("\uD83C\uDF1E\uD83D\uDEC0","Sunbathing"))
        levels.add(Level("\uD83C\uDFA3\uD83D\uDC68","Fisherman"))
        levels.add(Level("\uD83D\uDCA4\uD83D\uDCAC","Dreaming"))
        levels.add(Level("\u2B07\uD83C\uDF06","Downtown"))
        levels.add(Level("\uD83D\uDC34\uD83C\uDFAD","Horseplay"))
        levels.add(Level("\u274C\uD83D\uDC42","Deaf"))
        levels.add(Level("\uD83C\uDFC8\u2B07","Touchdown"))
        levels.add(Level("\u231A\uD83D\uDC68","Watchmen"))
        levels.add(Level("\uD83D\uDC76\uD83D\uDE34\uD83C\uDFBC","Lullaby"))
        levels.add(Level("\uD83D\uDC68\uD83C\uDF74\uD83D\uDC68","Cannibal"))
        levels.add(Level("\uD83D\uDC68\uD83D\uDC03","Toreador"))
        levels.add(Level("\uD83D\uDC1B\uD83C\uDF0E","Earthworm"))
        levels.add(Level("\uD83D\uDC3E\uD83D\uDC0D","Lizard"))
        levels.add(Level("\uD83D\uDCC5\uD83C\uDF82\uD83C\uDF81\uD83C\uDF89","Birthday"))
        levels.add(Level("\uD83C\uDF03\uD83D\uDCA5\uD83C\uDF89","Fireworks"))
        levels.add(Level("\uD83C\uDF7A\uD83C\uDF7B\uD83C\uDF89","Oktoberfest"))
        levels.add(Level("\uD83C\uDF6F\uD83C\uDF19","Honeymoon"))
        levels.add(Level("\uD83C\uDF5E\uD83C\uDF19","Croissant"))
        levels.add(Level("\uD83C\uDF3D\uD83D\uDCA5","Popcorn"))
        levels.add(Level("\uD83C\uDF7C\uD83C\uDF53\uD83C\uDF4C","Yogurt"))
        levels.add(Level("\u2615\uD83C\uDF7C\uD83C\uDF6B","Mochaccino"))
        levels.add(Level("\uD83C\uDF77\uD83C\uDF4F","Cider"))
        levels.add(Level("\uD83C\uDFA4\uD83C\uDFBC","Karaoke"))
        levels.add(Level("\uD83D\uDC66\uD83D\uDC51\uD83C\uDFBB\uD83C\uDFB7\uD83E\uDD41\uD83C\uDFBC","Conducter"))
        levels.add(Level("\uD83D\uDC66\u2702\uD83C\uDF37\uD83C\uDF33","Gardener"))
        levels.add(Level("\uD83D\uDCBC\uD83D\uDCB5\uD83D\uDCC8\uD83D\uDCCA","Stockbroker"))
        levels.add(Level("\u26D1\uD83C\uDFCA","Lifeguard"))
        levels.add(Level("\uD83D\uDC66\uD83D\uDD2D\u2B50","Astronomer"))
        levels.add(Level("\uD83D\uDC66\uD83D\uDC0E\uD83C\uDFC1","Jockey"))
        levels.add(Level("\uD83D\uDC69\uD83D\uDCC1\u2709\uD83D\uDCDE\uD83D\uDCE0","Secretary"))
        levels.add(Level("\uD83D\uDD25\uD83D\uDEAC","Lighter"))
        levels.add(Level("\u274C\uD83D\uDCE6","Xbox"))
        levels.add(Level("\uD83D\uDCE6\uD83D\uDD28\uD83D\uDD29\uD83D\uDD27","Toolbox"))
        levels.add(Level("\uD83C\uDF59\uD83C\uDF76\uD83C\uDF71","Japan"))
        levels.add(Level("\uD83C\uDFBE\uD83C\uDFC6","Wimbledon"))
        levels.add(Level("\uD83D\uDC28\uD83C\uDFC4\uD83C\uDF1E","Australia"))
        levels.add(Level("\uD83C\uDF40\uD83D\uDC0F\uD83C\uDF7A","Ireland"))
        levels.add(Level("\uD83D\uDD25\u2B55\uD83D\uDC2F","Circus"))
        levels.add(Level("\uD83C\uDFE4\uD83D\uDCDA","Library"))
        levels.add(Level("\uD83C\uDF41\u2744","Canada"))
        levels.add(Level("\uD83D\uDC66\uD83C\uDF74\uD83C\uDF55","Pizzeria"))
        levels.add(Level("\uD83C\uDF38\uD83C\uDF1E","Sunflower"))
        levels.add(Level("\uD83C\uDFCA\uD83D\uDEB4\uD83C\uDFC3","Triathlon"))
        levels.add(Level("\uD83D\uDD2B\uD83C\uDFA8","Paintball"))
        levels.add(Level("\uD83D\uDC45\uD83D\uDCA6","Drool"))
        levels.add(Level("\uD83D\uDCB5\uD83D\uDCB5\uD83D\uDCB5\uD83D\uDCB5\uD83C\uDFB0","Jackpot"))
        levels.add(Level("\uD83D\uDC74\uD83D\uDC74\uD83D\uDC6A","Grandparents"))
        levels.add(Level("\uD83D\uDC65\uD83D\uDC66\uD83D\uDCAC\uD83D\uDCB0","Ransom"))
        levels.add(Level("\uD83D\uDC45\uD83D\uDCAC\uD83D\uDC42","Secret"))
        levels.add(Level("\u2709\uD83D\uDCBB","Email"))
        levels.add(Level("\uD83C\uDF0D\uD83D\uDE99\uD83D\uDCF7\uD83D\uDC06\uD83D\uDC18","Safari"))
        levels.add(Level("\uD83D\uDE34\uD83D\uDC79\uD83D\uDE31","Nightmare"))
        levels.add(Level("\uD83D\uDC6E\uD83D\uDCCB\uD83D\uDCB8","Fine"))
        levels.add(Level("\uD83D\uDEAB\uD83D\uDE34","Insomnia"))
        levels.add(Level("\u26EA\uD83D\uDE4F\uD83D\uDEAA\uD83D\uDC42","Confession"))
        levels.add(Level("\uD83D\uDE37\uD83D\uDC65\uD83D\uDE37\uD83D\uDE37\uD83C\uDF0E","Epidemic"))
        levels.add(Level("\uD83C\uDFA9\uD83C\uDF40\uD83C\uDF08\uD83D\uDCB0","Leprechaun"))
        levels.add(Level("\uD83D\uDEA2\uD83C\uDF0C","Spaceship"))
        levels.add(Level("\uD83D\uDCB8\uD83D\uDCCB\uD83C\uDFE8","Insurance"))
        levels.add(Level("\uD83C\uDFA8\uD83D\uDCB0\uD83D\uDD28","Auction"))
        levels.add(Level("\uD83D\uDC1B\uD83C\uDFA3","Bait"))
        levels.add(Level("\uD83D\uDCB3\u27A1\uD83D\uDCB5","ATM"))
        // Last entry, at index 103.
        levels.add(Level("\uD83D\uDC66\u2744","Snowman"))



        return levels


    }




    /**
     * Appends the full map row list for a game of numberOfLevelsInThisGame levels to
     * arrayListOfTrajectories. It adds one createTrajectory block per 17 levels, then a fixed
     * 66-row ending screen. The list is not cleared first, so rows already present stay in front,
     * and a second call on the same list appends a second map after the first. For 0 or fewer
     * levels no block is built and only the 66 ending rows are added.
     */
    fun setupTrajectoryList(arrayListOfTrajectories: ArrayList<Trajectory>, numberOfLevelsInThisGame : Int) {

        // Every run numbers its blocks from level 1.
        levelStep = 0

        // One block of 17 levels for every 17 or part of 17: 68 levels give 4, 69 give 5. A
        // block's checks stop it only after its 1st, 4th, 7th, 12th and 16th level, so a game
        // that ends between two checks gets markers past its end, which the map hides.
        val numberOfTrajectoriesToCreate = (numberOfLevelsInThisGame + 16) / 17

        // counter runs from 1 to the block count in order. Only the last block can stop early: for
        // any earlier block k the highest check is levelStep + 16 = 17k − 1, and that stays below
        // the total, because the total exceeds 17 × (blockCount − 1).
        for (counter in 1..numberOfTrajectoriesToCreate) {



            // Each call appends one block and reads levelStep, which the previous call left at 17
            // × (counter − 1).
            createTrajectory(counter,arrayListOfTrajectories,numberOfLevelsInThisGame)



        }
        //ENDING SCREEN
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        // The ending screen is 66 rows. This 3rd row, with first field 7, and the 28th row, with
        // first field 10, are its only rows whose first field is not 0.
        arrayListOfTrajectories.add(Trajectory(7, 0, 0,"",0))

        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))

        // This is the 28th row of the ending screen; 27 rows come before it and 38 follow.
        arrayListOfTrajectories.add(Trajectory(10, 0, 0,"",0))

        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"",0))
    }


    /**
     * levelStep keeps track of how many levels the earlier steps already covered (0, 17, 34...).
     * counter numbers the step currently being built.
     */
    private var levelStep = 0
    private var positionStep = 0
    /**
     * Appends one block for levels levelStep + 1 to levelStep + 17. Every call, whether it stops
     * early or runs to the end, closes with exactly one addEnding tail. Rows that carry a level
     * number have 1 in the second field and levelStep + k in the last field. setupTrajectoryList
     * resets levelStep before its first block.
     */
    private fun createTrajectory(counter: Int, arrayListOfTrajectories: ArrayList<Trajectory>, numberOfLevelsInThisGame : Int) {

        // A block is built in six segments. It adds 24 rows up to its first check, then 72, 84,
        // 108, 72 and 36 rows between the later checks, and addEnding adds 12 rows at whichever
        // exit is taken. A block that stops at its first to fifth check therefore holds 36, 108,
        // 192, 300 or 372 rows, and a full block holds 408. Code that finds rows by position
        // depends on these counts.
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(2, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(2, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(3, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        // Marker for levelStep + 1 on the block's 22nd row, for example 18 in block 2.
        arrayListOfTrajectories.add(Trajectory(1, 1, 0,"", levelStep + 1))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))

        // Each check compares the highest level marked so far with the total. When a check stops
        // the block, addEnding closes it and levelStep keeps its old value.
        if (levelStep + 1 > numberOfLevelsInThisGame) {
            addEnding(arrayListOfTrajectories)
            return
        }

        // Second segment, 72 rows, carrying the markers levelStep + 2, + 3 and + 4.
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(4, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(2, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(2, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(5, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        // Marker for the block's second level; in block 1 it reads 2.
        arrayListOfTrajectories.add(Trajectory(3, 1, 0,"", levelStep + 2))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(4, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(6, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(3, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(1, 1, 0,"", levelStep + 3))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(4, 1, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(2, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(2, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(3, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(1, 1, 0,"", levelStep + 4))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))

        // With 20 levels there are 2 blocks. Block 2 has levelStep 17 and marks 18 to 21 before
        // this check. 21 > 20, so it ends here with 108 rows.
        if (levelStep + 4 > numberOfLevelsInThisGame) {
            addEnding(arrayListOfTrajectories)
            return
        }

        // Third segment, 84 rows, carrying the markers levelStep + 5, + 6 and + 7.
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(4, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(2, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(3, 1, 0,"", levelStep + 5))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(4, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(2, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(3, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(1, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(1, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(1, 1, 0,"", levelStep + 6))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(4, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(2, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(5, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(6, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(3, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(1, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(1, 1, 0,"", levelStep + 7))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))

        // Equality passes this check. With 24 levels, block 2 checks 17 + 7 = 24, which is not
        // greater than 24, so it goes on and marks 25 to 29 before stopping at the next check.
        if (levelStep + 7 > numberOfLevelsInThisGame) {
            addEnding(arrayListOfTrajectories)
            return
        }

        // Fourth and longest segment, 108 rows, carrying the markers levelStep + 8 to + 12.
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(4, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(3, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(4, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(3, 1, 0,"", levelStep + 8))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(1, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(4, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(2, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(5, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(6, 1, 0,"", levelStep + 9))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(3, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(1, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(4, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(2, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(3, 1, 0,"", levelStep + 10))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(5, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(1, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(4, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(6, 1, 0,"", levelStep + 11))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(2, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(2, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(3, 1, 0,"", levelStep + 12))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(1, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))

        // A 44-level game has 3 blocks. Block 3 (levelStep 34) passes 35, 38 and 41, then stops
        // here because 34 + 12 = 46 > 44.
        if (levelStep + 12 > numberOfLevelsInThisGame) {
            addEnding(arrayListOfTrajectories)
            return
        }

        // Fifth segment, 72 rows, carrying the markers levelStep + 13 to + 16.
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(1, 1, 0,"", levelStep + 13))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(4, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(2, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(2, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(2, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(3, 1, 0,"", levelStep + 14))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(1, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(1, 1, 0,"", levelStep + 15))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(4, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(2, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(3, 1, 0,"", levelStep + 16))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(1, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))

        // A 49-level game has 3 blocks, and block 3 stops at this last check because 34 + 16 = 50
        // > 49.
        if (levelStep + 16 > numberOfLevelsInThisGame) {
            addEnding(arrayListOfTrajectories)
            return
        }

        // Final segment, 36 rows, carrying the marker levelStep + 17. Only blocks that passed all
        // five checks reach it.
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(4, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(3, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(1, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(4, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(5, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(6, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        // Marker for the block's last level: 17, 34, 51 and so on, still read from the old
        // levelStep.
        arrayListOfTrajectories.add(Trajectory(3, 1, 0,"", levelStep + 17))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(1, 1, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))

        // Only a full block advances levelStep. After block 2, for example, it becomes 34, and
        // block 3 starts numbering from 35. The update must stay after the + 17 marker above,
        // which still needs the old value.
        levelStep = counter * 17
        addEnding(arrayListOfTrajectories)

}

    /**
     * Appends the 12 rows that close a block. The 3rd row has first field 1, the 8th has first
     * field 4, and all the others are zeros. The method reads no state, so the rows are identical
     * at every exit.
     */
    private fun addEnding(arrayListOfTrajectories: ArrayList<Trajectory>) {


        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(1, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(4, 0, 0,"", 0))

        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))
        arrayListOfTrajectories.add(Trajectory(0, 0, 0,"", 0))


    }

    /**
     * Sets enabled on view and, when it is a ViewGroup, on every descendant, by depth-first
     * recursion. A group with no children ends its branch of the recursion. Only isEnabled is
     * changed.
     */
    fun enableDisableView(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        if (view is ViewGroup) {
            var idx = 0
            // The child count is read once before the loop, so views must not be added or removed
            // during the walk.
            val len = view.getChildCount()
            while (idx < len) {
                enableDisableView(view.getChildAt(idx), enabled)
                idx++
            }
        }
    }

    /**
     * Reports whether the default network is connected right now. activeNetworkInfo is null when
     * there is no default network, and that case returns false.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        // Both conditions are needed, because a present NetworkInfo can still be connecting or
        // disconnected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    /**
     * Picks a multiplier by level range, checking the ranges from top to bottom. Level 5 gives 5,
     * 15 gives 2, 100 gives 1, 500 gives 0.8 and 1000 gives 0.55.
     */
    fun getFactorToMultiply(currentLevel : Int):Float {

        // This start value is returned when no range matches, so level 0 and negative levels
        // return -1.
        var absoluteMultiplier = -1f

        // the first matching range wins, so the shared bounds 20, 250 and 800 take the lower range's factor
        when (currentLevel) {

            in 1..10 -> absoluteMultiplier = 5f
            in 11..20 -> absoluteMultiplier = 2f
            in 20..250 -> absoluteMultiplier = 1f
            in 250..800 -> absoluteMultiplier = 0.8f
            in 800..Int.MAX_VALUE -> absoluteMultiplier = 0.55f

        }


        return absoluteMultiplier

    }



}
