/*
 * Shows the current user's profiles in an expandable list grouped by the first letter of each
 * name, with a letter index scroller and a search box. loadData reads the profiles from the
 * database and builds parallel group and child lists. It then gives them to one ExpandableAdapter,
 * which serves the list, the scroll view and the index scroller. Clicks on a profile, Add or Back
 * become Message objects for receiver, and `from` chooses their codes and the header layout.
 * Search narrows the list. The full list is reloaded on resume, on return from a later view and
 * when the search text is cleared.
 */
package com.syrelio.ergo.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.controller.ExpandableAdapter;
import com.syrelio.ergo.model.ChildItemModel;
import com.syrelio.ergo.model.ItemExpandListModel;
import com.syrelio.ergo.view.component.CustomDialog;
import com.syrelio.ergo.view.component.IndexScroller;
import com.syrelio.ergo.view.component.IndexableScrollView;
import com.syrelio.ergo2.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Covers the deprecated android.preference.PreferenceManager used in loadData.
 */
@SuppressWarnings("deprecation")
public class AllProfileView extends BaseView implements View.OnClickListener, TextWatcher{
	
	private IndexableScrollView mScrollview;
	private IndexScroller mInexScroller;
	private EditText edtSearch;
	private ExpandableListInScroll expandList;
	private ImageView btnAdd;
	private Button btnBack;
	private Context context;
	/**
	 * Value passed by the caller: 80 shows the step bar, Back button and select-and-save title and
	 * changes the Add message; 81 changes the profile-click message.
	 */
	private int from;
	
	/**
	 * arrGroup and arrChild are parallel: arrChild.get(i) holds the profiles of arrGroup.get(i).
	 */
	private ArrayList<ItemExpandListModel> arrGroup;
	private ArrayList<ArrayList<ChildItemModel>> arrChild;
	/**
	 * Hold the one group picked by a one-letter search; a longer search filters inside this group,
	 * so it needs the one-letter step first.
	 */
	private ArrayList<ItemExpandListModel> arrGroupSort;
	private ArrayList<ArrayList<ChildItemModel>> arrChildSort;
	
