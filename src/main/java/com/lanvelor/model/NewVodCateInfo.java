/*
 * One category: operationTagTitle, name and its FilterDataBean of titled drama groups, all
 * read-only.
 */
package com.lanvelor.model;

public class NewVodCateInfo {
    private String operationTagTitle;
    private String name;
    private FilterDataBean filterData;

    public String getOperationTagTitle() {
        return operationTagTitle;
    }

    public String getName() {
        return name;
    }

    public FilterDataBean getFilterData() {
        return filterData;
    }
}
