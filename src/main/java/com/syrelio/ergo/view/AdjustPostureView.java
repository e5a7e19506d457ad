/*
 * Lets the user adjust skeleton overlays on captured photos and then saves the analysis.
 * postureType 0 shows a single skeleton, while type 1 builds three step skeletons and a strip of
 * thumbnails that swaps which one sits in layoutSkeleton. Saving first passes a free-memory check.
 * SaveAnalysisTask then analyses the skeletons off the UI thread, draws the result bitmaps into
 * the activity's painted list and to storage, stores the skeleton strings in SharedPreferences and
 * notifies receiver. When the memory dialog replies with action 9, DeleteOldDataTask removes old
 * histories and retries the save if storage has recovered.
 */
package com.syrelio.ergo.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelio.ergo.activities.HelpActivity;
import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.model.AdjustPostureInputModel;
import com.syrelio.ergo.model.AnalystResult;
import com.syrelio.ergo.model.HistoryModel;
import com.syrelio.ergo.model.SkeletonModel;
import com.syrelio.ergo.util.AnalystUtil;
import com.syrelio.ergo.util.Base64Util;
import com.syrelio.ergo.util.CommonUtil;
import com.syrelio.ergo.util.IOUtil;
import com.syrelio.ergo.view.component.AnalysisSkeletonView;
import com.syrelio.ergo.view.component.CustomDialog;
import com.syrelio.ergo.view.component.SkeletonView;
import com.syrelio.ergo2.R;

import java.util.ArrayList;
import java.util.Collections;

public class AdjustPostureView extends BaseView implements View.OnClickListener {

    private Button btnSave;
    private Button btnHelp;
    private Button btnColor;
    private Button btnBack;
    /**
     * Passed to each SkeletonView as it is built in initialView, so the setter does not change
     * views that already exist.
     */
    private boolean flipDirection = true;
    private int currentIndex = 0;
    /**
     * Original photos copied from the activity in the constructor; index i pairs with
     * skeletonView[i] and with the offsets at i.
     */
    private Bitmap[] arr;
    private RelativeLayout layoutSkeleton;
    private int postureType = 0;
    private LinearLayout layout_choose;
    private ImageView imgStep1;
    private ImageView imgStep2;
    private ImageView imgStep3;
    /**
     * One SkeletonView for type 0, or three for any other type. All of them stay alive so edits
     * survive switching steps, but only skeletonView[currentFocus] is attached to layoutSkeleton.
     */
    private View[] skeletonView;
    private int currentFocus = 0;

    private int[] offsetSkeletonX;
    private int[] offsetSkeletonY;
    private Context context;
    /**
     * The step constants double as indexes into arr, skeletonView and the offset arrays.
     */
    private final int STEP1 = 0;
    private final int STEP2 = 1;
    private final int STEP3 = 2;
    private boolean showChooseStep = false;

    /**
     * Handles the reply from the free-memory dialog shown on save; action 9 starts deleting old
     * histories, and a null message or any other action does nothing.
     */
    private INotifyReceiver dialog_reciver = new INotifyReceiver() {

        @Override
        public void receiveNotify(IMessage msg) {
            if (msg != null) {

                Message m = (Message) msg;

                if (m.getAction() == 9) {
                    // Delete old history and redirect history.
                    new DeleteOldDataTask().execute();
                }
            }

        };
    };

    /**
     * Copies the first aipmArr.length bitmaps from the hosting activity's original list, so
     * context must be a BaseActivity whose list holds at least that many entries. Offsets are cast
     * to int. Every field is assigned before initialView because it reads them to build the
     * skeletons.
     */
    public AdjustPostureView(Context context, boolean flipDirection, int type, AdjustPostureInputModel[] aipmArr) {
        super(context);

        int len = aipmArr.length;
        Bitmap tmpArr[] = new Bitmap[len];
        int[] tmpOffsetX = new int[len];
        int[] tmpOffsetY = new int[len];

        // Create bitmap
        BaseActivity ba = ((BaseActivity) context);
        for (int i = 0; i < len; i++) {
            tmpArr[i] = ba.getListOriBitmap().get(i);
            tmpOffsetX[i] = (int) aipmArr[i].getOffsetX();
            tmpOffsetY[i] = (int) aipmArr[i].getOffsetY();
        }

        this.context = context;
        this.arr = tmpArr;
        this.postureType = type;
        this.flipDirection = flipDirection;
        this.offsetSkeletonX = tmpOffsetX;
        this.offsetSkeletonY = tmpOffsetY;
        initialView();
    }

