/*
 * Builds a fixed-width, non-cancelable rating dialog with five tappable stars, an action button, a
 * second button that closes it, a title and a feedback panel. When the dialog opens, the feedback
 * panel slides out while all five stars fade and bounce in turn, and then every star is set to
 * R.drawable.hf. Tapping a star sets the stars after it to hf, sets the title, reveals the action
 * button and animates stars one through the tapped one. The action button then does one of two
 * things, chosen by comparing the title with R.string.c2. It sends feedback and closes the dialog,
 * or it opens the store rating page. Each path stores a flag in preferences that RateHelper reads
 * to stop showing the dialog.
 */
package com.syneno.video.collage.collagemaker.rate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.video.collage.collagemaker.R;
import com.syneno.video.collage.collagemaker.common.util.DensityUtils;
import com.syneno.video.collage.collagemaker.utils.PreferenceUtils;

public class RateDialog extends Dialog implements View.OnClickListener {

    /**
     * Delays the star bounces. It is bound to the looper of the thread that builds the dialog.
     */
    private Handler handler = new Handler();
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private View actionButton;
    private Context context;
    private View feedbackPanel;
    private View fadingView;
    private TextView titleText;

    /**
     * One runnable per star, so each bounce can be posted with its own delay. All five use the
     * same 248 ms pulse.
     */
    private Runnable star1Runnable = new Runnable() {
        public void run() {
            bounceStar(star1, 248);
        }
    };
    private Runnable star2Runnable = new Runnable() {
        public void run() {
            bounceStar(star2, 248);
        }
    };
    private Runnable star3Runnable = new Runnable() {
        public void run() {
            bounceStar(star3, 248);
        }
    };
    private Runnable star4Runnable = new Runnable() {
        public void run() {
            bounceStar(star4, 248);
        }
    };
    private Runnable star5Runnable = new Runnable() {
        public void run() {
            bounceStar(star5, 248);
        }
    };

    /**
     * The context is kept for inflating views and reading strings. rateApp and sendFeedback also
     * cast it to Activity, and dismissIfAlive checks it.
     */
    public RateDialog(Context context) {
        super(context, R.style.e7);
        this.context = context;
    }

    private void initViews() {
        View rateLayout = View.inflate(context, R.layout.b6, null);
        star1 = (ImageView) rateLayout.findViewById(R.id.gk);
        star1.setOnClickListener(this);
        star2 = (ImageView) rateLayout.findViewById(R.id.gl);
        star2.setOnClickListener(this);
        star3 = (ImageView) rateLayout.findViewById(R.id.gm);
        star3.setOnClickListener(this);
        star4 = (ImageView) rateLayout.findViewById(R.id.gn);
        star4.setOnClickListener(this);
        star5 = (ImageView) rateLayout.findViewById(R.id.go);
        star5.setOnClickListener(this);
        actionButton = rateLayout.findViewById(R.id.gd);
        actionButton.setOnClickListener(this);
        rateLayout.findViewById(R.id.ge).setOnClickListener(this);
        titleText = (TextView) rateLayout.findViewById(R.id.mr);
        feedbackPanel = rateLayout.findViewById(R.id.is);
        fadingView = rateLayout.findViewById(R.id.iq);
        // All view references above come from rateLayout before it becomes the content view. The
        // clicks of all seven buttons route to onClick.
        setContentView(rateLayout);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Dialog width is a fixed 260 dp, converted to pixels from the application context's
        // density.
        layoutParams.width = DensityUtils.dpToPx(context.getApplicationContext(), 260.0f);
        window.setAttributes(layoutParams);
        // Back and outside touches cannot close the dialog. Inside this class, dismissal happens
        // only through dismissIfAlive.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Posted rather than called directly, so the opening animation runs after onCreate
        // returns.
        new Handler().post(this::startExitAnimation);
    }

