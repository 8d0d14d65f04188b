/*
 * At process start, initializes AppManagerNEW with the application. Then it calls
 * FontsOverride.setDefaultFont for all four default typeface families with the same
 * montserrat_medium.ttf asset.
 */
package com.startapp

import androidx.multidex.MultiDexApplication

import com.startapp.models.AppManagerNEW

import unnamed.FontsOverride

class UIApplication: MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        AppManagerNEW.init(this)

        FontsOverride.setDefaultFont(this, "DEFAULT", "montserrat_medium.ttf")
        FontsOverride.setDefaultFont(this, "MONOSPACE", "montserrat_medium.ttf")
        FontsOverride.setDefaultFont(this, "SERIF", "montserrat_medium.ttf")
        FontsOverride.setDefaultFont(this, "SANS_SERIF", "montserrat_medium.ttf")
    }

}
