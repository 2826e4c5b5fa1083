package com.talreren.welove.ui.wizardpager;

/**
 * One line of a wizard's review: what a page collects, as {@link Page#getReviewItems} lists it.
 */
public class ReviewItem {
}