	private ExpandableAdapter myAdapter;
	public AllProfileView(Context context, int from) {
		super(context);
		this.context = context;
		this.from = from;
		initialView();
	}
	@Override
	public void initialView() {
		super.initialView();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View curentView = inflater.inflate(R.layout.all_profile_layout, null);
		LinearLayout.LayoutParams pram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pram.gravity = Gravity.TOP;
		addView(curentView, pram);
		btnAdd = ((ImageView)curentView.findViewById(R.id.btnAdd));
		btnAdd.setOnClickListener(this);
		btnBack = ((Button)curentView.findViewById(R.id.btnBack));
		btnBack.setOnClickListener(this);
		
		mScrollview = ((IndexableScrollView) curentView.findViewById(R.id.scrollView1));
		mInexScroller = (IndexScroller) curentView.findViewById(R.id.indexScroller);
		edtSearch = ((EditText) curentView.findViewById(R.id.edtSearch));
		edtSearch.addTextChangedListener(this);
		expandList = (ExpandableListInScroll) curentView.findViewById(R.id.allProfileList);
		
		expandList.setExpandStart(true);
		// The clicked row's id is cast to int and sent as the message payload; the code is 74 when
		// `from` is 81, otherwise 76.
		expandList.setOnItemChildClickListener(new ExpandableAdapter.OnItemChildClickListener() {
			
			@Override
			public void onItemChildClick(ViewGroup parent, View v, int position,	long id, boolean isCheck) {
				hideSoftWareInput();
				Message msg = null;
				if(from == 81){
					msg = new Message(1,74,(int)id);	
				}else{
					msg = new Message(1,76,(int)id);	
				}
				
				if(receiver != null)
					receiver.receiveNotify(msg);
			}
		});
		TextView tvTile = (TextView) curentView.findViewById(R.id.lblHeader);
		LinearLayout linearStep = (LinearLayout) curentView.findViewById(R.id.linearStep);
		if(from == 80){
			linearStep.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.VISIBLE);
			tvTile.setText(R.string.allprofile_select_save);
		}else{
			linearStep.setVisibility(View.GONE);
			btnBack.setVisibility(View.GONE);
			tvTile.setText(R.string.tab_profile);
		}
		//set Data 
		loadData();
	}
	
	private void loadData(){
		arrGroup = new ArrayList<ItemExpandListModel>();
		arrChild = new ArrayList<ArrayList<ChildItemModel>>();
		ArrayList<ChildItemModel> childs = null;
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferences.getInt("user_id", -1);
		// Falls back to -1 when no local user id is stored; the query then runs with -1.
		int userIDLocal = preferences.getInt("user_id_local", -1);   
		DataSource db = DataSource.getInstanceOfDataSource();
		// userIDLocal is an int, so putting it straight into the SQL text needs no quoting.
		String queryData = "Select profile_ID_Local,profile_ID,name from Profile where professtionalIDLocal = "+userIDLocal+" order by name collate nocase";
		
		Cursor cursor = db.getDataByQuery(queryData);
		// group profiles by the first letter of their name
		String tempTitle = "";
		// The query sorts the names without regard to case, so the names of one letter stay together.
		// Rows are grouped in the order the query returns them: a new group starts whenever the
		// first letter differs from the previous row's. Each group takes the first profile's ID,
		// and arrChild.get(i) always belongs to arrGroup.get(i).
		while(!cursor.isAfterLast()){
			// Rows with a null or blank name are skipped and appear in no group.
			if (cursor.getString(2)!= null && cursor.getString(2).trim().length() > 0) {
				// For a name of "  alice", trimming gives "alice" and the group letter is "A".
				String tempStr = cursor.getString(2).trim().substring(0, 1).toUpperCase();

				if (!tempStr.equals(tempTitle)) {
					ItemExpandListModel groups = new ItemExpandListModel("", cursor.getInt(0),tempStr.toUpperCase(), ""); 
					arrGroup.add(groups);
					// A finished child list is stored only when the next group starts, so the last
					// group's list is added after the loop.
					if(childs!=null){
						arrChild.add(childs);
					}
					childs = new ArrayList<ChildItemModel>();
					tempTitle = tempStr;
				}
				// Each avatar path is PATH_PROFILE_AVATAR plus the profile's local ID from column
				// 0.
				childs.add(new ChildItemModel(cursor.getInt(0), cursor.getString(2),PATH_PROFILE_AVATAR + File.separator + cursor.getInt(0), false));
			}
			cursor.moveToNext();
		}
		if(childs!= null){
			arrChild.add(childs) ;
		}
		cursor.close();
		myAdapter = new ExpandableAdapter(context, arrGroup, arrChild, R.layout.group_alpha_profile,R.layout.child_alpha_profile);
		expandList.setAdapter(myAdapter);
		mScrollview.setChildView(expandList);
		// The adapter also acts as the section indexer, and the index scroller reports its touches
		// to the scroll view.
		mScrollview.setSectionIndexer(myAdapter);
		mInexScroller.setIndexScrollBehaveListener(mScrollview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			if(receiver !=null){
				// Back sends type 0 with code -1 and an empty payload.
				Message msgBack = new Message(0, -1,"");
				receiver.receiveNotify(msgBack);
			}
			break;
		case R.id.btnAdd:
			Message msg;
			// Add sends code 70 when `from` is 80, otherwise 75.
			if(from == 80){
				msg = new Message(1, 70,"");
			}else{
				msg = new Message(1,75,"");
			}
			if(receiver !=null){
				receiver.receiveNotify(msg);
			}
			break;

		default:
			break;
		}
	}
	
	public void loadDataGroup(){
		
	}
	
	@Override
	public void onReceiverDataByBackView(Object object) {
		super.onReceiverDataByBackView(object);
		expandList.removeAllViews();
		loadData();
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the whole field rather than the changed range, so each edit filters from the full
		// current text.
		String tempStr = edtSearch.getText().toString();
		// Example: after "a", the Sort lists hold group "A"; typing "al" keeps "Alice" and drops
		// "Amy", with case ignored.
		if(tempStr.length() > 1){
			ArrayList<ArrayList<ChildItemModel>> arrChildTemp = new ArrayList<ArrayList<ChildItemModel>>();
			ArrayList<ChildItemModel> arrTemp = new ArrayList<ChildItemModel>();
			// If the one-letter step never ran, or no group matched its letter, or its letter is not
			// the first one typed now, the list is left as it was.
			if(arrChildSort == null || arrChildSort.isEmpty() || !arrGroupSort.get(0).getTvTitle().equalsIgnoreCase(tempStr.substring(0, 1))){
				return;
			}
			for (ChildItemModel itemChild : arrChildSort.get(0)) {
				// Names shorter than the typed text are skipped, so the substring below stays
				// within bounds.
				if(tempStr.length()> itemChild.getItemName().length()) continue;
				itemChild.getItemName().substring(0, tempStr.length());
				if(tempStr.equalsIgnoreCase(itemChild.getItemName().substring(0, tempStr.length()))){
					arrTemp.add(itemChild);
				}
			}
			// The filtered profiles are wrapped as the only child list, matching the single group
			// in arrGroupSort.
			arrChildTemp.add(arrTemp);
			myAdapter = new ExpandableAdapter(context, arrGroupSort, arrChildTemp, R.layout.group_alpha_profile,R.layout.child_alpha_profile);
			expandList.removeAllViews();
			expandList.setAdapter(myAdapter);
		}else{
			// A single letter picks the group whose title matches it with case ignored, and the
			// search stops at the first match. If no group matches, both Sort lists stay empty and
			// the list shows nothing.
			if(!tempStr.equals("")){
				if(arrChildSort == null){
					arrChildSort = new ArrayList<ArrayList<ChildItemModel>>();
					arrGroupSort = new ArrayList<ItemExpandListModel>();
				}else {
					arrChildSort.clear();
					arrGroupSort.clear();
				}
				
				for (int i = 0; i < arrGroup.size(); i++) {
					ItemExpandListModel itemGroup  = arrGroup.get(i);
					if(tempStr.equalsIgnoreCase(itemGroup.getTvTitle())){
						arrGroupSort.add(itemGroup);
						arrChildSort.add(arrChild.get(i));
						break;
					}
				}
				//set data
				myAdapter = new ExpandableAdapter(context, arrGroupSort, arrChildSort, R.layout.group_alpha_profile,R.layout.child_alpha_profile);
				expandList.removeAllViews();
				expandList.setAdapter(myAdapter);
			}else{
				// Empty text restores the full list from the database.
				expandList.removeAllViews();
				loadData();
			}

		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads only once the view has been built, so any changes made elsewhere show again.
		if(expandList != null){
			expandList.removeAllViews();
			loadData();
		}
		// Redraws the index scroller to fit the reloaded list.
		mInexScroller.invalidate();
	}
	
	@Override
	public boolean warningLostData(boolean isReset) {
		// When `from` is 80 and a reset is asked for, a confirmation dialog of type 13 is shown.
		// Returning true signals the warning; every other case goes to the base class.
		if(from == 80 && isReset){
			CustomDialog dialog = new CustomDialog(context, receiver);
			dialog.setDialogType(13, context.getString(R.string.dialog_confirm_back));
			dialog.setResetFromHome(isReset);
			dialog.show();
			return true;
		}
		return super.warningLostData(isReset);
	}
}
