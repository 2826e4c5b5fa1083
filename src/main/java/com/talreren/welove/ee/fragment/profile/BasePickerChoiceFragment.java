/*
 * Concrete BaseChoiceFragment that declares no members of its own.
 */
package com.talreren.welove.ee.fragment.profile;

public class BasePickerChoiceFragment extends BaseChoiceFragment
{
}
