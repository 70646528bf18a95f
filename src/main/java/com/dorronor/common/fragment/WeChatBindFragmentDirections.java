/*
 * Holds the two navigation actions of the bind screen, one named for code entry and one for
 * popping. Both are ActionOnlyNavDirections with no arguments attached.
 */
package com.dorronor.common.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dorronor.waimai.R;

public class WeChatBindFragmentDirections {
  private WeChatBindFragmentDirections() {
  }

  public static NavDirections actionInputValidateCode2() {
    return new ActionOnlyNavDirections(R.id.action_input_validate_code2);
  }

  public static NavDirections actionWeChatBindPop() {
    return new ActionOnlyNavDirections(R.id.action_weChatBind_pop);
  }
}
