/*
 * Adds the options menu shared by the fake-action setup screens and an inline required-field error
 * for text inputs. The menu items open the rate page, the share dialog, the tutorial, the
 * preferences or the about screen, each tagged with the options-menu source for analytics. Clear
 * resets the screen only when the subclass implements IFakeActionSetter. Subclasses call
 * addErrorToEditText from their own input checks.
 */
package com.lannevan.fakecallsms.activities;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.analytics.AnalyticsConsts;
import com.lannevan.fakecallsms.interfaces.IFakeActionSetter;
import com.lannevan.fakecallsms.utils.ActivitysUtil;
import com.lannevan.fakecallsms.utils.ShareAppDialogBuilder;
import com.lannevan.fakecallsms.utils.UrlOpenerUtil;

/**
 * A base class for every screen where we set up a fake action, providing the
 * shared options menu and input error handling.
 */
public class BaseFakeActionSetterActivity extends BaseActivity {
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.set_fake_action_activity_menu, menu);

		// Returning true makes the inflated menu appear.
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.mainActivityMenu_rate:
				UrlOpenerUtil.gotoAppMarketUrlForRate(this, AnalyticsConsts.LABEL_COMMON_VALUE_SOURCE_OPTIONS_MENU);
				return true;
			case R.id.mainActivityMenu_share:
				ShareAppDialogBuilder.showShareAppDialog(this, AnalyticsConsts.LABEL_COMMON_VALUE_SOURCE_OPTIONS_MENU);
				return true;
			case R.id.mainActivityMenu_tutorial:
				ActivitysUtil.openTutorialScreen(this, false, AnalyticsConsts.LABEL_COMMON_VALUE_SOURCE_OPTIONS_MENU);
				return true;
			case R.id.mainActivityMenu_preferences:
				Intent preferenceActivityIntent = new Intent(this,
						AppPrefsActivity.class);
				startActivity(preferenceActivityIntent);
				return true;
			case R.id.mainActivityMenu_about:
				Intent aboutDialogIntent = new Intent(this, DialogActivityAbout.class);
				startActivity(aboutDialogIntent);
				return true;
			case R.id.mainActivityMenu_clear:
				// A screen that does not implement IFakeActionSetter ignores Clear but still
				// reports the item as handled.
				if (this instanceof IFakeActionSetter) {
					((IFakeActionSetter)this).clearUIAndMembers();
				}
				return true;
		}
		// Any other item goes to the default Activity handling.
		return super.onOptionsItemSelected(item);
	}


	/** Puts appropriate error in the relevant field */
	protected void addErrorToEditText(final EditText editText, int errorMessageResourceId) {
		// An error that is already showing is left alone, so repeated failed checks do not stack
		// extra watchers on the same field.
		if (TextUtils.isEmpty(editText.getError())) {
			editText.setError(getString(errorMessageResourceId));

			// remove the error once the user start typing
			TextWatcher textWatcher = new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
				}


				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}


				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// count is the number of characters inserted, so typing clears the error while
					// a pure deletion leaves it. The watcher then removes itself so it runs only
					// once.
					if (count > 0) {
						editText.setError(null);
						editText.removeTextChangedListener(this);
					}
				}
			};
			editText.addTextChangedListener(textWatcher);
		}
	}


	protected void addErrorToEditText(EditText editText) {
		// Uses the generic required-field message.
		addErrorToEditText(editText, R.string.commonSettings_requiredFieldError);
	}
}
