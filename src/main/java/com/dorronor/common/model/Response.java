/*
 * Holds error and message Strings and a Data payload, without extending SharedResponse.
 */
package com.dorronor.common.model;

import java.io.Serializable;

public class Response implements Serializable {
    public String error;
    public String message;
    public Data data;
}
