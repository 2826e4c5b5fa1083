/*
 * Records how far contact with another member has progressed and which interactions have happened
 * in each direction. completeLevel chooses which group of flags is read: 0 reads the greeting and
 * free question or answer flags, 1 the principle flags, and 2 the open question or answer flags.
 * Flags outside the chosen group stay 0, and any other level reads none of them.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.io.Serializable;

public class ContactLevel extends Entity implements Entity.Builder<ContactLevel>, Serializable {
    private static final long serialVersionUID = -2184710622364844543L;
    private static ContactLevel mBuilder;
    public int noReadCount;
    public int completeLevel;
    public int ifGreetToHim;
    public int ifGreetToMe;
    public int ifFreeQuestionToHim;
    public int ifFreeAnswerToHim;
    public int ifFreeQuestionToMe;
    public int ifPrincipleToMe;
    public int ifPrincipleToHim;
    public int ifOpenQuestionToMe;
    public int ifOpenAnswerToHim;
    public int ifOpenQuestionToHim;

    public ContactLevel() {

    }

    public ContactLevel(JSONObject response) {
        if (response != null) {
            // noReadCount and completeLevel are read at every level.
            noReadCount = response.optInt("noReadCount", 0);
            completeLevel = response.optInt("completeLevel", 0);
            // For example, completeLevel 1 with ifGreetToHim 1 in the JSON still leaves
            // ifGreetToHim at 0.
            if(completeLevel==0){
                ifGreetToHim = response.optInt("ifGreetToHim", 0);
                ifGreetToMe = response.optInt("ifGreetToMe", 0);
                ifFreeQuestionToHim = response.optInt("ifFreeQuestionToHim",0);
                ifFreeAnswerToHim = response.optInt("ifFreeAnswerToHim",0);
                ifFreeQuestionToMe = response.optInt("ifFreeQuestionToMe",0);
            }else if(completeLevel==1){
                ifPrincipleToMe = response.optInt("ifPrincipleToMe",0);
                ifPrincipleToHim = response.optInt("ifPrincipleToHim",0);
            } else  if(completeLevel==2){
                ifOpenQuestionToMe= response.optInt("ifOpenQuestionToMe",0);
                ifOpenAnswerToHim = response.optInt("ifOpenAnswerToHim",0);
                ifOpenQuestionToHim = response.optInt("ifOpenQuestionToHim",0);
            }
        }
    }

    public static Builder<ContactLevel> getBuilder() {
        if (mBuilder == null) {
            mBuilder = new ContactLevel();
        }

        return mBuilder;
    }

    @Override
	public ContactLevel create(JSONObject jsonObject) {
        return new ContactLevel(jsonObject);
	}
}
