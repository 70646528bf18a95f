/*
 * Extends SharedResponse with a public data field of type Data_CollectModel.
 */
package com.dorronor.common.model;

import java.io.Serializable;

public class Response_CollectModel extends SharedResponse implements Serializable {
    public Data_CollectModel data;
}
