/*
 * Supplies FAQ rows to a list view. The constructor calls loadItems, which reads 72 question and
 * answer string resources named FAQ_Q_n and FAQ_A_n into two parallel lists and uppercases the
 * questions. getView inflates one item layout per position the first time that position is asked
 * for, fills it with bindView and keeps it in iItems, so later calls for the same position return
 * that view. findIndex searches the same two lists for a piece of text, and rows report themselves
 * disabled because iEnabled is fixed at false.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class FaqAdapter extends ArrayAdapter<Object> implements View.OnClickListener{
	protected Activity iActivity;
	protected ArrayList iQuestions;
	protected ArrayList iAnswers;
	/**
	 * Cache of inflated rows indexed by position; loadItems sizes it to the answer count, and
	 * getView replaces it when a larger position arrives.
	 */
	protected View[] iItems;
	protected final boolean iSelected; 
	protected final boolean iEnabled; 
	
	protected LayoutInflater mInflater = null;

	protected void validatePosition(int aPosition){
		try {
			if (aPosition >= iQuestions.size())
				return;
		} catch (Exception e){
		}
	}
	
	// Prefers an entry whose question and answer both match, then the last question match,
	// then the first answer match.
	protected int findIndex(String aText){
		// Matching ignores case on both sides and tests whether the entry contains the text; -1
		// means nothing matched.
		int found = -1;
		
		try {
			
			String matchText = aText.toLowerCase();
			
			for (int i=0; i<72; i++) {
				boolean matchQuestions = false;
				
				try {
					// Once i runs past the end of iQuestions, get throws and the method returns
					// what it has so far, without running the answer-only pass.
					matchQuestions = ((String) iQuestions.get(i)).toLowerCase().contains(matchText);
				} catch (Exception e){
					return found;
				}
				
				if (matchQuestions) {
					boolean matchAnswers;
					try {
						matchAnswers = ((String) iAnswers.get(i)).toLowerCase().contains(matchText);
					} catch (Exception e){
						// If the answer for a matching question cannot be read, that question's
						// index is returned at once.
						return i;
					}
					if (matchAnswers) {
						found=i;
						break;
					}
					// A question-only match is kept and the loop goes on, so the last such match
					// wins unless a later entry matches in both question and answer.
					found = i;
				}
			}
			if (found < 0) {
				// Answer-only fallback, in which the first answer that contains the text is taken.
				for (int i=0; i<72; i++) {
					boolean matchAnswers = ((String) iAnswers.get(i)).toLowerCase().contains(matchText);
					if (matchAnswers) {
						found=i;
						break;
					}
				}
			}
		} catch (Exception e) {
			
		}
		return found;
	}
	
	protected void loadItems() {
		try {
			iQuestions = new ArrayList(72);
			iAnswers = new ArrayList(72);
			
			// If any lookup throws, loading stops: the lists keep only the entries read so far,
			// and iItems stays unset until getView allocates it.
			for (int i=0; i<72; i++) {
				
				String questionStringName = "FAQ_Q_"+i;
				int questionId = AppUtils.getResourceId(iActivity, "string", questionStringName);

				String question = iActivity.getResources().getString(questionId).toUpperCase();
				iQuestions.add(question);
				
				String answerStringName = "FAQ_A_"+i;
				int answerId = AppUtils.getResourceId(iActivity, "string", answerStringName);
				String answer = iActivity.getResources().getString(answerId);
				iAnswers.add(answer);
			}
			
			int size = iQuestions.size();
			iItems = new View[iAnswers.size()];
		} catch (Exception e){
			
		}
	}
	
	protected boolean bindView(View v, int aPosition) {
		try {
			
			String question = (String) iQuestions.get(aPosition);
			String answer = (String) iAnswers.get(aPosition);
			
			if (question == null || answer == null)
				return false;
			
			int faqQid = AppUtils.getResourceId(iActivity, "id", "faq_q");
			int faqAid = AppUtils.getResourceId(iActivity, "id", "faq_a");
			TextView questionText = v.findViewById(faqQid);
			TextView answerText = v.findViewById(faqAid);
			
			questionText.setText(question);
			answerText.setText(answer);
			
			return true;
		} catch (Exception e){
			
		}
		return true;
	}

	/**
	 * The context must be an Activity, because the cast in the super call runs outside the try.
	 * Failures inside the try leave the lists null, and getCount then returns 0.
	 */
	public FaqAdapter(Context context) {
		super(context, AppUtils.getResourceId((Activity)context, "layout", "faqitem"));
		iEnabled = false;
		iSelected = false;

		try {
			mInflater = (LayoutInflater) context.getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE);
			iActivity = (Activity) context;
				
			loadItems();
		} catch (Exception e){
			
		}
	}
	
	public int getCount() {  
		int count = 0;
		
		try {
			if (iQuestions != null)
				count = iQuestions.size();
		} catch (Exception e){
			
		}
		return count;
	}  
	
	@Override
	public View getView(int aPosition, View aView, ViewGroup aParent) {
		View localView = null;
		
		try {
			
			// The cache grows to position + 10 slots when it is missing or too short. For example,
			// position 80 with 72 slots gives a 90-slot array, and every view cached before is
			// discarded.
			if (iItems == null)
				iItems = new View[aPosition + 10];
			else if (aPosition >= iItems.length)
				iItems = new View[aPosition + 10];
			
			localView = iItems[aPosition];
			
			if (localView == null) {
				int localLayout = AppUtils.getResourceId(iActivity, "layout", "faqitem");
				localView = mInflater.inflate(localLayout, aParent, false);
				
				bindView(localView, aPosition);
				// Because the view is cached, bindView runs once per position, and a row keeps the
				// text it was given when it was first shown.
				iItems[aPosition] = localView; 
			}
			
			validatePosition(aPosition);
			
		} catch (Exception e) {
			// On any failure the caller's recycled view is returned, and that view may be null.
			localView = aView;
		}			
		return localView;
	}

	@Override
	public boolean isEnabled(int position) {
		return iEnabled;

	}

	@Override
	public void onClick(View aView) {
		try {
			// The row position comes from the view's tag; a missing or non-numeric tag is caught.
			int pos = Integer.parseInt(aView.getTag().toString());
		} catch (Exception e){
		}
	}
}
