/*
 * Response wrapper that adds a public data field for the shop detail to the shared error and
 * message fields.
 */
package com.dorronor.common.model;

import java.io.Serializable;

public class Response_WaiMai_ShopDetail extends SharedResponse implements Serializable {
    public Data_WaiMai_ShopDetail data;
}