    /**
     * Stars one through starCount fade over 186 ms. Bounces then start at 186 ms and follow every
     * 62 ms. Example: starCount 3 bounces star1, star2 and star3 at 186, 248 and 310 ms. Any value
     * other than 1 to 4 takes the five-star branch.
     */
    private void animateStars(int starCount) {
        if (starCount == 1) {
            fadeStars(186, star1);
            handler.postDelayed(star1Runnable, 186);
        } else if (starCount == 2) {
            fadeStars(186, star1, star2);
            handler.postDelayed(star1Runnable, 186);
            handler.postDelayed(star2Runnable, 248);
        } else if (starCount == 3) {
            fadeStars(186, star1, star2, star3);
            handler.postDelayed(star1Runnable, 186);
            handler.postDelayed(star2Runnable, 248);
            handler.postDelayed(star3Runnable, 310);
        } else if (starCount == 4) {
            fadeStars(186, star1, star2, star3, star4);
            handler.postDelayed(star1Runnable, 186);
            handler.postDelayed(star2Runnable, 248);
            handler.postDelayed(star3Runnable, 310);
            handler.postDelayed(star4Runnable, 372);
        } else {
            fadeStars(186, star1, star2, star3, star4, star5);
            handler.postDelayed(star1Runnable, 186);
            handler.postDelayed(star2Runnable, 248);
            handler.postDelayed(star3Runnable, 310);
            handler.postDelayed(star4Runnable, 372);
            handler.postDelayed(star5Runnable, 434);
        }
    }

