/*
 * Response wrapper with error and message strings and a data object holding a list of
 * MessageItemBean.
 */
package com.dorronor.waimai.model;

import java.util.ArrayList;

public class ContactMsgRespBean {

    public Data data;

    public String error;
    public String message;


    public class Data {
        public ArrayList<MessageItemBean> items;
    }

}
