/*
 * Builds an in-memory two-level code table from the data dictionary JSON: a parent list of codes
 * and names, and for each parent a RelationChild with its own codes, names and code-to-position
 * map. The constructor fills everything in one pass. mAllRelated maps each child code, and each
 * parent code, to its parent code. Children are stored in parent order, so slot i of
 * mRelationChildArray belongs to parent i. Lookup methods then translate between codes, names and
 * positions, and two of them fill an empty child in place on first use.
 */
package com.talreren.welove.ee.manager;

import com.talreren.sdk.exception.DataDicNotFoundException;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.entity.RelationChild;
import com.talreren.welove.ee.entity.RelationParent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description ： 维护一张问题选项关联表
 */
public class RelationHelper {

	private RelationParent mRelationParent = new RelationParent();
	private ArrayList<RelationChild> mRelationChildArray = new ArrayList<>();
	private HashMap<Integer, Integer> mAllRelated = new HashMap<Integer, Integer>();

	private int mIsChildrenContainUnlimited = 0;

	public RelationHelper(String parentKey, String childrenKey,
			int isChildrenContainUnlimited) throws DataDicNotFoundException {

		// When the dictionary has no data object, no parent or child is added and the helper stays
		// empty.
		JSONObject datas = DataDictionaryHelper.getDataDicJson().optJSONObject(
				"data");

		mIsChildrenContainUnlimited = isChildrenContainUnlimited;

		if (datas != null) {
			JSONObject parentArray = datas.optJSONObject(parentKey);

			Iterator<String> parent_keys = parentArray.keys();
			// i counts parents in the dictionary's key order; it is both the parent's index and
			// the slot of its child in mRelationChildArray.
			int i = 0;
			while (parent_keys.hasNext()) {
				String code = parent_keys.next();
				getRelationParent().codes.add(Integer.valueOf(code));
				try {
					getRelationParent().names.add(parentArray.getString(code));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				getRelationParent().indexes.put(Integer.valueOf(code), i);

				// Children like: {"524":"互联网|计算机","537":"行政/人事/后勤","518":"房地产/建筑",...}
				RelationChild child = parseRelationChild(datas,
						Integer.valueOf(code), childrenKey);

				// 在childCodes开头添加自己作为"不限"选项
				if (mIsChildrenContainUnlimited == 1) {
					// Example with the flag set: parent 5 with children 11 and 12 starts as codes
					// [11,12] and indexes {11:0,12:1}. Inserting 5 at the front gives [5,11,12],
					// the loop shifts the indexes to {11:1,12:2}, and the names gain the unlimited
					// label at position 0.
					child.codes.add(0, Integer.valueOf(code));
					for (int j = 1; j < child.codes.size(); j++) {
						child.indexes.put(child.codes.get(j), j);
					}
					child.names.add(0,
							TalrerenApplication.getContext().getString(
									R.string.unlimited));
				}

				// 在allRelated中添加自己
				getAllRelated().put(Integer.valueOf(code),
						Integer.valueOf(code));
				child.indexes.put(Integer.valueOf(code), i);

				getRelationChildArray().add(child);
				i++;
			}

		}
	}

	public ArrayList<Integer> getParentCodes() {
		return getRelationParent().codes;
	}

	public ArrayList<String> getParentNames() {
		return getRelationParent().names;
	}

	public int getParentCodeByChildCode(int childCode) {
		HashMap<Integer, Integer> map = getAllRelated();
		// Returns -1 for a code the table does not hold.
		return map.containsKey(childCode) ? map.get(childCode) : -1;
	}

	public int getParentIndex(int parentCode) {
		HashMap<Integer, Integer> map = getRelationParent().indexes;

		return map.containsKey(parentCode) ? map.get(parentCode) : -1;
	}

	public RelationChild getChildByParentCode(int parentCode) {
		int childIndex = getRelationParent().getIndexByCode(parentCode);

		ArrayList<RelationChild> children = getRelationChildArray();
		// A position outside the child list yields null instead of an exception.
		return childIndex >= 0 && childIndex < children.size() ? children
				.get(childIndex) : null;
	}

	public ArrayList<Integer> getChildCodesByParentCode(int parentCode) {

		RelationChild children = getChildByParentCode(parentCode);
		if (children == null) {
			// A parent with no child record gets a fresh one-element list holding its own code;
			// this list is not stored.
			ArrayList<Integer> list = new ArrayList<Integer>();
			list.add(parentCode);
			return list;
		}
		if (children.names.size() == 0 || children.codes.size() == 0) {
			// An empty child is filled in place with the parent's code and name, so this call and
			// later ones return the helper's own stored lists, not copies.
			children.codes.add(parentCode);
			children.names
					.add(getParentNames().get(getParentIndex(parentCode)));
		}
		return children.codes;
	}

	public ArrayList<String> getChildNamesByParentCode(int parentCode) {
		RelationChild children = getChildByParentCode(parentCode);
		if (children == null) {
			ArrayList<String> list = new ArrayList<String>();
			// For an unknown parent the list stays empty.
			if (getParentIndex(parentCode) != -1) {
				list.add(getParentNames().get((getParentIndex(parentCode))));
			}
			return list;
		}
		if (children.names.size() == 0 || children.codes.size() == 0) {
			children.codes.add(parentCode);
			children.names
					.add(getParentNames().get(getParentIndex(parentCode)));
		}
		return children.names;

	}

	public String getChildNameByChildCode(int childCode) {

		for (RelationChild rc : getRelationChildArray()) {

			for (int i = 0; i < rc.codes.size(); i++) {
				// Integer is unboxed before comparing. The first match in parent order wins, so
				// with the flag set a parent code finds its own first slot and yields the
				// unlimited label.
				if (rc.codes.get(i) == childCode) {
					return rc.names.get(i);
				}
			}

		}

		return "";
	}

	public int getChildCodeByChildName(String childName) {

		for (RelationChild rc : getRelationChildArray()) {

			for (int i = 0; i < rc.names.size(); i++) {
				// With the flag set, every child list starts with the same unlimited label, so
				// that name resolves to the first parent's code.
				if (rc.names.get(i).equals(childName)) {
					return rc.codes.get(i);
				}
			}

		}

		return -1;
	}

	public int getChildIndex(int childCode) {
		int index = -1;
		if (getParentIndex(childCode) != -1) {
			// A parent code gets 0, the position of the unlimited slot when the flag is set.
			index = 0;
		} else {
			int parentCode = getParentCodeByChildCode(childCode);

			if (parentCode >= 0) {
				RelationChild children = getChildByParentCode(parentCode);
				if (children != null) {
					// In the example above, code 12 maps to parent 5 and then to index 2, or to 1
					// without the flag.
					index = children.indexes.get(childCode);
				}
			}
		}
		return index;
	}

	private RelationParent getRelationParent() {
		return mRelationParent;
	}

	private ArrayList<RelationChild> getRelationChildArray() {
		return mRelationChildArray;
	}

	private HashMap<Integer, Integer> getAllRelated() {
		return mAllRelated;
	}

	private RelationChild parseRelationChild(JSONObject children,
			int parentCode, String childrenKey) {

		RelationChild child = new RelationChild();
		child.parentCode = parentCode;

		Iterator<String> keys = children.keys();
		if (keys != null) {

			while (keys.hasNext()) {
				String key = keys.next();

				// The children object is found by a case-insensitive key match, then the entry
				// whose key equals the parent code as decimal text.
				if (childrenKey.equalsIgnoreCase(key)) {

					JSONObject occupationSecondArray = children
							.optJSONObject(key);
					Iterator<String> parent_keys = occupationSecondArray.keys();
					while (parent_keys.hasNext()) {
						String _parentCode = parent_keys.next();
						if (_parentCode.equals(String.valueOf(parentCode))) {
							JSONObject allSecondArray = occupationSecondArray
									.optJSONObject(_parentCode);
							Iterator<String> last_keys = allSecondArray.keys();
							int i = 0;
							while (last_keys.hasNext()) {
								String code = last_keys.next();
								String name = allSecondArray.optString(code);

								child.codes.add(Integer.valueOf(code));
								child.names.add(name);

								// 生成二级索引
								child.indexes
										.put(Integer.valueOf(code), Integer
												.valueOf(i));

								// 生成一个总的联级索引
								getAllRelated().put(Integer.valueOf(code),
										parentCode);
								i += 1;
							}

						}

					}

				}
			}

		}

		return child;
	}
}
