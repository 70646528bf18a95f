/*
 * Supplies the code-entry screen's one navigation action as an ActionOnlyNavDirections, which
 * holds an action id and no arguments.
 */
package com.dorronor.common.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dorronor.waimai.R;

public class InputValidateCodeFragmentDirections {
  private InputValidateCodeFragmentDirections() {
  }

  public static NavDirections actionInputCodePop() {
    return new ActionOnlyNavDirections(R.id.action_inputCode_pop);
  }
}
