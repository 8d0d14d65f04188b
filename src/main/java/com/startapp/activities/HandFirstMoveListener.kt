package com.startapp.activities

import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView

import com.startapp.R

//Second step of the tutorial hand animation, followed by HandSecondMoveListener
class HandFirstMoveListener(val outer: TutorialWordAnimationListener) : Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation?) {

    }

    //Moves the tutorial hand from the letter 'o' to the letter 'r', or hides it if the tutorial was stopped
    override fun onAnimationEnd(animation: Animation?) {

        // Checked at every step, so stopping the tutorial hides the hand when the current move
        // ends.
        if (!outer.activity.stopTheTutorial) {
            // Both 'o' and 'r' must be in the shuffled answer, or indexOf gives -1 and the point
            // lookup throws.
            val anim = TranslateAnimation(outer.activity.wordConnector.arrayListOfPoints[outer.activity.wordConnector.currentShuffledAnswer.indexOf('o')].x, outer.activity.wordConnector.arrayListOfPoints[outer.activity.wordConnector.currentShuffledAnswer.indexOf('r')].x, outer.activity.wordConnector.arrayListOfPoints[outer.activity.wordConnector.currentShuffledAnswer.indexOf('o')].y, outer.activity.wordConnector.arrayListOfPoints[outer.activity.wordConnector.currentShuffledAnswer.indexOf('r')].y)
            anim.duration = 800
            val img0 = outer.activity.findViewById<ImageView>(R.id.imgViewTutorialHand)
            img0.startAnimation(anim)
            // Passing this lets the next step reach the activity through outer links.
            anim.setAnimationListener(HandSecondMoveListener(this))
        } else {
            val img = outer.activity.findViewById<ImageView>(R.id.imgViewTutorialHand)
            // Hidden by alpha only, so a later restart can show it again.
            img.alpha = 0f

        }
    }

    override fun onAnimationStart(animation: Animation?) {

    }

}
