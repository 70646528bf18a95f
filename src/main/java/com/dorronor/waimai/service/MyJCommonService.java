/*
 * Subclasses JPush's JCommonService unchanged and inherits all its behaviour.
 */
package com.dorronor.waimai.service;

import cn.jpush.android.service.JCommonService;

public class MyJCommonService extends JCommonService {
}
