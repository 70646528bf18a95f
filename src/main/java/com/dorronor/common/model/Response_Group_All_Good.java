/*
 * Extends SharedResponse with a public data field of type Data_Group_Group_All_Good.
 */
package com.dorronor.common.model;

import java.io.Serializable;

public class Response_Group_All_Good extends SharedResponse implements Serializable {
    public Data_Group_Group_All_Good data;
}
