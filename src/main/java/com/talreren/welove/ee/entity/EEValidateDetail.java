/*
 * Holds a validation response with gender, company name, welcome text and a random number, and can
 * be shallow-copied through clone. Unlike Account, gender is kept here as a string.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.io.Serializable;

public class EEValidateDetail extends Entity implements Entity.Builder<EEValidateDetail>, Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private static EEValidateDetail mBuilder;

    public String gender;
    public String companyName;
    public String welcomeWord;
    public int randomInt;
    public EEValidateDetail(JSONObject response) {
        if (response != null) {
            gender = response.optString("gender");
            // Reads the key conpanyName, not companyName; a missing key leaves an empty string.
            companyName = response.optString("conpanyName");
            welcomeWord = response.optString("welcomeWord");
            randomInt = response.optInt("randomInt");
        }
	}
	
	public EEValidateDetail() {}
	
	@Override
	public EEValidateDetail create(JSONObject jsonObject) {
		return new EEValidateDetail(jsonObject);
	}
	
	public static Builder<EEValidateDetail> getBuilder() {
		if (mBuilder == null) {
			mBuilder = new EEValidateDetail();
		}
		return mBuilder;
	}

    @Override
	public Object clone(){
	    EEValidateDetail o = null;
        try  {
	        o = (EEValidateDetail)super.clone();
	    } catch(CloneNotSupportedException e)   {
	        throw new InternalError(e.toString());
	    }
	    return o;
	}

    @Override
    public String toString() {
        // The format string itself puts literal quotes around the three strings, so a null field
        // prints as "null" inside quotes; randomInt is printed bare.
        return  String.format("{\"gender\":\"%s\",\"companyName\":\"%s\",\"welcomeWord\":\"%s\",\"randomInt\":%d}",gender,companyName,welcomeWord,randomInt);
    }

}
