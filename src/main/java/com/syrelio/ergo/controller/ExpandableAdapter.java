/*
 * Feeds an ExpandableListView from two parallel lists: the group at index i owns the child list at
 * index i of the nested list. A child row shows a name, a mark driven by the model's check flag,
 * and a thumbnail decoded from a JPEG beside the model's path. Tapping a child row flips that flag
 * and reports to an optional listener. A group row shows a title and an icon whose resource id is
 * stored as text. As a SectionIndexer it maps "#" and A to Z to the first group whose title starts
 * with that character, falling back to earlier sections when one is empty.
 */
package com.syrelio.ergo.controller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.syrelio.ergo.model.ChildItemModel;
import com.syrelio.ergo.model.ItemExpandListModel;
import com.syrelio.ergo.util.BitmapUtil;
import com.syrelio.ergo.util.CommonUtil;
import com.syrelio.ergo2.R;

import java.io.File;
import java.util.ArrayList;

public class ExpandableAdapter extends BaseExpandableListAdapter implements SectionIndexer{
	
	/**
	 * Must stay aligned with arrGroupParent by index, because child lookups and counts use the
	 * group position directly.
	 */
	private ArrayList<ArrayList<ChildItemModel>> arrChildItem;
	private ArrayList<ItemExpandListModel> arrGroupParent;
	private Context context;
	/**
	 * Layout resource ids used to inflate group rows and child rows.
	 */
	private int groupLayout;
	private int childLayout;
	private OnItemChildClickListener onItemChildClickListener;
	/**
	 * The index into this string is the section number: 0 is "#" for titles starting with a digit,
	 * and 1 to 26 are the letters.
	 */
	private final String mSections= "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	
	public ExpandableAdapter(Context context, ArrayList<ItemExpandListModel>arrGroup, ArrayList<ArrayList<ChildItemModel>> arrChild, int groupLayout, int childLayout){
		this.context = context;
		this.arrGroupParent = arrGroup;
		this.arrChildItem = arrChild;
		this.groupLayout = groupLayout;
		this.childLayout = childLayout;
	}
	
