/*
 * Shows captured photos under a draggable posture shadow and collects each shadow's offsets for
 * the next screen. A postureType of 0 builds a single-photo layout with one shadow. Any other
 * value builds a three-step layout with one thumbnail, one bitmap slot and one shadow per step.
 * Images arrive through the constructor array, a file path in onReceiverDataByBackView, or a URI
 * in onActivityForResult. Each one is scaled to the base view size and stored in the slot named by
 * currentFocus. Thumbnail taps either switch the focused slot or ask the receiver for a new
 * picture, and stepClickable blocks further taps until the picture comes back. OK sends the
 * bitmaps and offsets to the receiver, and saveDataToBundle and the Bundle constructor carry the
 * state across recreation.
 */
package com.syrelio.ergo.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syrelio.ergo.model.AdjustPostureInputModel;
import com.syrelio.ergo.util.BitmapUtil;
import com.syrelio.ergo.util.CommonUtil;
import com.syrelio.ergo.view.component.CustomDialog;
import com.syrelio.ergo.view.component.ShadowView;
import com.syrelio.ergo2.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The return values of mkdirs and createNewFile in saveImageToSdCard are ignored. If either fails,
 * the failure appears only when the FileOutputStream is opened.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")

public class PhotoPreview extends BaseView implements View.OnClickListener {

    /**
     * STEP_NUM sizes both arrBitmap and shadowView, and STEP1 to STEP3 are the indexes into them
     * and the values currentFocus takes.
     */
    public static final int STEP_NUM = 3;
    public static final int STEP1 = 0;
    public static final int STEP2 = 1;
    public static final int STEP3 = 2;
    private ImageView imgBackground;
    private ImageView imgStep1;
    private ImageView imgStep2;
    private ImageView imgStep3;
    private LinearLayout layoutShadow;
    private int currentIndex = -1;
    private Context context;
    private int takePhotoType;
    /**
     * 0 selects the single-photo layout and any other value the three-step layout. Back, Help and
     * restoreFromBundle also treat the value 1 specially.
     */
    private int postureType = 0;
    /**
     * Handed to every ShadowView when it is built, toggled by btnFlip, and attached to the OK
     * message through setFlag.
     */
    private boolean flipDirection = true;
    private Button btnBack;
    private Button btnFlip;
    private Button btnSave;
    private Button btnHelp;
    private Button btnOk;
    /**
     * Holds the last picture request sent from a thumbnail tap.
     */
    private Message messageChooseImage;
    /**
     * Names the slot that incoming images are written to and that Save reads. In the three-step
     * layout it stays at -1 until a thumbnail is tapped.
     */
    private int currentFocus = 0;
    /**
     * These flags are set only by setImageBackground(Bitmap, int). In the three-step layout, OK
     * needs all three of them.
     */
    private boolean isHasStep1 = false; // check Image taken
    private boolean isHasStep2 = false;
    private boolean isHasStep3 = false;
    /**
     * If arrOriBitmap is null, arrBitmap keeps its empty three-slot array and no background is
     * set.
     */
    public PhotoPreview(Context context,
                        int postureType,
                        int takePhotoType,
                        boolean flipDirection,
                        Bitmap[] arrOriBitmap) {
        super(context);
        this.context = context;
        this.postureType = postureType;
        this.takePhotoType = takePhotoType;
        this.flipDirection = flipDirection;
        // postureType, takePhotoType and flipDirection must be set before initialView, which reads all three
        // to choose the layout, the shadows and the buttons.
        initialView();
        if (arrOriBitmap != null) {
            arrBitmap = arrOriBitmap;
            setImageBackground(arrOriBitmap, flipDirection);
        }
    }

    /**
     * One shadow per step, and the single-photo layout uses only element 0. A slot stays null
     * until initialView or initShadowView fills it.
     */
    private ShadowView[] shadowView = new ShadowView[STEP_NUM];

    /**
     * Step-indexed bitmaps that Save, OK and saveDataToBundle read. It may be the caller's own
     * array, because the constructor and setImageBackground(Bitmap[], boolean) assign the
     * reference.
     */
    private Bitmap[] arrBitmap = new Bitmap[STEP_NUM];
    private final int WIDTH_SCALE = 50;
    private final int HEIGHT_SCALE = 50;

