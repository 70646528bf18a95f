/*
 * Response wrapper that adds an order-detail data holder, read through its getter, to the shared
 * error and message fields.
 */
package com.dorronor.common.model;

import java.io.Serializable;

public class Response_Orederdetail extends SharedResponse implements Serializable {

    private Data_Orederdetail data;

    public Data_Orederdetail getData() {
        return data;
    }
}
