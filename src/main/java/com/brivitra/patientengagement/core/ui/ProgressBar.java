package com.brivitra.patientengagement.core.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;
import androidx.core.content.res.ResourcesCompat;

import com.brivitra.patientengagement.core.R;

/**
 * A progress bar control
 */
public class ProgressBar extends FrameLayout {

    //Views
    private View _progress;
    private View _background;

    //Variables to track the completion status and colors
    @ColorInt
    private int _backgroundColor = Color.rgb(0x00,0x80,0xFF);
    /**
     * Background and progress start with the same color; the empty color is used only at exactly 0
     * completion.
     */
    @ColorInt
    private int _progressColor = Color.rgb(0x00,0x80,0xFF);
    @ColorInt
    private int _emptyColor = Color.rgb(196,196,196);
    //The completion percentage from 0 to 1
    private float _completionPercentage;

    //The wrapper class to animate the two views in the progress with weights
    private ViewWeightAnimationWrapper _wrapper;
    //The animation currently driving the weight, if any
    private Animator _runningAnimator;

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated into this view, so the child ids below are found on this.
        LayoutInflater.from(context).inflate(R.layout.wp_progress_bar_layout, this);
        _progress = findViewById(R.id.wp_progress_bar_progress_view);
        View _filler = findViewById(R.id.wp_progress_bar_filler_view);
        // Throws if the progress and filler views are not direct children of a LinearLayout in the
        // layout.
        _wrapper = new ViewWeightAnimationWrapper(_progress,_filler);
        _background = findViewById(R.id.wp_progress_bar_background_view);
        //Customizable background
        _background.setBackground(ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.wp_progress_bar, null).mutate());
        //Customizable Progress bar
        _progress.setBackground(ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.wp_progress_bar, null).mutate());
        // Colors are not applied here; the drawables keep their resource colors until a setter
        // runs.
        _completionPercentage = 0;
    }

    /**
     * The class which wraps the Animation around the Progress bar
     */
    public class ViewWeightAnimationWrapper {
        private View _bar;
        private View _filler;

        public ViewWeightAnimationWrapper(View _bar, View _filler) {
            if(_bar.getLayoutParams() instanceof LinearLayout.LayoutParams && _filler.getLayoutParams() instanceof LinearLayout.LayoutParams){
                this._bar = _bar;
                this._filler = _filler;
            }else{
                throw new IllegalArgumentException("The view should have LinearLayout as a parent");
            }
        }

        /**
         * ObjectAnimator reaches this by reflection through the "weight" property name, so the
         * name must stay setWeight.
         */
        @Keep
        public void setWeight(float weight) {
            //get the current Params
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) this._bar.getLayoutParams();
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) this._filler.getLayoutParams();
            // Skips the layout pass when nothing changed.
            if (params1.weight == weight) return;
            params1.weight = weight;
            // The two weights always sum to 1, e.g. 0.3 gives the bar 0.3 and the filler 0.7 of
            // the width.
            params2.weight = 1 - weight;
            this._bar.getParent().requestLayout();
        }

        public float getWeight() {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this._bar.getLayoutParams();
            return params.weight;
        }
    }

    /**
     * A helper method to reset the color scheme of the different bars
     */
    private void refreshColorScheme(){
        // Both casts assume the wp_progress_bar drawable is a GradientDrawable.
        GradientDrawable progressBackground = (GradientDrawable) _progress.getBackground();
        GradientDrawable backgroundBackground = (GradientDrawable) _background.getBackground();
        progressBackground.setColor(_progressColor);
        // Exactly 0 shows the empty color at half alpha (128 of 255). Any value above 0 switches
        // to the full background color.
        if(_completionPercentage == 0){
            backgroundBackground.setColor(_emptyColor);
            backgroundBackground.setAlpha(128);
        }else{
            backgroundBackground.setColor(_backgroundColor);
            backgroundBackground.setAlpha(255);
        }
    }

    public void animateBar(){
        if(_runningAnimator != null){
            _runningAnimator.cancel();
        }
        //used to play the animation when the bar is complete
        AnimatorSet animatorSet = new AnimatorSet();
        //weight animation
        ObjectAnimator anim = ObjectAnimator.ofFloat(_wrapper,"weight",_wrapper.getWeight(),_completionPercentage);
        // Reaching full completion animates in 300 ms; every other value takes 500 ms.
        if(_completionPercentage == 1f){
            anim.setDuration(300);
            animatorSet.play(anim);
            _runningAnimator = animatorSet;
            animatorSet.start();
            Log.e("AnimationStarted",String.valueOf(_completionPercentage));
        }else{
            anim.setDuration(500);
            _runningAnimator = anim;
            anim.start();
            Log.e("AnimationStarted",String.valueOf(_completionPercentage));
        }
        //Refresh the colors for the new completion state
        refreshColorScheme();
    }

    /**
     * Property to set the background color
     * @param color The color to be applied to the progress bar background
     */
    public void setBackgroundBarColor(@ColorInt int color){
        this._backgroundColor = color;
        refreshColorScheme();
    }
    /**
     * Property to set the progress color
     * @param color The color to be applied to the progress bar completion
     */
    public void setCompletionBarColor(@ColorInt int color){
        this._progressColor = color;
        refreshColorScheme();
    }
    /**
     * A property to set the percentage value of the progress bar
     * @param completionPercentage The percentage of the Progress bar completion
     */
    public void setCompletionPercentage(float completionPercentage) {
        //Range checking
        if(Double.isNaN(completionPercentage) || completionPercentage<0){
            // NaN and negatives clamp to 0 and values above 1 clamp to 1, e.g. 1.5 becomes 1 and
            // -0.2 becomes 0.
            this._completionPercentage = 0;
        } else if(completionPercentage >1){
            this._completionPercentage = 1;
        }else{
            this._completionPercentage = completionPercentage;
        }
        // Animates on every call, even for an unchanged value.
        animateBar();
    }
    /**
     * Property to set the color when the progress bar completion is at 0%
     * @param color The color to be applied to the progress bar completion
     */
    public void setEmptyBarColor(@ColorInt int color){
        this._emptyColor = color;
        refreshColorScheme();
    }
}