    /**
     * isRestore is set before restoreFromBundle runs, so the initialView call inside it skips the
     * start-up dialog.
     */
    public PhotoPreview(Context context, Bundle bundle) {
        super(context);
        this.context = context;
        isRestore = true;
        restoreFromBundle(bundle);
    }

    @Override
    public void initialView() {
        super.initialView();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int sizeWidth = CommonUtil.BASE_VIEW_WIDTH;
        int sizeHeight = CommonUtil.BASE_VIEW_HEIGHT;
        // The stored camera size becomes the shadow size. If nothing is stored, the base view size
        // is used.
        int width = prefs.getInt("camera_width",
                sizeWidth);
        int height = prefs.getInt("camera_height",
                sizeHeight);
        removeAllViews();
        View view;
        switch (postureType) {
            case 0:
                view = inflater.inflate(R.layout.photo_preview, null);
                addView(view);
                // The focus is fixed at STEP1, so Save and incoming images always use slot 0. This
                // layout's shadow is built with posture 0, while initShadowView uses postures 1 to
                // 3.
                currentFocus = STEP1;
                shadowView[0] = new ShadowView(context, flipDirection,
                        width, height, 0);
                layoutShadow = (LinearLayout) view.findViewById(R.id.layoutShadow);
                layoutShadow.addView(shadowView[0]);
                CommonUtil.showFirstTimeUsedPopup(context,
                        R.string.msg_first_used_hint_preview_photo,
                        new int[]{59});
                break;
            default:
                // In the three-step layout no slot has focus until the user taps a thumbnail.
                currentFocus = -1;
                view = inflater.inflate(R.layout.lifting_photo_preview, null);
                addView(view);
                layoutShadow = (LinearLayout) view.findViewById(R.id.layoutShadow);
                imgStep1 = (ImageView) view.findViewById(R.id.imgStep1);
                imgStep1.setOnClickListener(this);
                imgStep2 = (ImageView) view.findViewById(R.id.imgStep2);
                imgStep2.setOnClickListener(this);
                imgStep3 = (ImageView) view.findViewById(R.id.imgStep3);
                imgStep3.setOnClickListener(this);
                // This replaces the array, so any shadows built earlier are dropped. Shadows are
                // made here only when the stored camera size is positive; otherwise
                // onReceiverDataByBackView or onActivityForResult makes them later from the scaled
                // image size.
                shadowView = new ShadowView[STEP_NUM];
                if (width > 0 && height > 0) {
                    for (int i = 0; i < STEP_NUM; i++) {
                        initShadowView(width, height, i);
                    }
                }
                CommonUtil.showFirstTimeUsedPopup(context,
                        R.string.msg_first_used_hint_preview_photo,
                        new int[]{
                                67,
                                84
                        });
                // The dialog for takePhotoType == 83 is shown only on a fresh start, not after a restore.
                if(!isRestore) {
                    if (takePhotoType == 83) {
                        CustomDialog stopRecordDlg = new CustomDialog(
                                context);
                        stopRecordDlg.setDialogType(
                                110,
                                -1);
                        stopRecordDlg.show();
                    }
                }
                break;
        }

        // These lookups search this view's tree, so both layouts must define these ids. imgStep1
        // to imgStep3 are assigned only in the three-step branch above.
        imgBackground = (ImageView) findViewById(R.id.imgBackground);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        btnFlip = (Button) findViewById(R.id.btnFlip);
        btnFlip.setOnClickListener(this);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        btnHelp = (Button) findViewById(R.id.btnHelp);
        btnHelp.setOnClickListener(this);
        btnOk = (Button) findViewById(R.id.btnOK);
        btnOk.setOnClickListener(this);
        // Flip and Save share a place on screen. Exactly one of them is visible, chosen by takePhotoType.
        if (takePhotoType == 82) {
            btnFlip.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.INVISIBLE);
        } else {
            btnFlip.setVisibility(View.INVISIBLE);
            btnSave.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scales by densityDpi/160. For example, 50 dip on a 320 dpi screen gives 50 × 2 = 100 px.
     */
    private float convertDipToPixel(int dip, Context context) {
        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        float px = dip
                * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    /**
     * Builds a shadow only for an empty slot, so an existing shadow keeps its position and flip.
     * Step 0 maps to posture 1, step 1 to posture 2, and step 2 or any other index to posture 3.
     */
    private void initShadowView(int width, int height, int i) {
        if (shadowView[i] == null) {
            int posture;
            switch (i) {
                case 0:
                    posture = 1;
                    break;
                case 1:
                    posture = 2;
                    break;
                default:
                    posture = 3;
                    break;
            }
            shadowView[i] = new ShadowView(
                    context, flipDirection, width, height, posture);
        }
    }

    /**
     * True once every step has received an image, in any order.
     */
    private boolean isEnoughImage() {
        return isHasStep1 && isHasStep2 && isHasStep3;
    }

    /**
     * Shows only element 0. Passing null makes arrBitmap null, after which Save, OK and
     * saveImageToList do nothing. An empty array leaves the old background but still sets FIT_XY.
     */
    public void setImageBackground(Bitmap[] bitmap, boolean flipDirection) {
        this.arrBitmap = bitmap;
        if (arrBitmap != null && arrBitmap.length > 0) {
            imgBackground.setImageBitmap(arrBitmap[0]);
        }
        imgBackground.setScaleType(ScaleType.FIT_XY);
    }

    /**
     * Returns currentFocus. The image callbacks use it to pick the slot for the picture that just
     * arrived.
     */
    public int getCurrentImageIndex() {
        return currentFocus;
    }

    @Override
    public void setReceiver(INotifyReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * Shows the progress dialog on the calling thread and does the compressing and writing on a
     * worker thread. It returns as soon as that thread starts, so the caller's success toast
     * appears before the file is written. Write errors are reported from the worker by a toast
     * rather than thrown to the caller.
     */
    private void saveImageToSdCard(final Bitmap bitmap) throws IOException {
        final ProgressDialog dlg = ProgressDialog.show(context, "", "Saving...");
        Thread thread = new Thread() {
            @Override
            public void run() {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The JPEG is compressed at quality 80 into memory first and then written in one
                // call.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
                File saveFolder = new File(PATH_SAVED_PHOTO);
                saveFolder.mkdirs();
                // The millisecond timestamp gives saves made at least 1 ms apart distinct file
                // names.
                File file = new File(saveFolder, "Egro" + System.currentTimeMillis() + ".jpeg");
                FileOutputStream fo = null;
                try {
                    file.createNewFile();
                    fo = new FileOutputStream(file);
                    fo.write(bytes.toByteArray());
                    fo.flush();
                    fo.close();
                } catch (final IOException e) {
                    // this thread has no looper: the toast is shown on the main thread
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                } finally {
                    try {
                        if (fo != null) {
                            fo.close();
                        }
                    } catch (IOException e) {
                    }
                }
                // The 800 ms pause keeps the progress dialog visible for at least that long after
                // the write.
                try {
                    sleep(800L);
                    dlg.dismiss();
                    // From API 19 only the new file is scanned. Older versions broadcast
                    // MEDIA_MOUNTED for the whole external storage so that the gallery rescans.
                    if (Build.VERSION.SDK_INT>=19){
                        Intent intent =    new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        context.sendBroadcast(intent);
                    } else{
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    }
                } catch (InterruptedException e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT)
                            .show();
                }

            }

        };
        thread.start();

    }

    /**
     * Shows the bitmap, swaps in that step's shadow, marks the step as having an image and updates
     * its thumbnail. It does not store the bitmap, so callers follow it with saveImageToList. The
     * step must be 0 to 2, because showShadow indexes shadowView with it before the switch.
     */
    public void setImageBackground(Bitmap bitmap, int step) {
        imgBackground.setImageBitmap(bitmap);
        imgBackground.setScaleType(ScaleType.FIT_XY);

        showShadow(step);
        switch (step) {
            case STEP1:
                if (!isHasStep1) {
                    isHasStep1 = true;
                }
                break;
            case STEP2:
                if (!isHasStep2) {
                    isHasStep2 = true;
                }
                break;
            case STEP3:
                if (!isHasStep3) {
                    isHasStep3 = true;
                }
                break;
        }
        setStepIconBitmap(bitmap, step);
    }

    /**
     * Touches imgStep1 to imgStep3, which exist only in the three-step layout. Any other step
     * leaves the thumbnails unchanged.
     */
    private void setStepIconBitmap(Bitmap bitmap, int step) {
        switch (step) {
            case STEP1:
                imgStep1.setImageBitmap(bitmap);
                imgStep1.setScaleType(ScaleType.FIT_XY);
                break;
            case STEP2:
                imgStep2.setImageBitmap(bitmap);
                imgStep2.setScaleType(ScaleType.FIT_XY);
                break;
            case STEP3:

                imgStep3.setImageBitmap(bitmap);
                imgStep3.setScaleType(ScaleType.FIT_XY);
                break;
        }
    }

    /**
     * True only for the Bundle constructor. initialView reads it to skip the start-up dialog.
     */
    private boolean isRestore = false;

    @Override
    public void onResume() {
        super.onResume();
        stepClickable = true;
    }

    private Message getMessage(int index) {

        Message message = null;
        switch (index) {
        }

        return message;
    }

    /**
     * Writes into the shared array, so a caller holding the constructor's array sees the new
     * bitmap. A null array makes this a no-op, and a step outside 0 to 2 throws.
     */
    public void saveImageToList(Bitmap bitmap, int step) {
        if (arrBitmap != null) {
            arrBitmap[step] = bitmap;
        }
    }

    /**
     * The given step's thumbnail gets the pressed background and the other two the normal one. An
     * index outside STEP1 to STEP3, such as -1, changes nothing.
     */
    private void setHighlightImage(int index){
        switch (index){
            case STEP1:
                imgStep3.setBackgroundResource(R.drawable.bg_image);
                imgStep2.setBackgroundResource(R.drawable.bg_image);
                imgStep1.setBackgroundResource(R.drawable.bg_image_pressed);
                break;
            case STEP2:
                imgStep3.setBackgroundResource(R.drawable.bg_image);
                imgStep2.setBackgroundResource(R.drawable.bg_image_pressed);
                imgStep1.setBackgroundResource(R.drawable.bg_image);
                break;
            case STEP3:
                imgStep3.setBackgroundResource(R.drawable.bg_image_pressed);
                imgStep2.setBackgroundResource(R.drawable.bg_image);
                imgStep1.setBackgroundResource(R.drawable.bg_image);
                break;
        }
    }

    /**
     * Clears the layout first, so at most one shadow is visible at a time. An unbuilt slot leaves
     * the layout empty.
     */
    private void showShadow(int i) {
        layoutShadow.removeAllViews();
        if (shadowView[i] != null) {
            layoutShadow.addView(shadowView[i]);
        }
    }

    /**
     * The tap lock is set false when a thumbnail sends a picture request. It is set true again
     * when an image callback returns or onResume runs, which blocks a second request while one is
     * pending.
     */
    private Boolean stepClickable = true;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Posture types 0 and 1 ask for confirmation through warningLostData, and any other
            // type notifies the receiver directly.
            case R.id.btnBack:
                new Intent(context, PhotoTakingActivity.class);
                switch (postureType) {
                    case 0:
                        warningLostData(false);
                        break;
                    case 1:
                        // open Dialog confirm

                        warningLostData(false);
                        break;
                    default:
                        Message message = new Message(0, -1, "");
                        if (receiver != null) {
                            receiver.receiveNotify(message);
                        }
                        break;
                }
                break;
            // The single-photo layout saves slot 0 and the three-step layout saves the focused
            // slot. Nothing is saved when there is no focus or the slot is empty.
            case R.id.btnSave:
                if (arrBitmap != null) {
                    try {
                        Bitmap bitmapSave = null;
                        if (postureType == 0) {
                            bitmapSave = arrBitmap[0];
                        } else {
                            if (currentFocus >= 0
                                    && currentFocus < arrBitmap.length) {
                                bitmapSave = arrBitmap[currentFocus];
                            }
                        }
                        if (bitmapSave != null) {
                            saveImageToSdCard(bitmapSave);
                            Toast.makeText(context,
                                    R.string.msg_save_complete,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        Toast.makeText(context,
                                R.string.msg_save_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btnHelp:
                // Posture 1 sends help type 3 and every other posture sends 4.
                int TYPE_HELP = 4;
                if (postureType == 1) {
                    TYPE_HELP = 3;
                }
                Message msgHelp = new Message(1,
                        91, TYPE_HELP);
                if (receiver != null) {
                    receiver.receiveNotify(msgHelp);
                }
                break;
            // A thumbnail tap has three cases. If the step has an image and already has focus, a
            // retake request is sent and taps lock. If the step has an image but no focus, only
            // the background and shadow switch and nothing is sent. If the step has no image, a
            // picture request is sent, taps lock and focus moves there. For example, tapping step
            // 1 while focus is on step 2 shows arrBitmap[0], and tapping it again requests a new
            // picture.
            case R.id.imgStep1:
                synchronized (stepClickable){
                    if (!stepClickable){
                        break;
                    }
                }
                if (isHasStep1) { // have image
                    if (currentFocus == STEP1) {
                        synchronized (stepClickable) {
                            stepClickable = false;
                        }
                        if (takePhotoType == 83) {
                            messageChooseImage = new Message(1,
                                    80,
                                    true, STEP1);
                        } else {
                            messageChooseImage = new Message(6,
                                    5,
                                    true, STEP1);
                        }
                        if (receiver != null) {
                            receiver.receiveNotify(messageChooseImage);
                        }
                    } else {
                        imgBackground.setImageBitmap(arrBitmap[STEP1]);
                        currentFocus = STEP1;
                        showShadow(currentFocus);
                    }
                } else { // not have image
                    synchronized (stepClickable) {
                        stepClickable = false;
                    }
                    if (takePhotoType == 83) {
                        messageChooseImage = new Message(1,
                                80,
                                true, STEP1);
                    } else {
                        messageChooseImage = new Message(6,
                                5,
                                true, STEP1);
                    }
                    if (receiver != null) {
                        receiver.receiveNotify(messageChooseImage);
                    }
                    // Focus moves to the requested step because the arriving image is written to
                    // currentFocus.
                    currentFocus = STEP1;
                }
                setHighlightImage(STEP1);
                break;

            case R.id.imgStep2:
                synchronized (stepClickable){
                    if (!stepClickable){
                        break;
                    }
                }
                if (isHasStep2) { // have image
                    if (currentFocus == STEP2) {
                        synchronized (stepClickable) {
                            stepClickable = false;
                        }
                        if (takePhotoType == 83) {
                            messageChooseImage = new Message(1,
                                    80,
                                    true, STEP2);
                        } else {
                            messageChooseImage = new Message(6,
                                    5,
                                    true, STEP2);
                        }
                        if (receiver != null) {
                            receiver.receiveNotify(messageChooseImage);
                        }
                    } else {
                        synchronized (stepClickable) {
                            stepClickable = true;
                        }
                        imgBackground.setImageBitmap(arrBitmap[STEP2]);
                        currentFocus = STEP2;
                        showShadow(currentFocus);
                    }
                } else { // not have image
                    synchronized (stepClickable) {
                        stepClickable = false;
                    }
                    if (takePhotoType == 83) {
                        messageChooseImage = new Message(1,
                                80,
                                true, STEP2);
                    } else {
                        messageChooseImage = new Message(6,
                                5,
                                true, STEP2);
                    }
                    if (receiver != null) {
                        receiver.receiveNotify(messageChooseImage);
                    }
                    currentFocus = STEP2;
                }
                setHighlightImage(STEP2);
                break;
            case R.id.imgStep3:
                synchronized (stepClickable){
                    if (!stepClickable){
                        break;
                    }
                }
                if (isHasStep3) { // have image
                    if (currentFocus == STEP3) {
                        synchronized (stepClickable) {
                            stepClickable = false;
                        }
                        if (takePhotoType == 83) {
                            messageChooseImage = new Message(1,
                                    80,
                                    true, STEP3);
                        } else {
                            messageChooseImage = new Message(6,
                                    5,
                                    true, STEP3);
                        }
                        if (receiver != null) {
                            receiver.receiveNotify(messageChooseImage);
                        }
                    } else {
                        synchronized (stepClickable) {
                            stepClickable = true;
                        }
                        imgBackground.setImageBitmap(arrBitmap[STEP3]);
                        currentFocus = STEP3;
                        showShadow(currentFocus);
                    }
                } else { // not have image
                    synchronized (stepClickable) {
                        stepClickable = false;
                    }
                    if (takePhotoType == 83) {
                        messageChooseImage = new Message(1,
                                80,
                                true, STEP3);
                    } else {
                        messageChooseImage = new Message(6,
                                5,
                                true, STEP3);
                    }
                    if (receiver != null) {
                        receiver.receiveNotify(messageChooseImage);
                    }
                    currentFocus = STEP3;
                }
                setHighlightImage(STEP3);
                break;
            // The button is disabled while this runs. The single-photo layout sends slot 0 with
            // shadow 0's offsets. The three-step layout needs all three images and puts the
            // bitmaps in the activity's list in the same step order as the offset models.
            // Otherwise a not-enough-images dialog is shown and nothing is sent.
            case R.id.btnOK:
                btnOk.setClickable(false);
                if (arrBitmap != null) {
                    Message messageOk = null;
                    if (postureType == 0)
                    {
                        BaseActivity activity = (BaseActivity) context;
                        activity.getListOriBitmap().clear();
                        activity.getListOriBitmap().add(arrBitmap[0]);
                        AdjustPostureInputModel model = new AdjustPostureInputModel(null,
                                shadowView[0].getOffsetX(),
                                shadowView[0].getOffsetY());
                        messageOk = new Message(
                                1,
                                62,
                                new AdjustPostureInputModel[]{model});
                    } else {
                        if (isEnoughImage()) {
                            AdjustPostureInputModel[] models = new AdjustPostureInputModel[STEP_NUM];
                            BaseActivity activity = (BaseActivity) context;
                            activity.getListOriBitmap().clear();
                            for (int i = 0; i < STEP_NUM; i++) {
                                AdjustPostureInputModel model = new AdjustPostureInputModel(null, shadowView[i].getOffsetX(), shadowView[i].getOffsetY());
                                models[i] = model;
                                activity.getListOriBitmap().add(arrBitmap[i]);
                            }
                            messageOk = new Message(
                                    1,
                                    63,
                                    models);
                        } else {
                            CustomDialog dlg = new CustomDialog(context);
                            dlg.setDialogType(109,
                                    R.string.not_enough_image);
                            dlg.show();
                        }
                    }
                    if (messageOk != null) {
                        // The receiver gets the current flip state along with the offsets.
                        messageOk.setFlag(flipDirection);
                        if (receiver != null) {
                            receiver.receiveNotify(messageOk);
                        }
                    }
                }
                btnOk.setClickable(true);
                break;
            case R.id.btnFlip:
                // Flips every shadow already built. Shadows built later pick up the new value,
                // because initShadowView reads flipDirection.
                flipDirection = !flipDirection;
                for(ShadowView shadow :shadowView){
                    if(shadow!=null){
                        shadow.flipShadow(flipDirection);
                    }
                }
                break;
        }
    }

    @Override
    public void onReceiverDataByBackView(Object object) {
        super.onReceiverDataByBackView(object);
        String imagePath = (String) object;
        int step = getCurrentImageIndex();
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, CommonUtil.BASE_VIEW_WIDTH, CommonUtil.BASE_VIEW_HEIGHT, true);
            if(shadowView[step]==null){
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                initShadowView(width, height, step);
            }
            setImageBackground(bitmap, step);
            saveImageToList(bitmap, step);
        }
        synchronized (stepClickable) {
            stepClickable = true;
        }
    }

    @Override
    public void onActivityForResult(int requestCode, int resultCode, Intent data) {
        super.onActivityForResult(requestCode, resultCode, data);
        if (requestCode == 32)
        {
            Uri selectedImageUri = data.getData();
            Bitmap bitmap = null;
            try {
                Bitmap bitmapTemp = BitmapUtil.decodeSampledBitmapFromUriInDeviceDensity(selectedImageUri,
                        CommonUtil.BASE_VIEW_WIDTH,
                        CommonUtil.BASE_VIEW_HEIGHT,
                        context);
                bitmap = Bitmap.createScaledBitmap(bitmapTemp,
                        CommonUtil.BASE_VIEW_WIDTH, CommonUtil.BASE_VIEW_HEIGHT, true);
            }
            catch (Throwable t){
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
            if (bitmap == null) {
                Toast.makeText(context, R.string.msg_get_image_fail, Toast.LENGTH_SHORT).show();
                return;
            }
            int step = getCurrentImageIndex();
            // As in onReceiverDataByBackView: the shadow is built here when initialView made none.
            initShadowView(bitmap.getWidth(), bitmap.getHeight(), step);
            setImageBackground(bitmap, step);
            saveImageToList(bitmap, step);
        }
        synchronized (stepClickable) {
            stepClickable = true;
        }
    }

    @Override
    public boolean warningLostData(boolean isReset) {
        final CustomDialog dlg = new CustomDialog(context, receiver);
        dlg.setDialogType(13,
                context.getString(R.string.dialog_confirm_back));
        dlg.setResetFromHome(isReset);
        dlg.show();
        return true;
    }

    /**
     * These keys must match the ones restoreFromBundle reads, with takePhotoType stored under
     * "to". Shadow offsets are not saved, so restored shadows are new objects.
     */
    public void saveDataToBundle(Bundle outState) {
        outState.putBoolean("resetfromPhoto", true);
        outState.putInt("postureType", postureType);
        outState.putInt("to", takePhotoType);
        outState.putBoolean("flip", flipDirection);
        outState.putParcelableArray("arrBitmap", arrBitmap);
        outState.putBoolean("isHasStep1", isHasStep1);
        outState.putBoolean("isHasStep2", isHasStep2);
        outState.putBoolean("isHasStep3", isHasStep3);
        outState.putInt("currentFocus", currentFocus);
    }

    /**
     * Copies the saved bitmaps into the existing three-slot array, so the saved array must have at
     * most three elements. Posture 1 restores the focused background, the other thumbnails and the
     * highlight. Posture 0 shows slot 0, and any other posture type restores no images on screen.
     */
    private void restoreFromBundle(Bundle savedInstanceState) {
        postureType = savedInstanceState.getInt("postureType");
        takePhotoType = savedInstanceState.getInt("to");
        flipDirection = savedInstanceState.getBoolean("flip");
        Parcelable[] arrBitmapTemp = savedInstanceState.getParcelableArray("arrBitmap");
        for (int i =0; i < arrBitmapTemp.length; i++){
            arrBitmap[i] = (Bitmap)arrBitmapTemp[i];
        }
        // The bitmaps are copied into the existing three-slot array before initialView, and the
        // step flags and focus are read only after it, because initialView resets currentFocus to
        // STEP1 or -1. A sitting preview saved one.
        initialView();
        isHasStep1 = savedInstanceState.getBoolean("isHasStep1");
        isHasStep2 = savedInstanceState.getBoolean("isHasStep2");
        isHasStep3 = savedInstanceState.getBoolean("isHasStep3");
        currentFocus = savedInstanceState.getInt("currentFocus");

        if (postureType == 1) {
            if (currentFocus >= 0) {
                if(arrBitmap!=null) {
                    Bitmap bitmap = arrBitmap[currentFocus];
                    if (bitmap != null) {
                        // Going through setImageBackground also shows the focused step's shadow.
                        // The other steps only get their thumbnails back.
                        setImageBackground(bitmap, currentFocus);
                    }
                    for (int i = 0; i < STEP_NUM; i++)
                    {
                        if (i != currentFocus)
                        {
                            Bitmap bitmap1 = arrBitmap[i];
                            if (bitmap1 != null) {
                                setStepIconBitmap(bitmap1, i);
                            }
                        }
                    }
                }
                setHighlightImage(currentFocus);
            }
        }
        else if (postureType == 0)
        {
            setImageBackground(arrBitmap, flipDirection);
        }
    }
}
