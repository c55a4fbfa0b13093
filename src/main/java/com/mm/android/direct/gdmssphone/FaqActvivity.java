/*
 * Shows a list of FAQ entries built from the question and answer string arrays, scrolled to an
 * entry picked from the launching intent. onCreate works out the start position from the "code"
 * extra through mapCodeToPosition and lets a "directP" extra override it. It then sets up the
 * title bar, fills faqItems and only then attaches FaqAdapter, which reads faqItems and the
 * inflater set earlier.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FaqActvivity extends BaseActivity {
	private LayoutInflater inflater;
	private ListView listView;
	private List<FaqItem> faqItems;
	/**
	 * The row the list opens at. onCreate sets it before initListView reads it.
	 */
	private int initialPosition;

	private void initListView() {
		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new FaqAdapter());
		// setSelection jumps to the entry at once and smoothScrollToPosition then scrolls to the
		// same index, so an index past the last entry only scrolls as far as the list goes.
		listView.setSelection(initialPosition);
		listView.smoothScrollToPosition(initialPosition);
	}

	private void initTitleBar() {
		ImageView left_image = (ImageView) findViewById(R.id.title_left_image);
		ImageView right_image = (ImageView) findViewById(R.id.title_right_image);
		TextView center_title = (TextView) findViewById(R.id.title_center);
		left_image.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_manage_back_btn);
		right_image.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_feedback);
		// The feedback button gets a click handler but stays INVISIBLE, and an invisible view
		// receives no clicks.
		right_image.setVisibility(View.INVISIBLE);
		right_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String lang = Locale.getDefault().getLanguage();
				String url;
				// A Chinese default locale gets the feedback page with lang=cn; any other language
				// gets it without that parameter.
				if (lang.equals("zh")) {
					url = "https://feedback.example/feedback/feedback.jsp?lang=cn";
				} else {
					url = "https://feedback.example/feedback/feedback.jsp";
				}

				Intent intent = new Intent();
                intent.putExtra("URL", url);
				intent.putExtra("title_center", com.mm.android.mobilecommon.R.string.fun_feedback);
				intent.setClass(FaqActvivity.this,CommonWebViewActivity.class);
                FaqActvivity.this.goToActivityForResult(intent, 1);
			}
		});
		left_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}

		});

		center_title.setText(com.mm.android.mobilecommon.R.string.faq_text);
	}

	private void initData() {
		faqItems = new ArrayList<FaqItem>();
		String[] listQuestion = getResources().getStringArray(com.mm.android.mobilecommon.R.array.question);
		String[] listAnswer = getResources().getStringArray(com.mm.android.mobilecommon.R.array.answer);
		// Questions and answers are paired by index, and the question array's length sets how many
		// entries there are.
		for (int i = 0; i < listQuestion.length; i++) {
			FaqItem faqItem = new FaqItem();
			faqItem.question = listQuestion[i];
			faqItem.answer = listAnswer[i];
			faqItems.add(faqItem);
		}
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_faq);
		inflater = LayoutInflater.from(this);
		// -1 marks an absent extra, both here and for directP below.
		int code = getIntent().getIntExtra("code", -1);
		LogHelper.i("info", "code=" + code, null);
		// Without a code the list starts at entry 2. A present directP wins over both cases: code
		// 0x80000068 alone gives 1, but adding directP 5 gives 5.
		if (code != -1) {
			initialPosition = mapCodeToPosition(code);
			LogHelper.i("info", "postion=" + initialPosition, null);
		} else {
			initialPosition = 2;
		}
		int directPosition = getIntent().getIntExtra("directP", -1);
		if (directPosition != -1) {
			initialPosition = directPosition;
		}
		initTitleBar();
		initData();
		initListView();
	}

	// Maps an error code to the FAQ entry that is shown first
	private int mapCodeToPosition(int code) {
		// Any code not listed keeps the default of 2, the same start used when no code is passed.
		int initialPosition = 2;
		switch (code) {
		case 0x80000018:
			initialPosition = 0;
			break;
		case 0x80000019:
			initialPosition = 13;
			break;
		case 0x8000004F:
		case 0x80000075:
		case 0x80000200:
			initialPosition = 0;
			break;
		case 0x8000006E:
			initialPosition = 3;
			break;
		case 0x8000017B:
			initialPosition = 12;
			break;
		case 0x80000064:
		case 0x80000065:
		case 0x80000067:
			initialPosition = 0;
			break;
		case 0x80000068:
			initialPosition = 1;
			break;
		case 0x80000069:
			initialPosition = 12;
			break;
		case 0x8000006A:
			initialPosition = 4;
			break;
		}
		return initialPosition;
	}

	class FaqAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return faqItems.size();
		}

		@Override
		public Object getItem(int position) {
			return faqItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder;
			View view = convertView;
			// Rows are recycled. Only when no view is handed in is a new row inflated and its two
			// TextViews cached in a ViewHolder2 tag; otherwise the cached holder is reused.
			if (convertView == null) {
				holder = new ViewHolder2();
				view = inflater.inflate(R.layout.preview_faqitem, null);
				holder.question = (TextView) view.findViewById(R.id.question);
				holder.answer = (TextView) view.findViewById(R.id.answer);
				view.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			// Both texts are set on every call, so a recycled row never shows the entry it held
			// before.
			holder.question.setText(faqItems.get(position).question);
			holder.answer.setText(faqItems.get(position).answer);
			return view;
		}
	}

	static class FaqItem {
		String question;
		String answer;
	}

	static class ViewHolder2 {
		TextView question;
		TextView answer;

	}

}
