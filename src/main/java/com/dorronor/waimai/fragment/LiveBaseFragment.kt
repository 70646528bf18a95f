/*
 * Empty abstract Fragment base that LiveAttentionListFragment extends.
 */
package com.dorronor.waimai.fragment

import androidx.fragment.app.Fragment

abstract class LiveBaseFragment : Fragment() {
    companion object
}
