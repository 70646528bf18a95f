/*
 * Extends SharedResponse with a public data field of type Data_WaiMai_Home.
 */
package com.dorronor.common.model;

import java.io.Serializable;

public class Response_WaiMai_Home extends SharedResponse implements Serializable {
    public Data_WaiMai_Home data;
}
