/*
 * Response body for the community list: pageInfo holds the page of Community items and the
 * hasNextPage flag the fragment reads, and map holds two totals.
 */
package com.app.community.model;

import com.zalviria.common.base.BaseListEntity;

public class CommunityData {


    private BaseListEntity<Community> pageInfo;
    private MapBean map;

    public BaseListEntity<Community> getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(BaseListEntity<Community> pageInfo) {
        this.pageInfo = pageInfo;
    }

    public MapBean getMap() {
        return map;
    }

    public void setMap(MapBean map) {
        this.map = map;
    }

    /**
     * Holds the sumCommunity and sumZan counts delivered alongside the page.
     */
    public static class MapBean {

        private int sumCommunity;
        private int sumZan;

        public int getSumCommunity() {
            return sumCommunity;
        }

        public void setSumCommunity(int sumCommunity) {
            this.sumCommunity = sumCommunity;
        }

        public int getSumZan() {
            return sumZan;
        }

        public void setSumZan(int sumZan) {
            this.sumZan = sumZan;
        }
    }
}
