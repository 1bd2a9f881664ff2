/*
 * Slides the view up into place from one view height below when shown, and back down when hidden,
 * over 300 ms each; it becomes invisible only after the slide-out ends or is cancelled.
 */
package com.syneno.video.collage.collagemaker.common.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.widget.FrameLayout;

public class SlideFrameLayout extends FrameLayout {

    public SlideFrameLayout(Context context){
        super(context);
    }

    private void slideIn(){
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0);
        animator.setDuration(300);
        animator.start();

        setVisibility(VISIBLE);
    }

    public void show(){
        // The slide-in is posted so that it reads getHeight on a later pass; the view stays
        // invisible until then so it does not flash in its final place.
        setVisibility(INVISIBLE);

        post(this::slideIn);
    }

    public void hide(){
        // The view is left translated down by its height afterwards, which is where slideIn starts
        // from.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", 0, getHeight());
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }
}
