/*
 * Declares an abstract entity base whose Builder turns a JSONObject into an instance.
 */
package com.talreren.sdk.entity;

import org.json.JSONObject;

public abstract class Entity {
    public interface Builder<T extends Entity> {
        T create(JSONObject json);
    }
}
