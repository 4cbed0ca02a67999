/*
 * Groups funding entries into a plan list and a credit list, each with its own total-page count
 * held as a string. The bean does no parsing, paging or copying.
 */
package com.galtefen.crowdmessenger.model;

import java.util.ArrayList;

public class FundingModel {

    /**
     * The page totals are strings that are null until set, so a caller must check and parse them
     * before doing arithmetic.
     */
    private String totalPagePlan;
    private String totalPageCredit;
    private ArrayList<FundingDetailModel> creditList;
    private ArrayList<FundingDetailModel> planList;

    /**
     * @return the planList
     */
    public ArrayList<FundingDetailModel> getPlanList() {
        return planList;
    }

    /**
     * @param planList the planList to set
     */
    public void setPlanList(ArrayList<FundingDetailModel> planList) {
        // Keeps the passed list reference, not a copy.
        this.planList = planList;
    }

    /**
     * @return the creditList
     */
    public ArrayList<FundingDetailModel> getCreditList() {
        return creditList;
    }

    /**
     * @param creditList the creditList to set
     */
    public void setCreditList(ArrayList<FundingDetailModel> creditList) {
        this.creditList = creditList;
    }


    public String getTotalPagePlan() {
        return totalPagePlan;
    }

    public void setTotalPagePlan(String totalPagePlan) {
        this.totalPagePlan = totalPagePlan;
    }

    public String getTotalPageCredit() {
        return totalPageCredit;
    }

    public void setTotalPageCredit(String totalPageCredit) {
        this.totalPageCredit = totalPageCredit;
    }
}
