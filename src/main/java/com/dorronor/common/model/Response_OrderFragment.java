/*
 * Extends SharedResponse with a public data field of type Data_OrderFragment.
 */
package com.dorronor.common.model;

import java.io.Serializable;

public class Response_OrderFragment extends SharedResponse implements Serializable {
    public Data_OrderFragment data;
}
