/*
 * Holds one option row of a question: its id, the questionId it belongs to, its text and its
 * position, read from JSON with 0 or empty defaults and built through the shared blank instance
 * from getBuilder.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;
import com.talreren.sdk.util.StringUtils;

import java.io.Serializable;

public class ChoiceOptions extends Entity implements Entity.Builder<ChoiceOptions>, Serializable {
    private static final long serialVersionUID = 5983174425038335657L;
    private static ChoiceOptions mBuilder;

    public int id;
    public int questionId;
    public String options;
    public int orders;
    public ChoiceOptions(JSONObject response) {
        if (response != null) {
            id = response.optInt("id", 0);
            options = response.optString("options", "");
            orders = response.optInt("orders", 0);
            questionId = response.optInt("questionId", 0);
        }
    }

    public ChoiceOptions() {

    }

    @Override
    public ChoiceOptions create(JSONObject response) {
        return new ChoiceOptions(response);
    }

    public static Builder<ChoiceOptions> getBuilder() {
        if (mBuilder == null) {
            mBuilder = new ChoiceOptions();
        }

        return mBuilder;
    }

    /**
     * Only options is quoted; id, orders and questionId are printed bare, in the order id,
     * options, orders, questionId rather than the field order.
     */
    @Override
    public String toString() {
        return String.format("{\"id\":%s, \"options\":%s, \"orders\":%s, \"questionId\":%s}",
                id,
                StringUtils.addQuotationMarks(options),
                orders,
                questionId);
    }
}
