/*
 * Gives the code-login screen three navigation actions, none of which carries arguments, one for
 * each static method. Each call returns a new ActionOnlyNavDirections, and the private constructor
 * means the class itself is never instantiated.
 */
package com.dorronor.common.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dorronor.waimai.R;

public class ValidateCodeLoginFragmentDirections {
  private ValidateCodeLoginFragmentDirections() {
  }

  public static NavDirections actionWeChatBind() {
    return new ActionOnlyNavDirections(R.id.action_we_chat_bind);
  }

  public static NavDirections actionAccountLogin() {
    return new ActionOnlyNavDirections(R.id.action_account_login);
  }

  public static NavDirections actionInputValidateCode() {
    return new ActionOnlyNavDirections(R.id.action_input_validate_code);
  }
}
