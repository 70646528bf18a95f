/*
 * Extends SharedResponse with a public data field of type Data_BusinessListSortList.
 */
package com.dorronor.common.model;

import java.io.Serializable;

public class Response_BusinessList_SortList extends SharedResponse implements Serializable {

    public Data_BusinessListSortList data;

}
