/*
 * Extends SharedResponse with a public data field of type Data_Group_Order_Details.
 */
package com.dorronor.common.model;

import java.io.Serializable;

public class Response_Group_Order_Details extends SharedResponse implements Serializable {
    public Data_Group_Order_Details data;
}
