/*
 * Extends SharedResponse with a public data field of type Data_AddAddress.
 */
package com.dorronor.common.model;

import java.io.Serializable;

public class Response_ConsigneeAddressActivity extends SharedResponse implements Serializable {
    public Data_AddAddress data;
}
