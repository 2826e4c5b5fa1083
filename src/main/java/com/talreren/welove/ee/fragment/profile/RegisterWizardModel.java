/*
 * Builds the root page list of a registration wizard from a list of integer page-type codes,
 * adding one page per recognised code in list order. Each code selects a page class, and each page
 * key joins the class name with the code's position in the list, so keys stay distinct when a
 * class repeats. The overload that takes only a count builds no pages and returns null.
 */
package com.talreren.welove.ee.fragment.profile;

import android.content.Context;

import com.talreren.welove.ee.widget.wizardpager.model.EditTextPage;
import com.talreren.welove.ee.widget.wizardpager.model.FillInPage;
import com.talreren.welove.ee.widget.wizardpager.model.LevelChoicePage;
import com.talreren.welove.ee.widget.wizardpager.model.PickerDatePage;
import com.talreren.welove.ee.widget.wizardpager.model.PickerDoublePage;
import com.talreren.welove.ee.widget.wizardpager.model.PickerRelationPage;
import com.talreren.welove.ee.widget.wizardpager.model.PickerSinglePage;
import com.talreren.welove.ee.widget.wizardpager.model.UploadPhotoPage;
import com.talreren.welove.ee.widget.wizardpager.model.WLTextTDBallChoicePage;
import com.talreren.welove.ee.widget.wizardpager.model.YesOrNoPage;
import com.talreren.welove.ui.wizardpager.PageList;

import java.util.List;

public class RegisterWizardModel extends AbstractRegisterWizardModel {

	public RegisterWizardModel(Context context, List<Integer> pageType) {
		super(context, pageType);
	}

	@Override
	protected PageList onNewRootPageList(List<Integer> pageType) {
		PageList pageList = new PageList();
		// The index p is the position in pageType, not the code: for codes [3, 3] the keys are
		// YesOrNoPage0 and YesOrNoPage1.
		for (int p = 0; p < pageType.size(); p++) {
			// A code outside 1 to 14 matches no case and adds no page, so the list can be shorter
			// than pageType while later pages keep their original position in the key.
			switch (pageType.get(p)) {
			case 1:// 只输入文字的问题
				pageList.add(new EditTextPage(this, "EditTextPage" + p));
				break;
			case 2:// 可以输入文字也可以选择的问题
				pageList.add(new FillInPage(this, "FillInPage" + p));
				break;
			case 3:// 是否问题
				pageList.add(new YesOrNoPage(this, "YesOrNoPage" + p));
				break;
			case 4:// 竖线的三级联动
				pageList.add(new LevelChoicePage(this, "LevelChoicePage" + p));
				break;
			// Code 5 builds the same class and key prefix as code 4, as do 7 with 6, 11 with 10
			// and 13 with 12, so within this list only the position tells such pages apart.
			case 5:// 竖线的三级联动
				pageList.add(new LevelChoicePage(this, "LevelChoicePage" + p));
				break;
			case 6:// 单picker
				pageList.add(new PickerSinglePage(this, "PickerSinglePage" + p));
				break;
			case 7:// 单picker
				pageList.add(new PickerSinglePage(this, "PickerSinglePage" + p));
				break;
			case 8:
				pageList.add(new PickerDatePage(this, "PickerDatePage" + p));
				break;
			case 9: // 独特的联动，需要特殊处理
				pageList.add(new PickerRelationPage(this, "PickerRelationPage" + p));
				break;
			case 10:
				pageList.add(new PickerDoublePage(this, "PickerDoublePage" + p));
				break;
			case 11:
				pageList.add(new PickerDoublePage(this, "PickerDoublePage" + p));
				break;
			case 12:// 语义化单回答
				pageList.add(new WLTextTDBallChoicePage(this, "WLTextTDBallChoicePage" + p));
				break;
			case 13:// 语义化多回答
				pageList.add(new WLTextTDBallChoicePage(this, "WLTextTDBallChoicePage" + p));
				break;
			case 14:
				pageList.add(new UploadPhotoPage(this, "UploadPhotoPage" + p));
				break;
			}
		}
		return pageList;
	}

	@Override
	protected PageList onNewRootPageList(int pageSize) {
		// This overload builds nothing and hands back null instead of a PageList.
		return null;
	}
}
