/*
 * Keeps child relation codes in three parallel structures, codes and names by position and indexes
 * from code to position, plus the parent code; lookups give -1 or "" for unknown input.
 */
package com.talreren.welove.ee.entity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 子关系码
 */
public class RelationChild {
    /** 子关系码 */
    public ArrayList<Integer> codes = new ArrayList<Integer>();
    /** 子关系名称 */
    public ArrayList<String> names = new ArrayList<String>();
    /** 子关系码与index的对应关系 */
    public HashMap<Integer, Integer> indexes = new HashMap<Integer, Integer>();
    /** 父关系码 */
    public int parentCode = -1;

    /**
     * 通过子关系码，获取对应的index
     */
    public int getIndexByCode(int code) {
        if (indexes.containsKey(code)) {
            return indexes.get(code);
        }
        return -1;
    }

    /**
     * 通过index，获取对应的子关系码
     */
    public int getCodeByIndex(int index) {
        if (index >= 0 && index < codes.size()) {
            return codes.get(index);
        }
        return -1;
    }

    /**
     * 通过子关系码，获取对应的名称
     */
    public String getNameByCode(int code) {
        // With codes [10,20], names ["a","b"] and indexes {10=0, 20=1}, code 20 gives index 1 and
        // name "b", while code 30 gives "".
        int index = getIndexByCode(code);
        if (index >= 0 && index < names.size()) {
            return names.get(index);
        }
        return "";
    }

    public void clear() {
        codes.clear();
        names.clear();
        indexes.clear();
    }
}
