/*
 * Shows the result of a posture analysis, either one sitting picture or three lifting pictures,
 * and passes it on for sharing, or leaves when the data is incomplete. The constructor normalises
 * the history id and starts LoadDataTask. That task reads pictures, skeletons and analysis results
 * from default shared preferences when the id is empty, otherwise from DataSource. Its
 * onPostExecute then calls initialView, so the view tree is built only after loading ends.
 * Done/Share runs NextToShareResultTask, which collects picture paths and an HTML summary and
 * sends them to the receiver; Back, the not-enough path and unhandled child messages also go to
 * the receiver.
 */
package com.syrelio.ergo.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelio.ergo.activities.HelpActivity;
import com.syrelio.ergo.controller.DataManager;
import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.controller.PagerResultAdapter;
import com.syrelio.ergo.model.AnalystResult;
import com.syrelio.ergo.model.ApplicationLink;
import com.syrelio.ergo.model.PictureModel;
import com.syrelio.ergo.model.SkeletonModel;
import com.syrelio.ergo.service.DownloadImageService;
import com.syrelio.ergo.util.AnalystUtil;
import com.syrelio.ergo.util.Base64Util;
import com.syrelio.ergo.util.BitmapUtil;
import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo.util.CommonUtil;
import com.syrelio.ergo.util.IOUtil;
import com.syrelio.ergo.util.URLUtil;
import com.syrelio.ergo.util.WifiManagement;
import com.syrelio.ergo.view.component.AnalysisSkeletonView;
import com.syrelio.ergo.view.component.CustomDialog;
import com.syrelio.ergo2.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class AnalysisResultView extends BaseView implements View.OnClickListener, INotifyReceiver {

	private Context context;
	private Button btnBack;
	private RelativeLayout layoutHeader;
	private ScrollView scrollView;
	private Button btnDone;
	private Button btnHelp;
	private int parentType;
	private String historyID;

	private View view;
	private ViewPager view_pager;
	/**
	 * Holds one entry for sitting or three for lifting; onClick and NextToShareResultTask use its
	 * size to decide whether to lock the single view or the pager.
	 */
	private ArrayList<AnalysisSkeletonView> skeletonView = new ArrayList<AnalysisSkeletonView>();

	/**
	 * The images, skeletons and results lists are indexed in step, one slot per picture: index 0
	 * only for sitting, 0 to 2 for the lifting start, middle and end.
	 */
	private ArrayList<Bitmap> arrImage = new ArrayList<Bitmap>();
	private ArrayList<SkeletonModel> arrSkeleton = new ArrayList<SkeletonModel>();
	private ArrayList<ArrayList<AnalystResult>> arrResult = new ArrayList<ArrayList<AnalystResult>>();
	private boolean flipDirection = true;
	private int currentIndex = 0;
	private int postureType = 0;// 0 = sitting, 1 = lifting
	/**
	 * Filled by LoadDataTask and read by NextToShareResultTask, so Done/Share relies on loading
	 * having finished first.
	 */
	private ArrayList<String> arrPathImage;
	/**
	 * Recomputed in initialView and read in onAttachedToWindow to decide whether to show the
	 * not-enough toast and leave.
	 */
	boolean isEnough = true;

	private CustomDialog dialog;
	private int sizeWidth, sizeHeight;

	public AnalysisResultView(Context context, String historyID, int parentType, int postureType) {
		super(context);
		this.context = context;
		this.parentType = parentType;
		// Any id that Integer.valueOf rejects, including null, leaves -1 and becomes the empty
		// string, which sends LoadDataTask to the preferences branch; for example "007" becomes
		// "7", while "abc" or "-1" becomes "".
		int tempId = -1;
		try {
			tempId = Integer.valueOf(historyID);
		} catch (NumberFormatException e) {
			Log.d("Error : ", e.toString());
		}
		this.historyID = (tempId == -1 ? "" : String.valueOf(tempId));

		this.postureType = postureType;

		sizeWidth = CommonUtil.BASE_VIEW_WIDTH;
		sizeHeight = CommonUtil.BASE_VIEW_HEIGHT;

		// The dialog is built before the task starts because LoadDataTask.onPreExecute shows it at
		// once.
		dialog = new CustomDialog(getContext());
		dialog.setDialogType(11, getResources().getString(R.string.loading));
		// initialView is called from the task's onPostExecute, so every field it reads is set by
		// then.
		new LoadDataTask().execute();
	}

	@Override
	public void initialView() {
		super.initialView();

		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = vi.inflate(R.layout.sitting_analysis_result, null);

		btnDone = (Button) view.findViewById(R.id.btnSave);
		btnDone.setOnClickListener(this);
		btnHelp = (Button) view.findViewById(R.id.btnHelp);
		btnHelp.setOnClickListener(this);
		btnBack = (Button) view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		switch (parentType) {
		case 0:
			btnBack.setVisibility(View.GONE);
			btnDone.setText(R.string.btn_done);
			break;
		default:
			btnDone.setText(R.string.btn_share);
			break;
		}

		layoutHeader = (RelativeLayout) view.findViewById(R.id.layout_header);
		scrollView = (ScrollView) view.findViewById(R.id.scrollView1);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layoutSkeleton);

		// Counts treat a null list as empty, since the database branch replaces the lists with
		// whatever DataSource returns.
		int imgSize = arrImage == null ? 0 : arrImage.size();
		int resultSize = arrResult == null ? 0 : arrResult.size();
		int skeletonSize = arrSkeleton == null ? 0 : arrSkeleton.size();
		isEnough = true;
		// && binds tighter than ||, so for each posture isEnough turns false only when all three
		// counts differ from the expected count, which is 1 for sitting and 3 for lifting.
		if (postureType == 0 && imgSize != 1 && resultSize != 1
				&& skeletonSize != 1
				|| postureType == 1 && imgSize != 3 && resultSize != 3
				&& skeletonSize != 3) {
			isEnough = false;
		}

		if (isEnough) {
			// Sitting uses one skeleton view for index 0, placed straight into the skeleton layout
			// without a pager.
			if (postureType == 0 && arrSkeleton != null && arrSkeleton.size() > 0) {
				skeletonView.add(new AnalysisSkeletonView(context, arrImage, arrSkeleton, arrResult, postureType, 0));
				skeletonView.get(0).setViewParent(this);
				layout.addView(skeletonView.get(0));
			}

			if (postureType == 1) {
				RelativeLayout postureResultLayout;
				LinearLayout pageMark;
				
				Resources res = getResources();
				int bottom_margin = (int) res.getDimension(R.dimen.page_mark_margin_bottom);
				int paddingLeftRight = (int) res.getDimension(R.dimen.page_mark_padding_left_right);
				// One LayoutParams object is shared by all three page marks; it pins each row of
				// dots to the bottom of its page, above the bottom margin.
				RelativeLayout.LayoutParams bottomParentParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				bottomParentParams.setMargins(0, 0, 0, bottom_margin);
				bottomParentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				
				view_pager = new ViewPager(context);
				// Pages 0, 1 and 2 each pair a skeleton view for that picture index with a dot row
				// marking the same index, in the start, middle and end order used in the share
				// text.
				ArrayList<View> pages = new ArrayList<View>(3);

				AnalysisSkeletonView ske = new AnalysisSkeletonView(context, arrImage, arrSkeleton, arrResult,
						postureType, 0);
				skeletonView.add(ske);
				ske.setViewParent(this);
				postureResultLayout = new RelativeLayout(context);
				pageMark = createPageMarkCircle(context, 3, 0, paddingLeftRight); 
				postureResultLayout.addView(ske);
				postureResultLayout.addView(pageMark, bottomParentParams);
				pages.add(postureResultLayout);
				
				ske = new AnalysisSkeletonView(context, arrImage, arrSkeleton, arrResult, postureType, 1);
				skeletonView.add(ske);
				ske.setViewParent(this);
				postureResultLayout = new RelativeLayout(context);
				pageMark = createPageMarkCircle(context, 3, 1, paddingLeftRight);
				postureResultLayout.addView(ske);
				postureResultLayout.addView(pageMark, bottomParentParams);
				pages.add(postureResultLayout);
				
				ske = new AnalysisSkeletonView(context, arrImage, arrSkeleton, arrResult, postureType, 2);
				skeletonView.add(ske);
				ske.setViewParent(this);
				postureResultLayout = new RelativeLayout(context);
				pageMark = createPageMarkCircle(context, 3, 2, paddingLeftRight);
				postureResultLayout.addView(ske);
				postureResultLayout.addView(pageMark, bottomParentParams);
				pages.add(postureResultLayout);

				view_pager.setAdapter(new PagerResultAdapter(context, pages));
				// The pager is moved to page 1 and back to 0, so it opens on the first page.
				view_pager.setCurrentItem(1);
				view_pager.setCurrentItem(0);
				layout.addView(view_pager);
			}

			DataSource datasource = DataSource.getInstanceOfDataSource();

			// show discomfort values
			ArrayList<String> arr = datasource.getDiscomfort(historyID);
			if (arr != null) {
				String discomfort = "";
				for (String string : arr) {
					discomfort += string;
					discomfort += "\n";
				}

				TextView lblDiscomfort = (TextView) view.findViewById(R.id.lblDiscomfort);
				lblDiscomfort.setText(discomfort);
			}

			// The inflated layout is added only in this branch, so the not-enough path never shows
			// the result screen.
			addView(view);
			
			// Closes the activity's own loading dialog if one is showing, separate from this
			// view's CustomDialog.
			if (context instanceof BaseActivity) {
				BaseActivity base = (BaseActivity) context;
				if (base.isDialogShowing()) {
					base.dismisDialog();
				}
			}
			
			// show popup hint
			CommonUtil.showFirstTimeUsedPopup(context, R.string.msg_first_used_hint_view_result, new int[] { 86, 85 });
		} else if (getWindowToken() != null) {
			// Attached while the data loaded, before isEnough was known: leave now.
			onAttachedToWindow();
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Sends action 0 with param -1, the same message the Back button sends, so the host leaves
		// this screen after the toast.
		if (!isEnough) {
			Toast.makeText(context, "Data for this analyst result is not enough.", Toast.LENGTH_SHORT).show();
			getAnimation();
			
			// The 500 ms delay lets the toast appear before the receiver is notified.
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Message msg = new Message(0, -1, "");
					if (receiver != null) {
						receiver.receiveNotify(msg);
					}
				}
			}, 500);
		}
	}
	
	/**
	 * Builds one row of totalPages dots with only selectedIndx highlighted; for example 3 pages
	 * with index 1 gives plain, selected, plain, each padded left and right by paddingLeftRight.
	 */
	private LinearLayout createPageMarkCircle(Context context, int totalPages, int selectedIndx, int paddingLeftRight) {
		LinearLayout ret = new LinearLayout(context);
		ret.setGravity(Gravity.CENTER_HORIZONTAL);
		
		ImageView img;
		for (int i = 0; i < totalPages; i++) {
			img = new ImageView(context);
			if (i == selectedIndx) {
				img.setImageResource(R.drawable.circle_controler_select);
			} else {
				img.setImageResource(R.drawable.circle_controler);
			}
			img.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
			ret.addView(img);
		}
		
		return ret;
	}

	/**
	 * Plain accessors for the flip and index state; this class only stores the values and never
	 * reads them itself.
	 */
	public boolean isFlipDirection() {
		return flipDirection;
	}

	public void setFlipDirection(boolean flipDirection) {
		this.flipDirection = flipDirection;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnBack:
			Message msg = new Message(0, -1, "");
			if (receiver != null)
				receiver.receiveNotify(msg);
			break;

		case R.id.btnSave:
			// Touch on the sitting view, or paging on the lifting pager, is turned off while
			// sharing runs; NextToShareResultTask.onPostExecute turns it back on with the same
			// condition.
			if (postureType == 0 && skeletonView.size() == 1
					&& skeletonView.get(0) != null) {
				skeletonView.get(0).setTouchable(false);
			} else if (view_pager != null) {
				view_pager.setEnabled(false);
			}
			dialog.show();

			NextToShareResultTask task = new NextToShareResultTask();
			task.execute(null, null, null);
			break;

		case R.id.btnHelp:
			// Only lifting passes the "lift" type extra; sitting opens help with no extra.
			if(postureType == 1){
				Intent intentHelp = new Intent(context, HelpActivity.class);
				intentHelp.putExtra("type", "lift");
				context.startActivity(intentHelp);
				Log.w("put lift", "1");
			}
			else{
				Intent intentHelp = new Intent(context, HelpActivity.class);
				context.startActivity(intentHelp);
				Log.w("put lift", "0");
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public void receiveNotify(IMessage message) {
		int action = ((Message) message).getAction();
		switch (action) {
		// Action 8 toggles between the header and the scroll view, so exactly one of the two is
		// visible afterwards.
		case 8:
			if (layoutHeader.getVisibility() == View.INVISIBLE || layoutHeader.getVisibility() == View.GONE) {
				layoutHeader.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
			} else {
				layoutHeader.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
			}
			break;

		default:
			// Any other action first brings back the menu bar and header, then forwards the same
			// message unchanged to this view's receiver.
			MainActivity.getInstance().showMenuBar();
			layoutHeader.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);

			receiver.receiveNotify(message);
			break;
		}
	}
	
	private class LoadDataTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected void onPreExecute() {
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean ret = null;
			
			// The empty id set by the constructor marks a result that was not saved to history,
			// and only the preferences hold its data.
			if (historyID == ""){
				// no saved history: read the analysis from preferences
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				// the pictures' paths, which Done/Share passes on
				arrPathImage = new ArrayList<String>();
				// Reads keys path_picture_1 for sitting, or path_picture_1 to path_picture_3 for
				// lifting; a missing key adds an empty path.
				for (int i = 1; i <= (postureType == 0 ? 1 : 3); i++)
					arrPathImage.add(prefs.getString("path_picture_" + i, ""));

				// Instantiate a Persister object.
				Serializer serializer = new Persister();
				
				if (0 == postureType) {
					Class<SkeletonModel> c = SkeletonModel.class;
					String strSkeleton = prefs.getString("sitting_skeleton", "");
					try {
						// The stored skeleton is Base64-decoded and then parsed as XML by Simple
						// XML; sitting results are computed here from that skeleton, not read from
						// storage.
						SkeletonModel skeleton = serializer.read(c, Base64Util.decodeString(strSkeleton));
						arrSkeleton.add(skeleton);
						
						AnalystUtil analysisUtil = new AnalystUtil();
						arrResult.add(analysisUtil.analyze(context, skeleton,
								0, 0.0F));

						String imageInSD = prefs.getString("path_picture_1", "");
						try {
							// BitmapFactory.decodeFile returns null for an unreadable or missing
							// file instead of throwing, so the list may hold a null entry.
							Bitmap bitmap = BitmapFactory.decodeFile(imageInSD);
							arrImage.add(bitmap);
							ret = false;
						} catch (Exception e) {
							// no image
							Log.d("Error : ", e.toString());
						}
					} catch (UnsupportedEncodingException e) {
						Log.d("Error : ", e.getMessage());
					} catch (Exception e) {
						Log.d("Error : ", e.getMessage());
					}
				} else { // LIFTING
					String imageInSD = prefs.getString("path_picture_1", "");
					try {
						Bitmap bitmap = BitmapFactory.decodeFile(imageInSD);
						arrImage.add(bitmap);
						
						bitmap = BitmapFactory.decodeFile(prefs.getString("path_picture_2", ""));
						arrImage.add(bitmap);
						
						bitmap = BitmapFactory.decodeFile(prefs.getString("path_picture_3", ""));
						arrImage.add(bitmap);
						
						Class<SkeletonModel> c = SkeletonModel.class;
						String strSkeleton = prefs.getString("lifting_skeleton_1", "");
						SkeletonModel skeleton = serializer.read(c, Base64Util.decodeString(strSkeleton));
						arrSkeleton.add(skeleton);
						
						strSkeleton = prefs.getString("lifting_skeleton_2", "");
						skeleton = serializer.read(c, Base64Util.decodeString(strSkeleton));
						arrSkeleton.add(skeleton);
						
						strSkeleton = prefs.getString("lifting_skeleton_3", "");
						skeleton = serializer.read(c, Base64Util.decodeString(strSkeleton));
						arrSkeleton.add(skeleton);
						
						ret = false;
					} catch (Exception e) {
						Log.d("Error : ", e.toString());
					}
				}
			} else {
				DataSource dataSource = DataSource.getInstanceOfDataSource();

				// These assignments replace the field lists with DataSource's lists, which become
				// the ones initialView counts.
				arrResult = dataSource.getListAnalystResult(Integer.valueOf(historyID));
				arrSkeleton = dataSource.getListSkeleton(Integer.valueOf(historyID));

				arrPathImage = dataSource.getListPicturePath(Integer.valueOf(historyID));
				// With parentType 0, the pictures come from the bitmaps the activity already
				// painted, not from files.
				if (parentType == 0) {
					BaseActivity ba = (BaseActivity) context;
					ba.clearDataBeforeResult();
					arrImage.addAll(ba.getLstPaintedBitmap());
					ret = true;
				} else {
					ret = true;
					ArrayList<PictureModel> listPic = dataSource.getPictureByHistoryId(Integer.valueOf(historyID));
					int count = arrPathImage.size();
					
					for (int i = 0; i < count; i++) {
						String imgPath = arrPathImage.get(i);
						File f = new File(imgPath);
						// missing local picture: download it over wifi if it was uploaded
						if(!f.exists() && i < listPic.size()){
							PictureModel pm = listPic.get(i);
							if(pm != null && pm.getIsUpdate() == 1){
								String urlDownload = URLUtil.getURLDownPicture(pm.getId());
								int pic_local_id = pm.getId_local();
								String path = CommonDefine.PATH_ERGO_PICTURE+ File.separator + pic_local_id + ".jpeg";
								
								if(WifiManagement.checkStatusWifi()){
									IOUtil.createNoMedia(PATH_ERGO_PICTURE);
									boolean check = DownloadImageService.downloadFile(urlDownload, path);
									Log.e("Download", path +" "+check);
								}
								
							}
							
						}
						
						// Each picture is decoded by sampling and then scaled to exactly sizeWidth
						// by sizeHeight.
						Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromFileInDeviceDensity(getResources(), imgPath, sizeWidth,
								sizeHeight);
						Bitmap realSize = null;
						// A picture that cannot be decoded sets the result to false but still adds
						// a null slot, so image indexes stay aligned with the path list.
						if (bitmap != null) {
							realSize = Bitmap.createScaledBitmap(bitmap, sizeWidth, sizeHeight, false);
						} else {
							ret = false;
						}
						
						arrImage.add(realSize);
					}
				}
			}
			
			return ret;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			dialog.dismiss();
			
			// A null or false result only shows a toast; initialView still runs and its isEnough
			// check decides whether to build the screen or leave.
			if (result == null || Boolean.FALSE.equals(result)) {
				Toast.makeText(getContext(), R.string.msg_data_is_delete_and_cannot_recover, Toast.LENGTH_SHORT).show();
			}
			
			initialView();
			
			super.onPostExecute(result);
		}
	}

	private class NextToShareResultTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// For lifting, the pager moves to the middle page before sharing starts.
			if (postureType == 1 && view_pager != null) {
				view_pager.setCurrentItem(1);
			}
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// get appLink
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			// The app links are fetched only when either stored link is empty, and both are saved
			// together; commit runs synchronously, which is acceptable on this background thread.
			if ("".equalsIgnoreCase(sharedPreferences.getString("googleplay_link", ""))
					|| "".equalsIgnoreCase(sharedPreferences.getString("appstore_link", ""))) {
				ApplicationLink appLink = DataManager.GetApplicationLink();
				if (appLink != null) {
					SharedPreferences.Editor e = sharedPreferences.edit();
					e.putString("googleplay_link", appLink.getGooglePlayLink());
					e.putString("appstore_link", appLink.getAppStoreLink());
					e.commit();
				}
			}

			String[] arr;
			// Sitting shares only the first path, while lifting copies every loaded path in order.
			if (postureType == 0) {
				arr = new String[] { arrPathImage.get(0) };
			} else {
				arr = new String[arrPathImage.size()];
				for (int i = 0; i < arrPathImage.size(); i++) {
					arr[i] = arrPathImage.get(i);
				}
			}

			return arr;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// set TouchEnable true for View

			if (postureType == 0 && skeletonView.size() == 1
					&& skeletonView.get(0) != null) {
				skeletonView.get(0).setTouchable(true);
			} else if (view_pager != null) {
				view_pager.setEnabled(true);
			}

			DataSource dataSource = DataSource.getInstanceOfDataSource();
			// When DataSource returns no share info, the profile, date and posture lines are left
			// out and the text starts at the result heading.
			String[] infos = dataSource.getInfoForShare(historyID);

			String postureName = "";
			switch (postureType) {
			case 0:
				postureName = "Sitting";
				break;
			case 1:
				postureName = "Lifting";
				break;
			default:
				break;
			}

			String info = "";
			if (infos != null) {
				// The HTML is built in this order: profile, report date, posture name, then for
				// each picture index one "- body: result" line per body part, with lifting groups
				// titled Start, Middle and End.
				info = "Analysis profile: " + infos[0] + "<br>" + "Report generated: " + infos[1] + "<br>"
						+ "Analysis posture: " + postureName + "<br><br>";
			}
			String content = info + "<b>Analysis Result:</b><br>";

			if (postureType == 0) {
				ArrayList<AnalystResult> arr = arrResult.get(0);
				for (AnalystResult analysis : arr) {
					String s = "- " + analysis.getBodyName() + ": " + analysis.getAnalystResult() + "<br>";
					content += s;
				}
			} else {
				for (int i = 0; i < arrResult.size(); i++) {
					ArrayList<AnalystResult> arr = arrResult.get(i);
					switch (i) {
					case 0:
						content += "<b>Start:</b><p>";
						break;
					case 1:
						content += "<b>Middle:</b><p>";
						break;
					case 2:
						content += "<b>End:</b><p>";
						break;
					default:
						break;
					}

					for (AnalystResult analysis : arr) {
						String s = "- " + analysis.getBodyName() + ": " + analysis.getAnalystResult() + "<br>";
						content += s;
					}
					content += "<p>";
				}

			}

			// The message carries the HTML text and picture paths, and parentType goes in param4
			// so the receiver knows which screen started the share.
			Message msg = new Message(1, 93,
					content, result);
			msg.setParam4(parentType);
			try {
				// Any popup still open on a skeleton view is closed before the receiver takes
				// over.
				for (AnalysisSkeletonView ske : skeletonView) {
					if (ske.getPw() != null && ske.getPw().isShowing()) {
						ske.getPw().dismiss();
					}
				}
				if (msg != null)
					receiver.receiveNotify(msg);

				dialog.dismiss();
			} catch (Exception e) {
				Log.d("Error : ", e.toString());
			}
		}

	}
}
