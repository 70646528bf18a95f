/*
 * Extends SharedResponse with a public data field of type Data_GetCity.
 */
package com.dorronor.common.model;

import java.io.Serializable;

public class Response_Get_City extends SharedResponse implements Serializable {
    public Data_GetCity data;

}
