/*
 * Response wrapper that adds a public data field for the pay-order result to the shared error and
 * message fields.
 */
package com.dorronor.common.model;

import java.io.Serializable;

public class Response_WaiMai_PayOrder extends SharedResponse implements Serializable {
    public Data_WaiMai_PayOrder data;
}
