package com.startapp.activities

import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView

import com.startapp.R

//Third step of the tutorial hand animation, followed by HandFadeOutListener
class HandSecondMoveListener(val outer: HandFirstMoveListener) : Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation?) {

    }

    //Moves the tutorial hand from the letter 'r' to the letter 'd', or hides it if the tutorial was stopped
    override fun onAnimationEnd(animation: Animation?) {

        // Checked at every step, so setting stopTheTutorial ends the loop at the next animation
        // end and hides the hand.
        if (!outer.outer.activity.stopTheTutorial) {

            // indexOf gives -1 if 'r' or 'd' is missing from the shuffled answer, and the point
            // lookup then throws.
            val anim = TranslateAnimation(outer.outer.activity.wordConnector.arrayListOfPoints[outer.outer.activity.wordConnector.currentShuffledAnswer.indexOf('r')].x, outer.outer.activity.wordConnector.arrayListOfPoints[outer.outer.activity.wordConnector.currentShuffledAnswer.indexOf('d')].x, outer.outer.activity.wordConnector.arrayListOfPoints[outer.outer.activity.wordConnector.currentShuffledAnswer.indexOf('r')].y, outer.outer.activity.wordConnector.arrayListOfPoints[outer.outer.activity.wordConnector.currentShuffledAnswer.indexOf('d')].y)
            anim.duration = 800
            val img = outer.outer.activity.findViewById<ImageView>(R.id.imgViewTutorialHand)
            img.startAnimation(anim)
            // Chains the fade-out step, which restarts the whole sequence.
            anim.setAnimationListener(HandFadeOutListener(this))
        } else {
            val img = outer.outer.activity.findViewById<ImageView>(R.id.imgViewTutorialHand)

            // Alpha 0 hides the hand but keeps the view, so the first step only has to set alpha
            // back to 1.
            img.alpha = 0f

        }

    }

    override fun onAnimationStart(animation: Animation?) {

    }

}
