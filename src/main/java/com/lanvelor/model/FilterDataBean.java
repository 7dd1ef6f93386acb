/*
 * Getters hand back the stored lists themselves, not copies, so callers share the same objects; no
 * code here sets the fields, so they stay null unless filled from outside.
 */
package com.lanvelor.model;

import java.util.List;

/**
 * The filters of one category: each DramaDataDTO is a titled group of dramas.
 */
public class FilterDataBean {
    private List<DramaDataDTO> dramaData;

    public List<DramaDataDTO> getDramaData() {
        return dramaData;
    }

    public static class DramaDataDTO {
        private String title;
        private List<NewDramaInfo> dramas;

        public String getTitle() {
            return title;
        }

        public List<NewDramaInfo> getDramas() {
            return dramas;
        }
    }
}
