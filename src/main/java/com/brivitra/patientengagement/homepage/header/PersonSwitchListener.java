/*
 * Runs once the proxy selection panel has slid away after a person was chosen. It sets the header
 * name to that person, stacks a transparent image of them over the profile photo and fades it in
 * over 300 ms. The end of the fade goes to PersonViewFadeOutListener, which reads headerView and
 * person from this object.
 */
package com.brivitra.patientengagement.homepage.header;

import android.animation.ObjectAnimator;
import android.view.animation.Animation;

import com.brivitra.patientengagement.core.session.IPEPerson;

/**
 * Shows the specified person's name and fades in a new profile image for them.
 */
class PersonSwitchListener implements Animation.AnimationListener {

    public final HeaderView headerView;
    public final IPEPerson person;

    public PersonSwitchListener(HeaderView headerView, IPEPerson person) {
        this.headerView = headerView;
        this.person = person;
    }

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The Animation argument is never read, which matters because hideProxySelection passes
        // null.
        HeaderView.setPersonNameOf(headerView, person);
        CollapsiblePersonImageView personImage = HeaderView.addPersonImageFor(headerView, person);
        ObjectAnimator profileImageAnimator = ObjectAnimator.ofFloat(personImage, "alpha", 0, 1);
        profileImageAnimator.setDuration(300);
        profileImageAnimator.addListener(new PersonViewFadeOutListener(this, personImage));
        profileImageAnimator.start();
    }
}
