/*
 * Finishes a person switch once the new image has faded in: the header is rebound to the chosen
 * person, then the temporary image stacked over the photo is removed.
 */
package com.brivitra.patientengagement.homepage.header;

import android.animation.Animator;

class PersonViewFadeOutListener implements Animator.AnimatorListener {

    private final PersonSwitchListener switchListener;
    private final CollapsiblePersonImageView imageView;

    public PersonViewFadeOutListener(PersonSwitchListener switchListener, CollapsiblePersonImageView imageView) {
        this.switchListener = switchListener;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationStart(Animator animation) { }

    @Override
    public void onAnimationEnd(Animator animation) {
        // setPerson runs first, so the real photo already shows that person when the stacked image
        // disappears.
        switchListener.headerView.setPerson(switchListener.person);
        HeaderView.getHeaderLayout(switchListener.headerView).removeView(imageView);
    }

    @Override
    public void onAnimationCancel(Animator animation) { }

    @Override
    public void onAnimationRepeat(Animator animation) { }
}
