/*
 * A LitePal model that holds one search string. Extending DataSupport gives it save and query
 * methods, and its private field is stored as a column.
 */
package com.dorronor.waimai.litepal;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 历史搜索记录
 */
public class SearchHistory extends DataSupport implements Serializable {

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    private String searchContent;

}