    /**
     * Each star fades from alpha 1 to 0. star1 is the exception: it fades and returns to 1 within
     * the same duration, while the others stay at 0 until their bounce resets them.
     */
    private void fadeStars(long duration, ImageView... stars) {
        if (stars == null || stars.length == 0) {
            return;
        }
        for (ImageView star : stars) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(star, "alpha", new float[]{1.0f, 0.0f});
            if (star == star1) {
                objectAnimator = ObjectAnimator.ofFloat(star1, "alpha", new float[]{1.0f, 0.0f, 1.0f});
            }
            objectAnimator.setDuration(duration).start();
        }
    }

    private void showPanel(View panel) {
        // Any partly visible feedback panel is faded out on every call, even when the target panel
        // is already showing.
        if (feedbackPanel.getAlpha() > 0.0f) {
            ObjectAnimator.ofFloat(feedbackPanel, "alpha", new float[]{feedbackPanel.getAlpha(), 0.0f}).setDuration(300).start();
        }
        // Only the first reveal animates. The panel drops in from one panel height above its
        // resting position over 300 ms.
        if (panel.getVisibility() == View.VISIBLE) {
            return;
        }
        panel.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(panel, "translationY", new float[]{-panel.getHeight(), 0});
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    /**
     * duration is the length of the scale pulse. This also swaps in R.drawable.he and resets alpha
     * to 1, undoing fadeStars.
     */
    private void bounceStar(ImageView star, long duration) {
        // Both axes scale together from 0.9 up to 1.2 and settle at 1.0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(star, "scaleX", new float[]{0.9f, 1.2f, 1.0f});
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(star, "scaleY", new float[]{0.9f, 1.2f, 1.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator, objectAnimator2);
        animatorSet.setDuration(duration);
        animatorSet.start();
        star.setImageResource(R.drawable.he);
        star.setAlpha(1.0f);
    }

    /**
     * The store is opened through the context cast to Activity. Any exception from the cast or the
     * launch is printed, and the dialog stays open.
     */
    private void rateApp() {
        try {
            RateHelper.openStoreRating((Activity) context);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // The rated flag is written even when opening the store failed. RateHelper will then
            // never show the dialog again.
            PreferenceUtils.putBoolean(context, "sweet_collage_rate", "sweet_collage_key_rate", true);
        }
    }

    /**
     * Dismisses only when the host activity is neither finishing nor destroyed. isDestroyed exists
     * from API 17 on, hence the version check. A context that is not an Activity always dismisses.
     */
    private void dismissIfAlive() {
        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
            if (activity.isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return;
            }
        }
        dismiss();
    }

    /**
     * Both the feedback flag and the dismissal happen in finally, so they run whether
     * FeedbackSender succeeds or throws.
     */
    private void sendFeedback() {
        try {
            new FeedbackSender((Activity) this.context).send();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            PreferenceUtils.putBoolean(context, "sweet_collage_rate", "sweet_collage_key_feedback", true);
            dismissIfAlive();
        }
    }

    /**
     * Moves the feedback panel 180 dp to the right over 687 ms. fillAfter keeps it at the end
     * position once the animation stops.
     */
    private void slideOutFeedback() {
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, DensityUtils.dpToPx(getContext(), 180.0f), 0.0f, 0.0f);
        translateAnimation.setDuration(687);
        translateAnimation.setFillAfter(true);
        feedbackPanel.setAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            // The five-star fade and bounce starts alongside the slide. It is posted so that it
            // runs outside this listener callback.
            public void onAnimationStart(Animation animation) {
                new Handler().post(new Runnable() {
                    public void run() {
                        animateStars(5);
                    }
                });
            }

            // At the end, fadingView fades out over 300 ms. After those same 300 ms every star is
            // set to R.drawable.hf, which replaces the drawable the bounces applied.
            public void onAnimationEnd(Animation animation) {
                ObjectAnimator.ofFloat(fadingView, "alpha", new float[]{1.0f, 0.0f}).setDuration(300).start();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        star1.setImageResource(R.drawable.hf);
                        star2.setImageResource(R.drawable.hf);
                        star3.setImageResource(R.drawable.hf);
                        star4.setImageResource(R.drawable.hf);
                        star5.setImageResource(R.drawable.hf);
                    }
                }, 300);
            }
        });
        translateAnimation.start();
    }

    private void startExitAnimation() {
        slideOutFeedback();
    }

    /**
     * Stars gk, gl, gm, gn and go stand for one to five. Each one resets the stars after it to hf,
     * sets the title, reveals actionButton and sets count for animateStars. The bounces then swap
     * stars one through count to R.drawable.he. Example: tapping gm sets star4 and star5 to hf,
     * then stars one to three fade and bounce at 186, 248 and 310 ms.
     */
    @Override
    public void onClick(View view) {
        int count = 0;
        switch (view.getId()) {
            case R.id.gd:
                // The title string chooses the action. Stars one to four set c2, which leads to
                // sendFeedback. go sets c3, and any other title leads to rateApp.
                if (titleText.getText().equals(context.getString(R.string.c2))) {
                    sendFeedback();
                    return;
                } else {
                    rateApp();
                    return;
                }
            // Closes the dialog without writing any preference flag, so RateHelper may show it
            // again later.
            case R.id.ge:
                dismissIfAlive();
                return;
            case R.id.gk:
                titleText.setText(R.string.c2);
                star2.setImageResource(R.drawable.hf);
                star3.setImageResource(R.drawable.hf);
                star4.setImageResource(R.drawable.hf);
                star5.setImageResource(R.drawable.hf);
                showPanel(actionButton);
                count = 1;
                break;
            case R.id.gl:
                titleText.setText(R.string.c2);
                star3.setImageResource(R.drawable.hf);
                star4.setImageResource(R.drawable.hf);
                star5.setImageResource(R.drawable.hf);
                showPanel(actionButton);
                count = 2;
                break;
            case R.id.gm:
                titleText.setText(R.string.c2);
                star4.setImageResource(R.drawable.hf);
                star5.setImageResource(R.drawable.hf);
                showPanel(actionButton);
                count = 3;
                break;
            case R.id.gn:
                titleText.setText(R.string.c2);
                star5.setImageResource(R.drawable.hf);
                showPanel(actionButton);
                count = 4;
                break;
            case R.id.go:
                titleText.setText(R.string.c3);
                showPanel(actionButton);
                count = 5;
                break;
            // Ids not listed here return without starting any animation.
            default:
                return;
        }
        animateStars(count);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
}
