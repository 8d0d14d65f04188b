package com.startapp.activities

import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView

import com.startapp.R

//First step of the tutorial hand animation, followed by HandFirstMoveListener
class TutorialWordAnimationListener(val activity: LevelActivity, val indexOfFirstLetter: Int) : Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation?) {
    }

    //Shows the tutorial hand and moves it from the first letter to the letter 'o', or hides it if the tutorial was stopped
    override fun onAnimationEnd(animation: Animation?) {
        if (!activity.stopTheTutorial) {
            val img =activity.findViewById<ImageView>(R.id.imgViewTutorialHand)
            // Made visible here because every stop path and the fade-out step hide it with alpha
            // 0.
            img.alpha = 1f

            // Starts at indexOfFirstLetter from the caller; the 'o' target must be in the shuffled
            // answer, or the lookup throws.
            val anim = TranslateAnimation(activity.wordConnector.arrayListOfPoints[indexOfFirstLetter].x, activity.wordConnector.arrayListOfPoints[activity.wordConnector.currentShuffledAnswer.indexOf('o')].x, activity.wordConnector.arrayListOfPoints[indexOfFirstLetter].y, activity.wordConnector.arrayListOfPoints[activity.wordConnector.currentShuffledAnswer.indexOf('o')].y)
            anim.duration = 800
            activity.findViewById<ImageView>(R.id.imgViewTutorialHand).startAnimation(anim)
            // Hands this listener on so later steps can reach the activity.
            anim.setAnimationListener(HandFirstMoveListener(this))
        } else {
            val img = activity.findViewById<ImageView>(R.id.imgViewTutorialHand)
            img.alpha = 0f

        }

    }

    override fun onAnimationStart(animation: Animation?) {
    }

}
