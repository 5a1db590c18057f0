/*
 * Base class of the screens. onCreate fixes the order of theme, framework setup and layout, and
 * subclasses answer small hooks (title, home status, class list) that setUpToolbar and
 * ActivityCategories read. Every ad-related hook answers no.
 */
package com.mivorio.dev337735.app650869;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of both screens: applies the theme and the content layout before a screen looks up its
 * views, and sets the title and up navigation on the action bar.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be in place before super.onCreate and before any view is inflated, or the
		// views would get the default theme.
		setTheme(getThemeStyle());
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so a subclass can call setContentView here and look up its
		// views.
		setContentLayout();
	}

	protected abstract void setContentLayout();

	protected int getThemeStyle() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	protected abstract String getActivityTitle();

	protected boolean isHomeActivity() {
		return false;
	}

	protected boolean isDetailView() {
		return false;
	}

	public String[] getActivityClasses() {
		// With this empty list, ActivityCategories.getCategoryId returns -1.
		return new String[0];
	}

	protected String getActivityType() {
		return "";
	}

	protected String getContentType() {
		return "";
	}

	protected boolean areAdsEnabled() {
		return false;
	}

	protected boolean checkInterstitial() {
		return false;
	}

	public void refreshAds() {
	}

	protected void setUpToolbar() {
		setTitle(getActivityTitle());
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// Every screen but the home one shows an up arrow. onOptionsItemSelected answers it by
			// finishing, which returns to the screen below.
			actionBar.setDisplayHomeAsUpEnabled(!isHomeActivity());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Stand-in for an ad service, which this build has none of: no provider is ever enabled. */
	public static class AdHelper {
		public boolean isEnabled(Context context, String provider) {
			return false;
		}
	}

	/** Stand-in for an ad service, which this build has none of: no interstitial is ever due. */
	public static class InterstitialCheck {
		public boolean check(Context context, String provider) {
			return false;
		}
	}
}
