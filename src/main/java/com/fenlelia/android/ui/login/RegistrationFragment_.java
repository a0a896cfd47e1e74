/*
 * Adds view binding, click wiring and preference setup on top of RegistrationFragment. onCreate
 * creates the profile preferences and registers this fragment as a view-change listener on its own
 * notifier. onCreateView keeps the root view so internalFindViewById can search it. onViewCreated
 * then fires onViewChanged, which fills the view fields, attaches the click handlers and finally
 * calls afterViews. onDestroyView drops every view reference until the next view is created.
 */
package com.fenlelia.android.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlelia.android.R;
import com.fenlelia.android.prefences.ProfilePrefences_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegistrationFragment_
  extends RegistrationFragment
  implements HasViews, OnViewChangedListener
{

  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public RegistrationFragment_() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier makes this fragment's notifier the current one and returns the old one.
    // init_ registers through that current notifier, so it must run between the swap and the
    // restore below, or the listener would land on another notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Restores whichever notifier was current before, so later registrations elsewhere are not
    // routed here.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // With no root view, which is the case before onCreateView and after onDestroyView, every
    // lookup yields null; onViewChanged then leaves fields null and skips listeners.
    if (contentView_ == null) {
      return null;
    }
    //noinspection unchecked
    return ((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view returned by the superclass wins; frag_registration is inflated only when it returns
    // null, with attachToRoot false so the container is not joined here.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.frag_registration, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Fields are cleared after super so the superclass's teardown still sees them; onViewChanged
    // binds them again for the next view.
    super.onDestroyView();
    contentView_ = null;
    editName = null;
    editLastname = null;
    editEmail = null;
    editPassword = null;
    editConfPassword = null;
    txtInputDate = null;
    txtInputCountry = null;
    btnSignup = null;
    termsCheckBox = null;
  }

  private void init_(Bundle savedInstanceState) {
    // getActivity is used in onCreate, where the fragment is already attached.
    profilePrefences = new ProfilePrefences_(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs onViewChanged on this fragment, which init_ registered on this notifier.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // An id missing from the layout leaves its field null, and the null checks below then skip its
    // listener.
    editName = ((EditText) hasViews.internalFindViewById(R.id.input_name));
    editLastname = ((EditText) hasViews.internalFindViewById(R.id.input_lastname));
    editEmail = ((EditText) hasViews.internalFindViewById(R.id.input_email));
    editPassword = ((EditText) hasViews.internalFindViewById(R.id.input_password));
    editConfPassword = ((EditText) hasViews.internalFindViewById(R.id.input_repassword));
    txtInputDate = ((TextView) hasViews.internalFindViewById(R.id.input_date));
    txtInputCountry = ((TextView) hasViews.internalFindViewById(R.id.input_country));
    btnSignup = ((Button) hasViews.internalFindViewById(R.id.btn_signup));
    termsCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.terms_checkBox));
    // These three views are only needed to attach click handlers, so they stay local.
    View view_terms_link = hasViews.internalFindViewById(R.id.terms_link);
    View view_back_button = hasViews.internalFindViewById(R.id.back_button);
    View view_login_btn_from_reg = hasViews.internalFindViewById(R.id.login_btn_from_reg);
    if (view_terms_link!= null) {
      view_terms_link.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          RegistrationFragment_.this.onTermsClick();
        }

      }
      );
    }
    if (view_back_button!= null) {
      view_back_button.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          RegistrationFragment_.this.onBackBtn();
        }

      }
      );
    }
    if (view_login_btn_from_reg!= null) {
      view_login_btn_from_reg.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          RegistrationFragment_.this.onLoginBtnClick();
        }

      }
      );
    }
    if (txtInputDate!= null) {
      txtInputDate.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          RegistrationFragment_.this.onDateClick();
        }

      }
      );
    }
    if (txtInputCountry!= null) {
      txtInputCountry.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          RegistrationFragment_.this.onCountryClick();
        }

      }
      );
    }
    if (btnSignup!= null) {
      btnSignup.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          RegistrationFragment_.this.onSignUpClick();
        }

      }
      );
    }
    // afterViews runs last, so it sees every field bound and every handler in place.
    afterViews();
  }

  public static class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, RegistrationFragment>
  {


    @Override
    public RegistrationFragment build() {
      // Building this subclass rather than RegistrationFragment is what brings in the wiring
      // above; the builder's collected args become the fragment arguments.
      RegistrationFragment_ fragment_ = new RegistrationFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }

}
