package com.startapp.activities

import android.view.animation.Animation
import android.widget.ImageView

import com.startapp.R

//Last step of the tutorial hand animation: hides the hand and starts the tutorial word animation again through animateTheWord
class HandFadeOutListener(private val outer: HandSecondMoveListener) : Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation?) {

    }

    //Hides the hand image and restarts the tutorial animation
    override fun onAnimationEnd(animation: Animation?) {
        // Walks back through the listener chain to reach the activity.
        val img = outer.outer.outer.activity.findViewById<ImageView>(R.id.imgViewTutorialHand)
        img.alpha = 0f
        // Restarting the word animation loops the tutorial back to its first step.
        outer.outer.outer.activity.animateTheWord()
    }


    override fun onAnimationStart(animation: Animation?) {

    }

}
