/*
 * Stores parent relation codes in three parallel structures: codes.get(i) has the name
 * names.get(i), and indexes maps that code back to i. Callers must fill all three together, since
 * the lookups read them independently.
 */
package com.talreren.welove.ee.entity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 父关系码
 */
public class RelationParent {
    /** 父关系码 */
    public ArrayList<Integer> codes = new ArrayList<Integer>();
    /** 父关系名称 */
    public ArrayList<String> names = new ArrayList<String>();
    /** 父关系码与index的对应关系 */
    public HashMap<Integer, Integer> indexes = new HashMap<Integer, Integer>();

    /**
     * 通过父关系码，获取对应的index
     */
    public int getIndexByCode(int code) {
        if (indexes.containsKey(code)) {
            return indexes.get(code);
        }
        return -1;
    }

    /**
     * 通过index，获取对应的父关系码
     */
    public int getCodeByIndex(int index) {
        // An index outside 0..codes.size()-1, including a negative one, yields -1 rather than
        // throwing.
        if (index >= 0 && index < codes.size()) {
            return codes.get(index);
        }
        return -1;
    }

    /**
     * 通过父关系码，获取对应的名称
     */
    public String getNameByCode(int code) {
        int index = getIndexByCode(code);
        if (index >= 0 && index < names.size()) {
            return names.get(index);
        }
        return "";
    }

    public void clear() {
        codes.clear();
        names.clear();
        // All three are emptied together so they stay in step.
        indexes.clear();
    }
}
