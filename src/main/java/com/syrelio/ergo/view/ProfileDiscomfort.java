/*
 * Shows body regions as an expandable list whose child rows are symptoms, lets the user tick
 * symptoms, and passes the resulting pain profile to the receiver. Construction inflates the
 * layout and calls loadDataGroup. That method rebuilds the group and child lists from DataSource
 * and, unless asked to clear, pre-checks the symptoms found in the ProfilePainModel it was given.
 * Clicking a child rewrites its group title from the checked children. Save walks the same lists
 * to build a new ProfilePainModel, and child list i always belongs to group i.
 */
package com.syrelio.ergo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.controller.ExpandableAdapter;
import com.syrelio.ergo.model.BodyModel;
import com.syrelio.ergo.model.BodyPartModel;
import com.syrelio.ergo.model.ChildItemModel;
import com.syrelio.ergo.model.ItemExpandListModel;
import com.syrelio.ergo.model.ProfilePainModel;
import com.syrelio.ergo.model.SymptomModel;
import com.syrelio.ergo2.R;

import java.util.ArrayList;

public class ProfileDiscomfort extends BaseView implements View.OnClickListener {

	private Button btnBack;
	private Button btnSave;
	private LinearLayout noneView;
	private Context context;
	private ExpandableListInScroll expandList;
	private ArrayList<ItemExpandListModel> arrGroup;
	/**
	 * Child lists indexed in step with arrGroup; loadDataGroup replaces both lists on every call
	 * rather than editing them.
	 */
	private ArrayList<ArrayList<ChildItemModel>> arrChild;
	private ExpandableAdapter myAdapter;
	/**
	 * Profile used to pre-check symptoms; Save replaces it with the profile built from the current
	 * checks.
	 */
	ProfilePainModel profilePain;

	public ProfileDiscomfort(Context context, int roleUser,
			ProfilePainModel profiePain) {
		super(context);
		this.context = context;
		this.profilePain = profiePain;
		// Must run after context and profilePain are stored, because loadDataGroup reads both.
		initialView();
	}

	@Override
	public void initialView() {
		super.initialView();
		hideSoftWareInput();
		View correctView = ((LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.profile_discomfort_layout, null);
		this.addView(correctView);

		btnSave = (Button) correctView.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		btnBack = (Button) correctView.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		noneView = (LinearLayout) correctView.findViewById(R.id.noneView);
		noneView.setOnClickListener(this);

		// Looked up on this view rather than correctView, which works because correctView has
		// already been added to this.
		expandList = (ExpandableListInScroll) findViewById(R.id.discomfortList);
		expandList
				.setOnClickGroupExpandListener(new ExpandableListInScroll.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int gPosition, View clickView) {
						clickView.getTag();
					}
				});

		// Set event onClick for any item in expand
		expandList.setOnItemChildClickListener(new ExpandableAdapter.OnItemChildClickListener() {

			@Override
			public void onItemChildClick(ViewGroup viewGroup, View clickView,
					int gPosition, long cPosition, boolean isChkSelect) {

				// The group holder's position picks both the group and its child list. The title
				// is rebuilt from scratch: "Neck" with "Stiffness" and "Ache" checked gives "Neck:
				// Stiffness, Ache, ", while with nothing checked the comparison below falls back
				// to plain "Neck".
				ExpandableAdapter.GroupHolder gHolder = (ExpandableAdapter.GroupHolder) viewGroup.getTag();
				String strTvTitle = DataSource.getInstanceOfDataSource().getBodyName(
						arrGroup.get(gHolder.getPosition()).getId());
				StringBuilder str = new StringBuilder(strTvTitle);
				str.append(": ");

				for (ChildItemModel item : arrChild.get(gHolder.getPosition())) {
					if (item.getItemCheck())
						str.append(item.getItemName() + ", ");
				}
				if (!str.toString().equals(strTvTitle + ": ")){				
					gHolder.setTitle(str.toString());
				} else {
					gHolder.setTitle(strTvTitle);
				}
				ExpandableAdapter.ChildHolder cHolder = (ExpandableAdapter.ChildHolder) clickView.getTag();
				// A false isChkSelect shows the right-hand image on the clicked row and a true one
				// hides it.
				if (!isChkSelect) {
					cHolder.imgChildRight.setVisibility(View.VISIBLE);
				} else {
					cHolder.imgChildRight.setVisibility(View.INVISIBLE);
				}
			}
		});