    @Override
    public void initialView() {
        super.initialView();

        // Get the XML as View
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.adjust_posture, null);

        // Get buttons and add listeners here
        btnHelp = (Button) view.findViewById(R.id.btnHelp);
        btnHelp.setOnClickListener(this);

        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        btnColor = (Button) view.findViewById(R.id.btnColor);
        btnColor.setOnClickListener(this);

        btnBack = (Button) view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        // If type is 1, get choose step layout and add click
        // listener to images.
        if (postureType == 1) {
            // Type 1 needs at least three bitmaps, since the thumbnails read arr[0] to arr[2].
            layout_choose = (LinearLayout) view.findViewById(R.id.layout_choose_step);
            layout_choose.setVisibility(View.VISIBLE);

            imgStep1 = (ImageView) layout_choose.findViewById(R.id.imgStep1);
            imgStep1.setImageBitmap(arr[0]);
            imgStep1.setScaleType(ImageView.ScaleType.FIT_XY);
            imgStep1.setOnClickListener(this);

            imgStep2 = (ImageView) layout_choose.findViewById(R.id.imgStep2);
            imgStep2.setImageBitmap(arr[1]);
            imgStep2.setScaleType(ImageView.ScaleType.FIT_XY);
            imgStep2.setOnClickListener(this);

            imgStep3 = (ImageView) layout_choose.findViewById(R.id.imgStep3);
            imgStep3.setImageBitmap(arr[2]);
            imgStep3.setScaleType(ImageView.ScaleType.FIT_XY);
            imgStep3.setOnClickListener(this);

            TextView txt = (TextView) view.findViewById(R.id.lblHeader);
            txt.setOnClickListener(this);

            showChooseStep = true;

        }

        // If there are bitmaps, add bitmap in this layout
        if (arr != null && arr.length > 0) {
            // Add bitmap in this layout
            layoutSkeleton = (RelativeLayout) view.findViewById(R.id.layoutSkeleton);

            // Type 0 uses only the first bitmap and offsets; any other type takes the three-step
            // branch and reads indexes 0 to 2.
            if (postureType == 0) {
                currentFocus = 0;
                skeletonView = new SkeletonView[1];
                skeletonView[0] = new SkeletonView(context, arr[0], flipDirection, 0, offsetSkeletonX[0],
                        offsetSkeletonY[0]);
                layoutSkeleton.addView(skeletonView[0]);
            } else {
                int tmpStep;
                currentFocus = STEP1;

                skeletonView = new SkeletonView[3];

                // Step numbers passed to SkeletonView are one-based: i = 0, 1, 2 gives steps 1, 2,
                // 3.
                for (int i = 0; i < 3; i++) {
                    // Set step
                    switch (i) {
                    case 0:
                        tmpStep = 1;
                        break;
                    case 1:
                        tmpStep = 2;
                        break;
                    default:
                        tmpStep = 3;
                        break;
                    }

                    // Update skeleton
                    skeletonView[i] = new SkeletonView(context, arr[i], flipDirection, tmpStep, offsetSkeletonX[i],
                            offsetSkeletonY[i]);

                }

                // setHighlightImage sets currentFocus, so it must run before the focused view is
                // added. It uses the step images, which exist only for type 1.
                setHighlightImage(currentFocus);
                layoutSkeleton.addView(skeletonView[currentFocus]);
            }
        }

        this.addView(view);

