/*
 * Extends SharedResponse with a public data field of type AdvBean.
 */
package com.dorronor.common.model;

import java.io.Serializable;

public class Response_Get_Adv extends SharedResponse implements Serializable {
    public AdvBean data;
}
