/*
 * Subclasses fill in the abstract hooks and may override isDetailActivity, shouldShowAds and
 * refreshAds. onCreate calls the hooks in one fixed order, and OptionHelper gives a plain on/off
 * test for named options.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. onCreate applies the theme from getThemeResId(), lays the screen out
 * through setContentLayout() and titles it from getActivityTitle(); a detail screen shows Up, which
 * leads to the parent activity that the manifest names.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Tells whether a named option is turned on for this build. The option "none" never is.
     */
    public static class OptionHelper {
        public boolean isEnabledFor(Context context, String option) {
            // A null option counts as off too. Any other string counts as on, since only an exact
            // "none" is compared.
            return option != null && !"none".equals(option);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that the window and action bar are built
        // with it.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, once the activity can take a content view. The action bar
        // read below depends on the theme and layout set before it.
        setContentLayout();
        setTitle(getActivityTitle());

        ActionBar actionBar = getSupportActionBar();

        // The action bar is null when the theme has none, so Up is skipped rather than failing.
        if (actionBar != null && isDetailActivity()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The theme the manifest gives this activity, or the application's when it gives none. Public,
     * as the platform's own ContextThemeWrapper.getThemeResId() that it overrides is.
     */
    @Override
    public int getThemeResId() {
        try {
            // getThemeResource answers the activity's own theme, or the application's when the
            // activity names none.
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException ex) {
            // Reached only if the package manager does not know this component.
            return getApplicationInfo().theme;
        }
    }

    protected void setActivityTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * Default for screens that are not details: no Up arrow.
     */
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Default lets loadBanner place a banner; a screen returns false to keep its ad layout empty.
     */
    protected boolean shouldShowAds() {
        return true;
    }

    public void refreshAds() {
    }

    protected abstract boolean isOptionEnabled();

    public abstract String[] getActivityClasses();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    protected abstract void setContentLayout();
}
