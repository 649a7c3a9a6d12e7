/*
 * Shows saved search history as a list and turns a chosen or typed query into a goods-list screen.
 * On creation the history is read through SearchHistoryUtil into the histories list, which the
 * inner adapter reads by position. A footer button wipes both the store and that list. Tapping a
 * history row or submitting typed text from the keyboard both pass the text as the "keyword" extra
 * to GoodsListActivity and then finish this screen, so it does not stay on the back stack. Typed
 * text that is not blank is saved to history before the screen opens.
 */
package com.sybenix.mall.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sybenix.mall.Base.BaseFragmentActivity;
import com.sybenix.mall.R;
import com.sybenix.mall.db.SearchHistoryUtil;

import java.util.List;

public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener {
	private EditText searchEdit;
	private TextView cancel;
	private ListView listView;
	private Button clear;
	
	/**
	 * Shared by the adapter and the listeners: the adapter takes its count and row text from this
	 * list, so any change to it must be followed by notifyDataSetChanged.
	 */
	private List<String> histories;
	private HistoryAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		initView();
		initListener();
	}
	
	private void initView(){
		searchEdit = (EditText) findViewById(R.id.search_edit);
		cancel = (TextView) findViewById(R.id.search_cancel);
		listView = (ListView) findViewById(R.id.listView);
		
		// Must be loaded before the adapter is attached, because getCount dereferences histories.
		histories = SearchHistoryUtil.queryValues(this);
		View footerView = LayoutInflater.from(this).inflate(R.layout.search_clear, null);
		clear = (Button) footerView.findViewById(R.id.search_clear);
		// The footer is added before setAdapter, which older Android versions require for footers.
		listView.addFooterView(footerView);
		adapter = new HistoryAdapter();
		listView.setAdapter(adapter);
		
		cancel.setOnClickListener(this);
		clear.setOnClickListener(this);
		
		// The clear button appears only when history exists; an empty store gives size 0 and hides
		// it.
		if(histories.size() > 0){
			clear.setVisibility(View.VISIBLE);
		}else {
			clear.setVisibility(View.GONE);
		}
	}
	
	private void initListener(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchActivity.this, GoodsListActivity.class);
				// The position indexes histories directly, since the list has no header rows.
				intent.putExtra("keyword", histories.get(position));
				startActivity(intent);
				finish();
			}
		});
		
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
				// Trimming makes whitespace-only input count as empty, so it takes the else
				// branch, which closes the screen without saving anything.
				String record = v.getText().toString().trim();
				if(!TextUtils.isEmpty(record)){
					SearchHistoryUtil.addValue(SearchActivity.this, record);
					// Reloads the list from the store after the add, rather than inserting into
					// the in-memory list.
					histories = SearchHistoryUtil.queryValues(SearchActivity.this);
					adapter.notifyDataSetChanged();
					Intent intent = new Intent(SearchActivity.this, GoodsListActivity.class);
					intent.putExtra("keyword", record);
					startActivity(intent);
					finish();
				}else {
					finish();
				}
				// Returning false marks the editor action as not consumed.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_cancel:
			finish();
			break;
			
		case R.id.search_clear:
			// The store is wiped first, then the same list object is cleared in place so the
			// adapter sees a count of 0.
			SearchHistoryUtil.deleteValues(this);
			histories.clear();
			adapter.notifyDataSetChanged();
			clear.setVisibility(View.GONE);
			break;
			
			default:
				break;
		}
		
	}

	/**
	 * Builds a fresh row for each position from histories; getItem and getItemId return fixed
	 * values, so row data can only be read from histories.
	 */
	private class HistoryAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return histories.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_history_search, null);
			
			TextView history = (TextView) view.findViewById(R.id.item_history_text);
			history.setText(histories.get(position));
			return view;
		}
	}
	
}
