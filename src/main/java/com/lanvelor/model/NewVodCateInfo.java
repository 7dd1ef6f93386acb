package com.lanvelor.model;

public class NewVodCateInfo {
    private String operationTagTitle;
    private String name;
    private FilterDataBean filterData;

    public String getOperationTagTitle() {
        return operationTagTitle;
    }

    public void setOperationTagTitle(String operationTagTitle) {
        this.operationTagTitle = operationTagTitle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FilterDataBean getFilterData() {
        return filterData;
    }

    public void setFilterData(FilterDataBean filterData) {
        this.filterData = filterData;
    }
}
