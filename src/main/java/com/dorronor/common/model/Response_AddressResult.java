/*
 * Extends SharedResponse with a private Data_AddressResult field that this class never exposes.
 */
package com.dorronor.common.model;

import java.io.Serializable;

public class Response_AddressResult extends SharedResponse implements Serializable {

    private Data_AddressResult data;

}
