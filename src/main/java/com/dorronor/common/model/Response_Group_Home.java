/*
 * Extends SharedResponse with a public data field of type Data_Group_Home.
 */
package com.dorronor.common.model;

import java.io.Serializable;

public class Response_Group_Home extends SharedResponse implements Serializable {

    public Data_Group_Home data;
}
