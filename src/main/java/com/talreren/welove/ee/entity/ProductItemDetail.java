/*
 * Holds one purchasable package's pricing parsed from JSON, with each missing key falling back to
 * 0 or empty text; getBuilder returns a shared empty instance whose create parses a new item.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.io.Serializable;

/**
 * 查询产品包支付价格对应的detail信息
 */
public class ProductItemDetail extends Entity implements Entity.Builder<ProductItemDetail>, Serializable {

    private static final long serialVersionUID = -8305876946346337472L;

    //套餐包id
    public int packageId;
    //包的价格
    public int price;
    //包的服务时间
    public String serviceTime;
    //产品的包的id
    public String productIdForAndroid;
    //产品的包的名称
    public String productName;
    //每月原价
    public String originalPricePerMonth;
    //是否是特价
    public int specialFlag;
    //特价的价格
    public int monthPrice;
    //套餐包的一个原价
    public int prePrice;

    private static ProductItemDetail mMessageDetailBuilder = null;

    public ProductItemDetail() {
    }

    /**
     * A null JSON leaves every field at its initial value: 0 for the numbers and null for the
     * strings, not the empty-text fallbacks used for missing keys.
     */
    public ProductItemDetail(JSONObject json) {
        if (json != null) {
            packageId = json.optInt("packageId", 0);
            price = json.optInt("price", 0);
            serviceTime = json.optString("serviceTime", "");
            productIdForAndroid = json.optString("productIdForAndroid", "");
            productName = json.optString("productName", "");
            specialFlag = json.optInt("specialFlag", 0);
            monthPrice = json.optInt("monthPrice", 0);
            // The original per-month price is read from the preMonthPrice key and kept as text,
            // unlike the integer price fields.
            originalPricePerMonth = json.optString("preMonthPrice", "");
            prePrice = json.optInt("prePrice", 0);
        }

    }

    @Override
    public ProductItemDetail create(JSONObject pJson) {
        return new ProductItemDetail(pJson);
    }

    public static Builder<ProductItemDetail> getBuilder() {
        if (mMessageDetailBuilder == null) {
            mMessageDetailBuilder = new ProductItemDetail();
        }
        return mMessageDetailBuilder;
    }
}
