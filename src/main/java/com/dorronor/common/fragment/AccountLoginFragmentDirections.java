/*
 * Static factories give the account-login screen its three navigation actions, none of which
 * carries arguments. The private constructor stops anyone from creating an instance, and each call
 * builds a new ActionOnlyNavDirections for a NavController to follow.
 */
package com.dorronor.common.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dorronor.waimai.R;

public class AccountLoginFragmentDirections {
  private AccountLoginFragmentDirections() {
  }

  public static NavDirections actionAccountLoginPop() {
    return new ActionOnlyNavDirections(R.id.action_accountLogin_pop);
  }

  public static NavDirections actionWeChatBind2() {
    return new ActionOnlyNavDirections(R.id.action_we_chat_bind2);
  }

  public static NavDirections actionForgetPassword() {
    return new ActionOnlyNavDirections(R.id.action_forget_password);
  }
}
