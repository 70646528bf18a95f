/*
 * Builds the password screen's one navigation action, which takes no arguments. Each call returns
 * a new ActionOnlyNavDirections that holds only that action id.
 */
package com.dorronor.common.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dorronor.waimai.R;

public class RetrieveOrForgetPasswordFragmentDirections {
  private RetrieveOrForgetPasswordFragmentDirections() {
  }

  public static NavDirections actionModifyPasswordPop() {
    return new ActionOnlyNavDirections(R.id.action_modifyPassword_pop);
  }
}
