/*
 * Base registration wizard model that stores the context and builds its root page list from the
 * integer list given to the constructor.
 */
package com.talreren.welove.ee.fragment.profile;

import android.content.Context;

import com.talreren.welove.ui.wizardpager.AbstractWizardModel;
import com.talreren.welove.ui.wizardpager.PageList;

import java.util.List;

public abstract class AbstractRegisterWizardModel extends AbstractWizardModel
{
    protected AbstractRegisterWizardModel(Context context, List<Integer> data)
    {
        mContext = context;
        // onNewRootPageList runs inside this constructor, before any subclass field initializers
        // have run.
        mRootPageList = onNewRootPageList(data);
    }
    
    protected abstract PageList onNewRootPageList(List<Integer> type);
    
}