        // Show dialog for first time used
        CommonUtil.showFirstTimeUsedPopup(context, R.string.msg_first_used_hint_move_posture, new int[] { 62, 63 });
    }

    public boolean isFlipDirection() {
        return flipDirection;
    }

    public void setFlipDirection(boolean direction) {
        this.flipDirection = direction;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        // The save runs here only when the memory check returns true; otherwise the dialog's reply
        // goes to dialog_reciver, which may delete histories and save from there.
        if (id == R.id.btnSave) {
            if (CommonUtil.showFreeMemmoryDialog(context, dialog_reciver, 20, 62)) {

                this.saveData();
            }
        }
        // If back
        else if (id == R.id.btnBack) {
            // Show dialog request
            this.warningLostData(false);
        }
        // If color button
        else if (id == R.id.btnColor) {
            // The new state is the inverse of the focused skeleton's and is applied to every
            // skeleton, so all steps stay in the same mode; the label becomes btn_color when the
            // state is true and btn_colour when it is false.
            boolean iscolor = !((SkeletonView) skeletonView[currentFocus]).isColor();
            int labelRes = R.string.btn_color;

            if (!iscolor) {
                labelRes = R.string.btn_colour;
            }

            ((TextView) view).setText(labelRes);

            for (View ske : skeletonView) {
                ((SkeletonView) ske).setColor(iscolor);
            }
        }

        // If help
        else if (id == R.id.btnHelp) {
            // Type 1 opens help with the extra type=lift; every other type opens it with no
            // extras.
            if (postureType == 1) {

                Intent intentHelp = new Intent(context, HelpActivity.class);
                intentHelp.putExtra("type", "lift");
                context.startActivity(intentHelp);

                Log.w("put lift", "1");
            } else {
                Intent intentHelp = new Intent(context, HelpActivity.class);
                context.startActivity(intentHelp);

                Log.w("put lift", "0");
            }
        }
        // If step1, we will set to first bitmap
        else if (id == R.id.imgStep1) {
            // setHighlightImage moves currentFocus, so the view added below is the chosen step;
            // removeAllViews keeps a single skeleton attached, and steps 2 and 3 work the same
            // way.
            setHighlightImage(STEP1);

            layoutSkeleton.removeAllViews();
            layoutSkeleton.addView(skeletonView[currentFocus]);
        } else if (id == R.id.imgStep2) {
            setHighlightImage(STEP2);
            layoutSkeleton.removeAllViews();
            layoutSkeleton.addView(skeletonView[currentFocus]);
        } else if (id == R.id.imgStep3) {
            setHighlightImage(STEP3);

            layoutSkeleton.removeAllViews();
            layoutSkeleton.addView(skeletonView[currentFocus]);
        } else if (id == R.id.lblHeader) {
            // layout_choose is looked up only for type 1, so this check keeps other types away
            // from a null field.
            if (postureType == 1) {
                if (showChooseStep) {
                    showChooseStep = false;
                    layout_choose.setVisibility(View.INVISIBLE);
                } else {
                    showChooseStep = true;
                    layout_choose.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Called from onClick after the memory check and from DeleteOldDataTask after space is freed.
     */
    private void saveData() {
        new SaveAnalysisTask().execute();

    }

    /**
     * Writes nothing unless exactly three strings are given; each is encoded with
     * Base64Util.encodeString and stored under lifting_skeleton_1 to lifting_skeleton_3 in step
     * order.
     */
    private void saveLiftingSkeletonData(ArrayList<String> arrSkeleton) {
        if (arrSkeleton != null && arrSkeleton.size() == 3) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();

            // put 3 skeleton to prefs by base64Encode
            editor.putString("lifting_skeleton_1", Base64Util.encodeString(arrSkeleton.get(0)));

            editor.putString("lifting_skeleton_2", Base64Util.encodeString(arrSkeleton.get(1)));

            editor.putString("lifting_skeleton_3", Base64Util.encodeString(arrSkeleton.get(2)));

            // commit() writes synchronously; this is called from SaveAnalysisTask's background thread.
            editor.commit();
        }
    }

    /**
     * Single-skeleton counterpart that stores the encoded string under sitting_skeleton and
     * commits synchronously.
     */
    private void saveSittingSkeletonData(String str) {
        String sklt = Base64Util.encodeString(str);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("sitting_skeleton", sklt);
        editor.commit();
    }

    /**
     * Set high light images
     *
     * @param step
     */
    private void setHighlightImage(int step) {
        // currentFocus changes for any step value, but only STEP1 to STEP3 update the backgrounds:
        // the chosen thumbnail gets bg_image_pressed and the others get bg_image.
        currentFocus = step;

        switch (step) {
        case STEP1:
            imgStep1.setBackgroundResource(R.drawable.bg_image_pressed);
            imgStep2.setBackgroundResource(R.drawable.bg_image);
            imgStep3.setBackgroundResource(R.drawable.bg_image);
            break;
        case STEP2:
            imgStep1.setBackgroundResource(R.drawable.bg_image);
            imgStep2.setBackgroundResource(R.drawable.bg_image_pressed);
            imgStep3.setBackgroundResource(R.drawable.bg_image);
            break;
        case STEP3:
            imgStep1.setBackgroundResource(R.drawable.bg_image);
            imgStep2.setBackgroundResource(R.drawable.bg_image);
            imgStep3.setBackgroundResource(R.drawable.bg_image_pressed);
            break;
        }
    }

    /**
     * warning user for error done can not save records if go back.
     */
    @Override
    public boolean warningLostData(boolean isReset) {
        // Dialog type 14 asks for confirmation and sends the answer to receiver; isReset is passed
        // on through setResetFromHome, and the method always returns true.
        CustomDialog dialog = new CustomDialog(context, receiver);
        dialog.setDialogType(14, context.getString(R.string.dialog_confirm_back));
        dialog.setResetFromHome(isReset);
        dialog.show();
        return true;
    }

    /**
     * Fills the three output lists in parallel, so index i in each refers to the same photo: its
     * bitmap, its skeleton in normal format and its analysis. mode is 0 for a single photo; with
     * several photos it is i + 1, so with arrLen 3, i = 1 gives mode 2. arrSkemodel must be empty
     * on entry, because arrSkemodel.get(i) has to be the model just added.
     */
    private void initDrawAnalystSkeletonValues(ArrayList<Bitmap> arrBitmap,
            ArrayList<ArrayList<AnalystResult>> arrRet, ArrayList<SkeletonModel> arrSkemodel, int arrLen, int weight) {

        // Analyst image
        for (int i = 0; i < arrLen; i++) {

            arrBitmap.add(arr[i]);

            arrSkemodel.add(((SkeletonView) skeletonView[i]).getTheNormalFormatSkeleton());

            int mode = 0;

            if (arrLen > 1) {
                switch (i) {
                case 0:
                    mode = 1;
                    break;
                case 1:
                    mode = 2;
                    break;
                case 2:
                    mode = 3;
                    break;
                }
            }

            ArrayList<AnalystResult> arrAnlystRetsult = new AnalystUtil().analyze(context, arrSkemodel.get(i), mode,
                    weight);

            arrRet.add(arrAnlystRetsult);
        }

    }

    /**
     * Shows a processing dialog, builds and saves the analysed images and skeleton strings in the
     * background, then dismisses the dialog and sends receiver a message whose action depends on
     * whether a profile exists for the stored user.
     */
    class SaveAnalysisTask extends AsyncTask<Void, Void, Void> {

        private CustomDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new CustomDialog(context);
            dialog.setDialogType(11, R.string.dialog_processing);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ArrayList<Bitmap> arrBitmap;
            ArrayList<SkeletonModel> arrSkemodel;
            ArrayList<ArrayList<AnalystResult>> arrRet;
            AnalysisSkeletonView asv;
            Bitmap bm;
            String skeleton;
            int len = 3;
            int weight;
            BaseActivity ba;

            // Fewer than three photos selects the single-image path: one analysis with weight 0
            // and one result image saved under FILE_NAME_PICTURE_TEMP[0].
            if (arr.length < 3) {
                len = 1;
                arrBitmap = new ArrayList<Bitmap>(len);
                arrRet = new ArrayList<ArrayList<AnalystResult>>(len);
                arrSkemodel = new ArrayList<SkeletonModel>(len);

                initDrawAnalystSkeletonValues(arrBitmap, arrRet, arrSkemodel, len, 0);

                ba = (BaseActivity) context;

                // The list is cleared before adding, so the activity's painted list holds only
                // this run's results.
                ba.getLstPaintedBitmap().clear();

                asv = new AnalysisSkeletonView(context, arrBitmap, arrSkemodel, arrRet, postureType, 0);

                bm = asv.drawBitmap();

                ba.getLstPaintedBitmap().add(bm);

                // Save image to destination
                IOUtil.createNoMedia(PATH_ERGO_PICTURE);
                IOUtil.saveImageToSdcard(bm, PATH_ERGO_PICTURE, FILE_NAME_PICTURE_TEMP[0], context);
            } else {
                // Get weight of user
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                // The stored weight, 0 when never set, feeds the three-step analysis; the
                // single-image path always uses 0.
                weight = prefs.getInt("weight", 0);

                arrBitmap = new ArrayList<Bitmap>(len);
                arrSkemodel = new ArrayList<SkeletonModel>(len);
                arrRet = new ArrayList<ArrayList<AnalystResult>>(len);

                initDrawAnalystSkeletonValues(arrBitmap, arrRet, arrSkemodel, len, weight);
                ba = (BaseActivity) context;
                ba.getLstPaintedBitmap().clear();

                IOUtil.createNoMedia(PATH_ERGO_PICTURE);

                // Loop for all pictures
                for (int i = 0; i < len; i++) {
                    // Each drawing gets all three photos and results plus index i, and its image
                    // goes to FILE_NAME_PICTURE_TEMP[i], so that array needs at least three names.
                    asv = new AnalysisSkeletonView(context, arrBitmap, arrSkemodel, arrRet, postureType, i);

                    // Change draw bitmap
                    bm = asv.drawBitmap();

                    ba.getLstPaintedBitmap().add(bm);

                    // Save image to destination
                    IOUtil.saveImageToSdcard(bm, PATH_ERGO_PICTURE, FILE_NAME_PICTURE_TEMP[i], context);
                }
            }

            // set skeleton to share preferences
            if (postureType != 0) {
                // This branches on postureType rather than on the photo count: any non-zero type
                // reads three skeleton views, which only the three-step layout from initialView
                // provides.
                ArrayList<String> skeleton_list = new ArrayList<String>(3);
                for (int i = 0; i < 3; i++) {
                    skeleton_list.add(((SkeletonView) skeletonView[i]).writeSkeletonToString());
                }
                saveLiftingSkeletonData(skeleton_list);
            } else {

                // Save skeleton data
                skeleton = ((SkeletonView) skeletonView[0]).writeSkeletonToString();
                saveSittingSkeletonData(skeleton);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            boolean existsProfile = false;
            // user_id defaults to -1 when none is stored, and getCountProfile's result picks the
            // action sent below.
            DataSource db = DataSource.getInstanceOfDataSource();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            int userID = prefs.getInt("user_id", -1);
            existsProfile = db.getCountProfile(userID);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (receiver != null) {

                Message msg;
                // Action 73 is sent when a profile exists for that user, 70 otherwise.
                if (existsProfile)
                    msg = new Message(1, 73, "");
                else
                    msg = new Message(1, 70, "");

                receiver.receiveNotify(msg);
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Deletes the oldest third of the histories to free memory, then saves
     * again if enough storage is available.
     */
    class DeleteOldDataTask extends AsyncTask<Void, Void, Boolean> {

        CustomDialog cd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (cd == null) {
                cd = new CustomDialog(context);
                cd.setDialogType(11, "Deleting...");
            }
            cd.show();

        }

        @Override
        protected Boolean doInBackground(Void... delete_data) {
            DataSource ds = DataSource.getInstanceOfDataSource();
            ArrayList<Integer> delete_list = new ArrayList<Integer>();

            // Sorted again by HistoryModel's natural order before picking from the front, so the
            // entries removed are the first ones in that order.
            ArrayList<HistoryModel> histories = ds.getHistoriesOrderByTimeAndLimit();
            if (histories.size() > 0) {
                Collections.sort(histories);
                // Deletes size / 3 + 1 entries using integer division, so any non-empty list loses
                // at least one: 7 histories give 7 / 3 + 1 = 3, and 1 history gives 0 + 1 = 1.
                int delete_size = histories.size() / 3 + 1;
                for (int i = 0; i < delete_size; i++) {
                    delete_list.add(histories.get(i).getHistoryIDLocal());
                }
            }

            // Only an empty history list reaches this; FALSE makes onPostExecute report that there
            // is no old history to delete.
            if (delete_list.size() == 0) {
                return Boolean.FALSE;
            }

            // Delete history
            ds.deleteHistories(delete_list);
            return Boolean.TRUE;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (cd != null && cd.isShowing()) {
                cd.dismiss();
            }

            // After a deletion, storage is checked again with the same value 20 used on save.
            // saveData is called directly and skips the memory dialog, so storage that is still
            // low shows a toast instead of looping.
            if (Boolean.TRUE.equals(result)) {
                if (CommonUtil.isExternalStorageAvailable(20)) {
                    saveData();
                } else {
                    Toast.makeText(context, R.string.msg_memory_still_low, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, R.string.msg_no_old_history, Toast.LENGTH_LONG).show();
            }
        }
    }
}
