/*
 * Looks up the five welcome views by id in the given source view and assigns them to the
 * activity's fields; the one-argument constructor uses the window's decor view as the source.
 * unbind sets those fields back to null. Each id must exist with the matching view type. unbind
 * may run only once, because a second call finds target null and throws.
 */
package com.garretro.daycare.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
    private WelcomeActivity target;

    public WelcomeActivity_ViewBinding(WelcomeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
        this.target = target;

        // The description string names the field in the error raised when the view is missing or
        // of another type.
        target.welcomeTitle = Utils.findRequiredViewAsType(source, R.id.welcome_title, "field 'welcomeTitle'", SupportTextView.class);
        target.welcomeSubTitle = Utils.findRequiredViewAsType(source, R.id.welcome_subtitle, "field 'welcomeSubTitle'", SupportTextView.class);
        target.welcomeIcon = Utils.findRequiredViewAsType(source, R.id.welcome_icon, "field 'welcomeIcon'", ImageView.class);
        target.welcomeSignUp = Utils.findRequiredViewAsType(source, R.id.welcome_sign_up, "field 'welcomeSignUp'", SupportTextView.class);
        target.welcomeSignIn = Utils.findRequiredViewAsType(source, R.id.welcome_sign_in, "field 'welcomeSignIn'", SupportTextView.class);
    }

    @Override
    public void unbind() {
        WelcomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.welcomeTitle = null;
        target.welcomeSubTitle = null;
        target.welcomeIcon = null;
        target.welcomeSignUp = null;
        target.welcomeSignIn = null;
    }
}
