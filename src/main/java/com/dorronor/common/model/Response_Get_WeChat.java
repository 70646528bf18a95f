/*
 * Extends SharedResponse with a public data field of type Data_Get_WeChat.
 */
package com.dorronor.common.model;

import java.io.Serializable;

public class Response_Get_WeChat extends SharedResponse implements Serializable {
    public Data_Get_WeChat data;
}
