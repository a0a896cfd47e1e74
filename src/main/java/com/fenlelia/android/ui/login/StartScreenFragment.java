/*
 * Start screen with an enter button and a registration button; each click passes the authorization
 * or the registration fragment to changeContent, with true as the second argument.
 */
package com.fenlelia.android.ui.login;

import android.widget.Button;

import com.fenlelia.android.R;
import com.fenlelia.android.ui.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_start_screen)
public class StartScreenFragment extends BaseFragment {
  @ViewById(R.id.enter_btn)
  Button enter_btn;
  @ViewById(R.id.reg_btn)
  Button reg_btn;

  public static StartScreenFragment getInstance() {
    // Builds the StartScreenFragment_ subclass, which does the view binding and click wiring.
    return StartScreenFragment_.builder().build();
  }

  @AfterViews
  public void afterViews() {
  }

  @Click(R.id.enter_btn)
  protected void clickEnterButton() {
    changeContent(AuthorizationFragment.getInstance(), true);
  }

  @Click(R.id.reg_btn)
  protected void clickRegistrationButton() {
    changeContent(RegistrationFragment.getInstance(), true);
  }
}