	public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener){
		this.onItemChildClickListener = onItemChildClickListener;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return arrChildItem.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return arrChildItem.get(groupPosition).get(childPosition).getId();
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
		final ChildHolder childHolder;
		// Fetched before binding so the click listener captures the model for this position, not
		// for the row's earlier use.
		final ChildItemModel itemChild = (ChildItemModel)getChild(groupPosition, childPosition);
		if(convertView == null){
			LayoutInflater infalInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(childLayout, null);
			childHolder = new ChildHolder();
			childHolder.tvItem = (TextView)convertView.findViewById(R.id.tvItem);
			childHolder.imgChildRight = (ImageView) convertView.findViewById(R.id.imgChildRight);
			childHolder.imgChildLeft = (ImageView) convertView.findViewById(R.id.imgChildLeft);
			convertView.setTag(childHolder);
		}
		else{
			childHolder = (ChildHolder) convertView.getTag();
		}
		// Bound on every call so a recycled view toggles the item it currently shows
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener receives the value from before the flip. For example, tapping an
				// unchecked item reports false even though it is now checked. The mark changes
				// when getChildView runs for the row again.
				boolean ischeck = itemChild.getItemCheck();
				itemChild.setItemCheck(!ischeck);
				if(onItemChildClickListener != null){
					// The id passed on comes from the child model through getChildId.
					onItemChildClickListener.onItemChildClick(parent, v, childPosition, getChildId(groupPosition, childPosition), ischeck);
				}
			}
		});
		childHolder.tvItem.setText(itemChild.getItemName());
		if(itemChild.getItemCheck()){
			childHolder.imgChildRight.setVisibility(View.VISIBLE);
		}
		else{
			childHolder.imgChildRight.setVisibility(View.INVISIBLE);
		}
		// The model path has no extension, so ".jpeg" is added. A missing or empty file clears the
		// image, so a recycled row does not keep the previous item's thumbnail.
		File imgFile = new File(itemChild.getPath() + ".jpeg");
		if (imgFile.exists() && imgFile.length() > 0) {
			Resources res = context.getResources();
			// The image is decoded at the list avatar dimensions, with the dimension values
			// truncated to whole pixels.
			Bitmap bm = BitmapUtil.decodeSampledBitmapFromFileInDeviceDensity(res, imgFile.getPath(), (int)(res.getDimension(R.dimen.avatar_list_width)), (int)(res.getDimension(R.dimen.avatar_list_height)));
			childHolder.imgChildLeft.setImageBitmap(bm);
		} else {
			childHolder.imgChildLeft.setImageBitmap(null);
		}
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return arrChildItem.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return arrGroupParent.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return arrGroupParent.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return arrGroupParent.get(groupPosition).getId();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		ItemExpandListModel item = (ItemExpandListModel)getGroup(groupPosition);
		if(convertView == null){
			LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(groupLayout, parent, false);
			groupHolder = new GroupHolder();
			groupHolder.position = groupPosition;
			groupHolder.tvGroup = (TextView) convertView.findViewById(R.id.tvGroup);
			groupHolder.imgRight = (ImageView) convertView.findViewById(R.id.imgRight);
			groupHolder.imgLeft = (ImageView) convertView.findViewById(R.id.imgLeft);
			convertView.setTag(groupHolder);
		}
		else{
			groupHolder = (GroupHolder) convertView.getTag();
		}
		groupHolder.tvGroup.setText(item.getTvTitle());
		// The left image value holds a drawable id as decimal text. An empty string selects the
		// launcher icon, and non-numeric text throws NumberFormatException.
		if(!item.getPathImgLeft().equals("")){
			groupHolder.imgLeft.setImageResource(Integer.parseInt(item.getPathImgLeft()));
		}else{
			groupHolder.imgLeft.setImageResource(R.drawable.ic_launcher);
		}
		
		return convertView;
	}

	/**
	 * The ids come from the models, so group ids and child ids must be unique for stable ids to
	 * hold.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		
	}

	@Override
	public int getPositionForSection(int section) {
		// Searches from the requested section down to 0 and returns the first group accepted by
		// CommonUtil.match. For example, a request for section 3 ("C") with no matching group but
		// a match for "B" returns that group's index. If no section matches at all, the result is
		// 0.
		for(int i = section; i >= 0;i--){
			for(int j = 0; j < arrGroupParent.size(); j++){
				ItemExpandListModel groupItem = (ItemExpandListModel) getGroup(j);
				String title = groupItem.getTvTitle();
				// Every group title must be non-empty, since charAt(0) throws on an empty string.
				String value = String.valueOf(title.charAt(0));
				if(i == 0){
					// Section "#" covers titles starting with a digit
					for(int k = 0; k <= 9; k++){
						if(CommonUtil.match(value, String.valueOf(k))){
							return j;
						}
					}
				}
				else{
					if(CommonUtil.match(value, String.valueOf(mSections.charAt(i)))){
						return j;
					}
				}
				
			}
		}
		
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position reports section 0.
		return 0;
	}

	@Override
	public Object[] getSections() {
		// Builds 27 one-character labels, "#" followed by "A" to "Z", in section-number order.
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++)
			sections[i] = String.valueOf(mSections.charAt(i));
		return sections;
	}
	
	/**
	 * Its fields and setters are public so that code outside the adapter can change a child row's
	 * images through the view tag.
	 */
	public static final class ChildHolder {
		public TextView tvItem;
		public ImageView imgChildLeft;
		public ImageView imgChildRight;
		
		public void setImgRight(int resID) {
			imgChildRight.setImageResource(resID);
		}
		
		public void setImgLeft(int resID){
			imgChildLeft.setImageResource(resID);
		}
	}
	
	/**
	 * Stored as the tag of each group row. Title and image access go through its methods.
	 */
	public static final class GroupHolder {
		private TextView tvGroup;
		private ImageView imgRight;
		private ImageView imgLeft;
		private int position;
		public boolean isExpand;

		public ImageView getImgRight() {
			return imgRight;
		}

		public void setImgRight(int resID) {
			imgRight.setImageResource(resID);
		}

		public String getTitle() {
			return tvGroup.getText().toString();
		}
		
		public int getPosition() {
			return position;
		}

		public void setTitle(String text) {
			tvGroup.setText(text);
		}

		public void appendTitle(String text) {
			tvGroup.append(text);
		}

	}
	
	/**
	 * Receives child taps. isChecked is the item's state from before the tap toggled it.
	 */
	public interface OnItemChildClickListener {
		void onItemChildClick(ViewGroup parent, View v, int childPosition, long id, boolean isChecked);
	}
}
