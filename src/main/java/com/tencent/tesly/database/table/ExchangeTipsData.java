/*
 * ORMLite row that pairs an exchange item id, the Integer primary key, with the status tip text
 * for that item. Extending BaseDaoEnabled lets an instance create, refresh or update itself once
 * its DAO has been set.
 */
package com.tencent.tesly.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 数码周边兑换时提示信息
 */
@DatabaseTable
public class ExchangeTipsData extends BaseDaoEnabled<ExchangeTipsData, Integer> {

    /** 兑换项id */
    @DatabaseField(id = true)
    private Integer dealId;

    /** 兑换状态描述 */
    @DatabaseField
    private String rtTips;

    public Integer getDealId() {
        return dealId;
    }

    public void setDealId(Integer dealId) {
        this.dealId = dealId;
    }

    public String getRtTips() {
        return rtTips;
    }

    public void setRtTips(String rtTips) {
        this.rtTips = rtTips;
    }
}
