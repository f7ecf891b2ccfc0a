/*
 * Shows timed sentences one per line, coloring red the sentence whose time range holds the current
 * progress and the rest black. setSentencesText builds text from the list. updateHighlight finds
 * the matching sentence, turns its index into character offsets with sentenceStartOffset and
 * sentenceEndOffset, and posts message 102 to the handler, which applies highlightRange.
 * highlightStart and highlightEnd remember the last posted range, so an unchanged range is not
 * posted again.
 */
package com.brinotia.poem.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brinotia.poem.util.Logger;
import com.brinotia.poem.model.ModelSentences;

import java.util.List;

public class PoemSentenceView extends TextView {
	private String text = "";
	private Context context;
	private int highlightStart = -1;
	private int highlightEnd = -1;

	private List<ModelSentences> sentences;
	/**
	 * Bound to the thread that constructs the view, so setText runs there even when
	 * updateHighlight is called from another thread. Message 101 colors a prefix through
	 * highlightProgress.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 101){
				int startPos = msg.arg1;
				highlightProgress(startPos);
			}else if(msg.what == 102){
				int startPos = msg.arg1;
				int endPos = msg.arg2;
				highlightRange(startPos, endPos);
			}
		}
	};

	public PoemSentenceView(Context context) {
		super(context);
		setContext(context);
	}

	public PoemSentenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
	}

	public PoemSentenceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setContext(context);
	}

	private void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Needs setSentencesText to have stored a non-null list. When no sentence's begin..end range
	 * (both inclusive) contains progress, both offsets stay 0, and highlightRange(0, 0) paints
	 * everything black.
	 */
	public void updateHighlight(int progress){
		int sentenceIndex = 0;
		int startPos = 0;
		int endPos = 0;
		for(ModelSentences sentence : sentences){
			if(progress>= sentence.getBeginTime() && progress<= sentence.getEndTime()){
				startPos = sentenceStartOffset(sentenceIndex);
				endPos = sentenceEndOffset(sentenceIndex);
				break;
			}
			
			sentenceIndex++;
		}
		if(startPos != highlightStart || endPos != highlightEnd){
			highlightStart = startPos;
			highlightEnd = endPos;
			Message msg = new Message();
			msg.what = 102;
			msg.arg1 = startPos;
			msg.arg2 = endPos;
			handler.sendMessage(msg);
		}
	}
	
	public void highlightRange(int startPos, int endPos){
		Logger.info("startPos : " + startPos + " endPos : " + endPos);
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		int len = text.length();
		// Both bounds are clamped into 0..len, and a range with equal ends gets no red span.
		if(startPos <= 0){
			startPos = 0;
		}
		if(startPos >= len){
			startPos = len;
		}
		if(endPos <= 0){
			endPos = 0;
		}
		if(endPos >= len){
			endPos = len;
		}
		if(startPos != 0){
			style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, startPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if(startPos != endPos){
			style.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		style.setSpan(new ForegroundColorSpan(Color.BLACK), endPos, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(style);
	}
	
	/**
	 * Sums the lengths of the sentences before index, adding 1 for each of them after the first.
	 * An index at or past the list size returns 0.
	 */
	public int sentenceStartOffset(int index){
		int startPos = 0;
		int sentenceIndex = 0;
		int sentenceCount = sentences.size();
		for(ModelSentences sentence : sentences){
			if(sentenceIndex >= sentenceCount || index >= sentenceCount){
				break;
			}
			
			if(sentenceIndex >= index){
				break;
			}
			
			startPos += sentence.getSentence().length();
			if(sentenceIndex != 0){
				startPos ++;
			}
			
			sentenceIndex++;
		}
		
		return startPos;
	}
	
	/**
	 * Same sum as sentenceStartOffset but including the sentence at index. For "abc" and "de",
	 * index 1 gives 3 + 2 + 1 = 6.
	 */
	public int sentenceEndOffset(int index){
		int endPos = 0;
		int sentenceIndex = 0;
		int sentenceCount = sentences.size();
		for(ModelSentences sentence : sentences){
			if(sentenceIndex >= sentenceCount || index >= sentenceCount){
				break;
			}
			
			if(sentenceIndex > index){
				break;
			}
			
			endPos += sentence.getSentence().length();
			if(sentenceIndex != 0){
				endPos ++;
			}
			sentenceIndex++;
		}
		
		return endPos;
	}

	
	/**
	 * Paints 0..startPos red and the rest black; only the upper bound is clamped.
	 */
	public void highlightProgress(int startPos){
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		int len = text.length();
		if(startPos > len){
			startPos = len;
		}
		style.setSpan(new ForegroundColorSpan(Color.RED), 0, startPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(Color.BLACK), startPos, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(style);
	}
	
	/**
	 * Each sentence is followed by a newline, the last one included. A null or empty list clears
	 * text and returns without calling setText, so the view keeps its previous content. Otherwise
	 * highlightRange(0, 0) shows the new text all black.
	 */
	public void setSentencesText(List<ModelSentences> sentences){
		this.sentences = sentences;
		if(sentences != null && sentences.size() > 0){
			text = "";
		}else{
			text = "";
			return;
		}
		for (ModelSentences sentence : sentences) {
			text += sentence.getSentence() + '\n';
		}
		highlightRange(0, 0);
	}
}
