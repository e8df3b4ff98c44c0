/*
 * Closes the signup screen when the attached view is clicked, finishing the activity without
 * setting a result.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class FinishClickListener2 implements View.OnClickListener {
  final SignupActivity activity;
  
  FinishClickListener2(SignupActivity activity) {
      this.activity = activity;
  }
  
  @Override
  public final void onClick(View v)
  {
	this.activity.finish();
  }
}
