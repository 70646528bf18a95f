/*
 * Extends SharedResponse with a public data field of type Data_Group_Shop_Items.
 */
package com.dorronor.common.model;

import java.io.Serializable;

public class Response_Group_Shop_Items extends SharedResponse implements Serializable {
    public Data_Group_Shop_Items data;
}
