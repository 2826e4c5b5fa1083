/*
 * Parses a response's productPackageList array into ProductItemDetail objects, one per element in
 * array order, through the ProductItemDetail builder.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.util.ArrayList;

public class ProductsInfo extends Entity implements Entity.Builder<ProductsInfo> {

    public ArrayList<ProductItemDetail> mProductsDetails = new ArrayList<ProductItemDetail>();

    private static ProductsInfo mProductsBuilder = null;

    public ProductsInfo() {
    }

    public ProductsInfo(JSONObject json) {
        if (json != null) {
            JSONArray resultList = json.optJSONArray("productPackageList");
            if (resultList != null && resultList.length() > 0) {
                int length = resultList.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = resultList.optJSONObject(i);
                    // A non-object element still adds an item, built from null and left with 0 and
                    // null values, so the list length always equals the array length.
                    ProductItemDetail messageDetail = (ProductItemDetail) (ProductItemDetail.getBuilder().create(jsonObject));
                    mProductsDetails.add(messageDetail);
                }
            }
        }
    }

    /**
     * Returns one lazily created empty instance that serves only as the factory for create.
     */
    public static Builder<ProductsInfo> getBuilder() {
        if (mProductsBuilder == null) {
            mProductsBuilder = new ProductsInfo();
        }
        return mProductsBuilder;
    }

    @Override
    public ProductsInfo create(JSONObject pJson) {
        return new ProductsInfo(pJson);
    }
}