		loadDataGroup(false);
	}

	/**
	 * Passing true leaves every symptom unchecked; the none row uses this to clear all selections.
	 */
	public void loadDataGroup(boolean isNone) {
		DataSource db = DataSource.getInstanceOfDataSource();
		ArrayList<BodyModel> arr = db.getAllBody();
		arrGroup = new ArrayList<ItemExpandListModel>();
		// i steps through LIST_IMG_DISCOMFORT in body order, so the nth body gets the nth icon,
		// and the array needs at least as many entries as there are bodies.
		int i = 0;
		for (BodyModel body : arr) {
			ItemExpandListModel item = new ItemExpandListModel(
					String.valueOf(LIST_IMG_DISCOMFORT[i]), body.getId(),
					body.getName(), "");
			i++;
			arrGroup.add(item);
		}

		arrChild = new ArrayList<ArrayList<ChildItemModel>>();

		// A second pass over the same body list, so each arrChild index matches its arrGroup
		// index.
		for (BodyModel body : arr) {
			ArrayList<SymptomModel> listSymptom = db.getSymptomNameByBodyID(body.getId());
			ArrayList<ChildItemModel> childItem = new ArrayList<ChildItemModel>();
			for (SymptomModel itemSym : listSymptom) {
				ChildItemModel item = new ChildItemModel(itemSym.getId(), itemSym.getName(), "", false);
				childItem.add(item);
			}
			arrChild.add(childItem);
		}
		// Checks are applied before the adapter is built, so the first render already shows them.
		if (!isNone) {
			updateListWithProfilePain();
		}
		myAdapter = new ExpandableAdapter(context, arrGroup, arrChild,
				R.layout.group_row_expand, R.layout.child_row_expand);
		expandList.setAdapter(myAdapter);
	}

	/**
	 * Checks each child whose symptom id appears in the profile's body part with the same id. It
	 * then sets each group title to "Name: sym1,sym2,", or to "Name: " when nothing matched. With
	 * no profile it returns early and the titles stay bare names. indexchild follows the group
	 * position to find the matching child list.
	 */
	private void updateListWithProfilePain() {

		if (profilePain == null || profilePain.getArrBodyPart() == null) {
			return;
		}

		int indexchild = 0;
		for (ItemExpandListModel itemGroup : arrGroup) {

			// The prefix is taken from the title before any change, so it is the name read from
			// DataSource.
			StringBuilder modify = new StringBuilder(String.valueOf(itemGroup.getTvTitle()));
			modify.append(": ");

			for (BodyPartModel item : profilePain.getArrBodyPart()) {
				if (item.getId() == itemGroup.getId()) {
					itemGroup.setTvTitle(item.getBodyName());
					for (ChildItemModel itemChild : arrChild.get(indexchild)) {
						for (Integer sysID : item.getArrSymptomId()) {
							if (sysID == itemChild.getId()) {
								itemChild.setItemCheck(true);
								modify.append(itemChild.getItemName() + ",");
							}
						}
					}
				}
			}
			// This final title overwrites the one set inside the loop.
			itemGroup.setTvTitle(modify.toString());
			indexchild++;
		}
	}

	/**
	 * Builds a fresh model in which only groups with at least one checked child become a
	 * BodyPartModel, with ids and names kept in matching order. When nothing is checked,
	 * setArrBodyPart is never called on the result.
	 */
	private ProfilePainModel getProfiePain() {
		ProfilePainModel profilePain = new ProfilePainModel();
		ArrayList<BodyPartModel> arrBodyPart = new ArrayList<BodyPartModel>();
		for (int i = 0; i < arrGroup.size(); i++) {
			ItemExpandListModel group = arrGroup.get(i);
			BodyPartModel bodyPart = new BodyPartModel();
			ArrayList<Integer> arrSymptomID = new ArrayList<Integer>();
			ArrayList<String> arrSymName = new ArrayList<String>();
			for (ChildItemModel child : arrChild.get(i)) {
				if (child.getItemCheck()) {
					arrSymptomID.add(child.getId());
					arrSymName.add(child.getItemName());
				}
			}
			if (!arrSymptomID.isEmpty()) {
				bodyPart.setId(group.getId());
				bodyPart.setBodyName(DataSource.getInstanceOfDataSource().getBodyName(group.getId()));
				bodyPart.setArrSymptomId(arrSymptomID);
				bodyPart.setArrName(arrSymName);
				arrBodyPart.add(bodyPart);
			}
		}

		if (!arrBodyPart.isEmpty()) {
			profilePain.setArrBodyPart(arrBodyPart);
		}

		return profilePain;
	}

	@Override
	public void onClick(View v) {
		// Back sends a message carrying an empty string. Save sends the newly built profile and
		// stores it in the field even when there is no receiver.
		Message msgBack = null;
		switch (v.getId()) {
		case R.id.btnBack:
			if (receiver != null) {
				msgBack = new Message(0, -1, "");
				receiver.receiveNotify(msgBack);
			}
			break;
		case R.id.btnSave:
			profilePain = getProfiePain();
			Message mesg = new Message(0, -1, profilePain);
			if (receiver != null) {
				receiver.receiveNotify(mesg);
			}
			break;
		case R.id.noneView:
			// Clears the list rows, then reloads with every symptom unchecked; the profilePain
			// field itself is left as it was.
			expandList.removeAllViews();
			loadDataGroup(true);
			break;

		default:
			break;
		}
	}
}
